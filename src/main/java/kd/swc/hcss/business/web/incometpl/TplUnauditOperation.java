/* The check of unaudit: no bill being approved may use the template; then as disable. */
package kd.swc.hcss.business.web.incometpl;

import kd.bos.dataentity.resource.ResManager;
import kd.bos.entity.datamodel.ListSelectedRowCollection;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.swc.hcss.common.util.BaseResult;

/**
 * Fails the unaudit when any bill with billstatus B references one of the selected templates,
 * using one query over all selected ids. Otherwise it hands over to the disable check, which only
 * gives a tip when an org would be left without a usable template.
 */
public class TplUnauditOperation extends TplDisableOperation {

    @Override
    public BaseResult<?> beforeOperation(ListSelectedRowCollection rows) {
        Object[] ids = rows.stream().map(row -> row.getPrimaryKeyValue()).toArray();
        // A single matching bill fails the whole selection, whichever selected template it uses.
        if (BusinessDataServiceHelper.load("hcss_incomeproofbill", "id", new QFilter[] {
            new QFilter("incometpl", "in", ids), new QFilter("billstatus", "=", "B")}).length > 0) {
            return BaseResult.fail(ResManager.loadKDString("收入证明方案已被审批中的申请单使用，无法反审核。",
                "TplUnauditOperation_0", "swc-hcss-business"));
        }
        // Unaudited templates no longer count as usable, so the disable rule applies.
        return super.beforeOperation(rows);
    }
}
