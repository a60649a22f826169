/*
 * The check of one template list operation on the selected rows, picked by
 * IncomeProofTplService.decorator(opKey). This base passes everything. Employees of an org can
 * apply only while it has exactly one audited, enabled template.
 */
package kd.swc.hcss.business.web.incometpl;

import java.util.Arrays;
import java.util.Locale;
import java.util.Set;
import java.util.function.IntPredicate;
import java.util.function.Predicate;
import java.util.stream.Collectors;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.entity.datamodel.ListSelectedRowCollection;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.swc.hcss.common.util.BaseResult;

public class TplBaseOperation {

    public BaseResult<?> beforeOperation(ListSelectedRowCollection rows) {
        return BaseResult.success(null);
    }

    /**
     * The first org of the selected templates whose count of audited, enabled templates after the
     * operation breaks the rule (the selected ones counted as usableAfter says), else null.
     */
    protected DynamicObject orgBreaking(ListSelectedRowCollection rows, Predicate<DynamicObject> usableAfter,
        IntPredicate breaks) {
        Set<String> selected = rows.stream().map(row -> String.valueOf(row.getPrimaryKeyValue())).collect(Collectors.toSet());
        DynamicObject[] selectedTpls = BusinessDataServiceHelper.load("hcss_incomeprooftpl", "id,org,status,enable",
            new QFilter[] {new QFilter("id", "in", selected)});
        for (DynamicObject tpl : selectedTpls) {
            String orgId = tpl.getString("org.id");
            long others = Arrays.stream(BusinessDataServiceHelper.load("hcss_incomeprooftpl", "id", new QFilter[] {
                new QFilter("org", "=", orgId), new QFilter("status", "=", "C"), new QFilter("enable", "=", "1")}))
                .filter(other -> !selected.contains(other.getString("id"))).count();
            long chosen = Arrays.stream(selectedTpls).filter(t -> orgId.equals(t.getString("org.id"))).filter(usableAfter)
                .count();
            if (breaks.test((int) (others + chosen))) {
                return tpl.getDynamicObject("org");
            }
        }
        return null;
    }

    protected static String message(String text, String resKey, DynamicObject org) {
        return String.format(Locale.ROOT, ResManager.loadKDString(text, resKey, "swc-hcss-business"), org.getString("name"));
    }
}
