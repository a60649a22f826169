/* Services of the income proof templates. */
package kd.swc.hcss.business.service.income;

import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.swc.hcss.business.web.incometpl.TplAuditOperation;
import kd.swc.hcss.business.web.incometpl.TplBaseOperation;
import kd.swc.hcss.business.web.incometpl.TplDisableOperation;
import kd.swc.hcss.business.web.incometpl.TplEnableOperation;
import kd.swc.hcss.business.web.incometpl.TplUnauditOperation;

public class IncomeProofTplService {

    /** Ids, as text, of the enabled print templates. */
    public List<String> getEnablePrintTplIds() {
        return Arrays.stream(BusinessDataServiceHelper.load("bos_printtpl", "id", new QFilter[] {new QFilter("enable", "=", "1")}))
            .map(tpl -> tpl.getString("id")).collect(Collectors.toList());
    }

    /** The org's audited (status C), enabled templates. */
    public DynamicObject[] getAuditAndEnableDataArrayByOrg(Long orgId) {
        return BusinessDataServiceHelper.load("hcss_incomeprooftpl", "id,name,sourcevid", new QFilter[] {
            new QFilter("org", "=", orgId), new QFilter("status", "=", "C"), new QFilter("enable", "=", "1")});
    }

    /** The receive ways the template offers. */
    public List<Long> getReceiveWayIds(DynamicObject incomeTpl) {
        return incomeTpl.getDynamicObjectCollection("receiveway").stream().map(way -> way.getLong("fbasedataid.id"))
            .collect(Collectors.toList());
    }

    /** The check of the list operation: its own for the keys that have a rule, else the base, which passes. */
    public TplBaseOperation decorator(String opKey) {
        switch (opKey) {
            case "enable":
                return new TplEnableOperation();
            case "disable":
                return new TplDisableOperation();
            case "audit":
                return new TplAuditOperation();
            case "unaudit":
                return new TplUnauditOperation();
            default:
                return new TplBaseOperation();
        }
    }
}
