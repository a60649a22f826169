/* The check of save: the bill's template is still one of its org's audited, enabled templates. */
package kd.swc.hcss.business.web.income.billop;

import java.util.Arrays;

import kd.bos.dataentity.OperateOption;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.form.plugin.AbstractFormPlugin;
import kd.swc.hcss.business.service.income.IncomeProofTplService;
import kd.swc.hcss.common.util.BaseResult;

/**
 * Loads the org's audited, enabled templates through IncomeProofTplService. The save fails unless
 * one of them has a sourcevid equal to the bill's template id.
 */
public class SaveOperation extends BaseOperation {

    /**
     * Reused by SubmitOperation for its print template check.
     */
    protected final IncomeProofTplService incomeProofTplService = new IncomeProofTplService();

    @Override
    public BaseResult<?> beforeOperation(DynamicObject bill, OperateOption option, AbstractFormPlugin plugin) {
        // Matched against sourcevid rather than each template's own id, so an org with no audited,
        // enabled template always fails here.
        long tplId = bill.getLong("incometpl.id");
        if (Arrays.stream(incomeProofTplService.getAuditAndEnableDataArrayByOrg(bill.getLong("org.id")))
            .noneMatch(tpl -> tpl.getLong("sourcevid") == tplId)) {
            return BaseResult.fail(ResManager.loadKDString("收入证明方案已不可用，无法申请。", "SaveOperation_0",
                "swc-hcss-business"));
        }
        return BaseResult.success(null);
    }
}
