/* Services of the apply reasons. */
package kd.swc.hcss.business.service.income;

import kd.bos.context.RequestContext;
import kd.bos.orm.query.QFilter;
import kd.bos.permission.api.HasPermOrgResult;
import kd.bos.servicehelper.permission.PermissionServiceHelper;

public class AppliyReasonService {

    /** The reasons of the orgs where the current user may view apply reasons under the app. */
    public QFilter getDataRuleViewFilter(String appId) {
        HasPermOrgResult orgs = PermissionServiceHelper.getAllPermOrgs(RequestContext.get().getCurrUserId(), appId,
            "hcss_applyreason", IncomeProofBillService.VIEW_PERM);
        return orgs.hasAllOrgPerm() ? new QFilter("id", "!=", 0L) : new QFilter("org", "in", orgs.getHasPermOrgs());
    }
}
