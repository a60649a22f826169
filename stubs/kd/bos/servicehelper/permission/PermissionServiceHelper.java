/*
 * Stand-in of the host platform: a user's permissions, read from the grants in the data file
 * (table "perm": user, app, entity, item, and all or orgs).
 */
package kd.bos.servicehelper.permission;

import java.util.ArrayList;
import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.host.Host;
import kd.bos.orm.query.QFilter;
import kd.bos.permission.api.HasPermOrgResult;

public final class PermissionServiceHelper {

    private PermissionServiceHelper() {
    }

    private static List<DynamicObject> grants(long userId, String appId, String entity, String permItemId) {
        return Host.db().query("perm", List.of(new QFilter("user", "=", userId), new QFilter("app", "=", appId),
            new QFilter("entity", "=", entity), new QFilter("item", "=", permItemId)));
    }

    /** Whether the user holds the permission item on the entity under the app. */
    public static boolean checkPermission(long userId, String appId, String entity, String permItemId) {
        return !grants(userId, appId, entity, permItemId).isEmpty();
    }

    /** The orgs in which the user holds the permission item, or all orgs. */
    public static HasPermOrgResult getAllPermOrgs(long userId, String appId, String entity, String permItemId) {
        List<Long> orgs = new ArrayList<>();
        boolean all = false;
        for (DynamicObject grant : grants(userId, appId, entity, permItemId)) {
            all |= grant.getBoolean("all");
            for (Object org : (List<?>) grant.getValues().getOrDefault("orgs", List.of())) {
                orgs.add(Long.valueOf(Host.text(org)));
            }
        }
        return new HasPermOrgResult(all, orgs);
    }
}
