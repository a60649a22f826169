/* The check of viewflowchart: a submitted bill has a flow; its data names the bill's entity and id. */
package kd.swc.hcss.business.web.income.billop;

import com.alibaba.fastjson.JSONObject;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.resource.ResManager;
import kd.swc.hcss.business.service.income.IncomeProofBillService;
import kd.swc.hcss.common.util.BaseResult;

public class ViewFlowchartOperation extends BaseOperation {

    @Override
    public BaseResult<?> beforeOperation(DynamicObject bill) {
        if ("A".equals(bill.getString("billstatus"))) {
            return BaseResult.fail(ResManager.loadKDString("单据未提交，没有流程图。", "ViewFlowchartOperation_0",
                "swc-hcss-business"));
        }
        JSONObject json = new JSONObject();
        json.put("datasource", new IncomeProofBillService().getBillNameByDataSource(bill.getString("datasource")));
        json.put("id", bill.getLong("id"));
        return BaseResult.success(json);
    }
}
