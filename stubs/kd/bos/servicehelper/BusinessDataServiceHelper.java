/* Stand-in of the host platform: reads and saves entity rows (over the in-memory data of this stand-in). */
package kd.bos.servicehelper;

import java.util.Arrays;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.host.Host;
import kd.bos.orm.query.QFilter;

public final class BusinessDataServiceHelper {

    private BusinessDataServiceHelper() {
    }

    /** The rows of the entity that match every filter; the field list is not needed here, all fields come. */
    public static DynamicObject[] load(String entity, String fields, QFilter[] filters) {
        return Host.db().query(entity, Arrays.asList(filters)).toArray(new DynamicObject[0]);
    }

    public static DynamicObject loadSingle(Object pk, String entity) {
        return Host.db().load(entity, pk);
    }

    public static DynamicObject newDynamicObject(String entity) {
        return new DynamicObject(entity, new java.util.HashMap<>());
    }

    public static void save(DynamicObject row) {
        Host.db().save(row);
    }
}
