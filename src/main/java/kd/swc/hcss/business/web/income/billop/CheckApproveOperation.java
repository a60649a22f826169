/* The check of checkapprove: only a bill waiting for handling, printed from a template, has income to check. */
package kd.swc.hcss.business.web.income.billop;

import java.util.Objects;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.resource.ResManager;
import kd.swc.hcss.common.util.BaseResult;

public class CheckApproveOperation extends BaseOperation {

    @Override
    public BaseResult<?> beforeOperation(DynamicObject bill) {
        if (bill.getBoolean("isuploadtpl") || !"A".equals(Objects.toString(bill.getString("dealstatus"), "A"))) {
            return BaseResult.fail(ResManager.loadKDString("只有待处理且按打印模板开具的证明可以核定收入。",
                "CheckApproveOperation_0", "swc-hcss-business"));
        }
        return BaseResult.success(null);
    }
}
