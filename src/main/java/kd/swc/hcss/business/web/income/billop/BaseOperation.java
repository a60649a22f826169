/*
 * The check of one bill operation, picked by IncomeProofBillService.decorator(opKey). This base
 * passes everything; each operation with a rule has its own subclass.
 */
package kd.swc.hcss.business.web.income.billop;

import java.util.Date;

import kd.bos.dataentity.OperateOption;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.form.events.AfterDoOperationEventArgs;
import kd.bos.form.plugin.AbstractFormPlugin;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.swc.hcss.common.util.BaseResult;

public class BaseOperation {

    public BaseResult<?> beforeOperation(DynamicObject bill, OperateOption option, AbstractFormPlugin plugin) {
        return beforeOperation(bill);
    }

    public BaseResult<?> beforeOperation(DynamicObject bill) {
        return BaseResult.success(null);
    }

    public BaseResult<?> afterOperation(AfterDoOperationEventArgs args) {
        return BaseResult.success(null);
    }

    /** Logs that the bill's proof was issued (or signed again) now. */
    protected static void writeIssueLog(Object billId) {
        DynamicObject log = BusinessDataServiceHelper.newDynamicObject("hcss_issueprooflog");
        log.set("incomeproofbill", billId);
        log.set("issuetime", new Date());
        BusinessDataServiceHelper.save(log);
    }
}
