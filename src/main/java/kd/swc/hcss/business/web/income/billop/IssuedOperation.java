/*
 * The check of issued: an electronic proof needs the legal entity that signs it. After issuing, each
 * bill is logged and those printed from a template are handed on to print, by template.
 */
package kd.swc.hcss.business.web.income.billop;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.form.events.AfterDoOperationEventArgs;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.swc.hcss.common.util.BaseResult;

public class IssuedOperation extends BaseOperation {

    @Override
    public BaseResult<?> beforeOperation(DynamicObject bill) {
        if ("1".equals(bill.getString("issuetype")) && bill.getDynamicObject("lawentity") == null) {
            return BaseResult.fail(ResManager.loadKDString("电子证明请先维护代发法人。", "IssuedOperation_0",
                "swc-hcss-business"));
        }
        return BaseResult.success(null);
    }

    @Override
    public BaseResult<?> afterOperation(AfterDoOperationEventArgs args) {
        Map<String, List<Object>> printBillMap = new TreeMap<>();
        for (Object billId : args.getOperationResult().getSuccessPkIds()) {
            DynamicObject bill = BusinessDataServiceHelper.loadSingle(billId, "hcss_incomeproofbill");
            writeIssueLog(billId);
            if (!bill.getBoolean("isuploadtpl")) {
                printBillMap.computeIfAbsent(bill.getString("printtpl"), tpl -> new ArrayList<>()).add(billId);
            }
        }
        return BaseResult.success(printBillMap);
    }
}
