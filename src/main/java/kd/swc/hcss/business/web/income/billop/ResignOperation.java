/*
 * The check of resign: only an issued electronic proof is signed again. It asks for the legal entity
 * in the re-sign dialog and holds the operation back; the dialog's answer runs it again. After
 * re-signing, the bill takes the chosen legal entity and the signing is logged.
 */
package kd.swc.hcss.business.web.income.billop;

import com.alibaba.fastjson.JSON;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.OperateOption;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.form.CloseCallBack;
import kd.bos.form.FormShowParameter;
import kd.bos.form.ShowType;
import kd.bos.form.events.AfterDoOperationEventArgs;
import kd.bos.form.operate.FormOperate;
import kd.bos.form.plugin.AbstractFormPlugin;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.swc.hcss.business.handle.action.FormHandle;
import kd.swc.hcss.common.util.BaseResult;

public class ResignOperation extends BaseOperation {

    @Override
    public BaseResult<?> beforeOperation(DynamicObject bill, OperateOption option, AbstractFormPlugin plugin) {
        if (!"1".equals(bill.getString("issuetype")) || !"K".equals(bill.getString("dealstatus"))) {
            return BaseResult.fail(ResManager.loadKDString("只有已开具的电子证明可以重新签署。", "ResignOperation_0",
                "swc-hcss-business"));
        }
        FormShowParameter parameter = new FormShowParameter();
        Map<String, Object> customParams = new HashMap<>(16);
        customParams.put("lawentity", bill.getLong("lawentity.id"));
        customParams.put("id", List.of(bill.getLong("id")));
        new FormHandle().showForm(parameter, "hcss_dealresign", ShowType.Modal,
            new CloseCallBack(plugin, "hcss_dealresign"), customParams);
        plugin.getView().showForm(parameter);
        return BaseResult.fail("");
    }

    @Override
    public BaseResult<?> afterOperation(AfterDoOperationEventArgs args) {
        Long lawEntity = JSON.parseObject(((FormOperate) args.getSource()).getOption().getVariableValue("lawentity",
            "null"), Long.class);
        for (Object billId : args.getOperationResult().getSuccessPkIds()) {
            DynamicObject bill = BusinessDataServiceHelper.loadSingle(billId, "hcss_incomeproofbill");
            bill.set("lawentity", lawEntity);
            BusinessDataServiceHelper.save(bill);
            writeIssueLog(billId);
        }
        return BaseResult.success(null);
    }
}
