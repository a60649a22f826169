/*
 * Stand-in of the sibling module kd.swc.hsbp: permission checks over the current user's grants in
 * the data file (table "perm": user, entity, orgs or all).
 */
package kd.swc.hsbp.business.servicehelper;

import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.form.IFormView;
import kd.bos.host.Host;
import kd.bos.orm.query.QFilter;

public final class SWCPermissionServiceHelper {

    private SWCPermissionServiceHelper() {
    }

    /** The app id the view was opened under (custom parameter checkRightAppId), else the default. */
    public static String getCheckRightAppId(IFormView view, String defaultValue) {
        Object appId = view.getFormShowParameter().getCustomParam("checkRightAppId");
        return appId == null ? defaultValue : appId.toString();
    }

    /** True when the current user has no data right on the org of the view's record, which is then said. */
    public static boolean checkCancelDataRight(IFormView view) {
        DynamicObject data = view.getModel().getDataEntity();
        String entity = data.getEntityName();
        String org = data.getString("org");
        List<DynamicObject> grants = Host.db().query("perm",
            List.of(new QFilter("user", "=", Host.user()), new QFilter("entity", "=", entity)));
        boolean allowed = grants.stream().anyMatch(g -> g.getBoolean("all") || org != null
            && ((List<?>) g.getValues().getOrDefault("orgs", List.of())).stream().map(Host::text).anyMatch(org::equals));
        if (!allowed) {
            view.showErrorNotification("no data right on " + entity + " of org " + org);
        }
        return !allowed;
    }
}
