/* Stand-in of the host platform: reads and saves entity rows (over the in-memory data of this stand-in). */
package kd.bos.servicehelper;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.host.Host;
import kd.bos.orm.query.QFilter;

public final class BusinessDataServiceHelper {

    private BusinessDataServiceHelper() {
    }

    /**
     * The rows of the entity that match every filter, holding only the fields asked for (a dotted
     * path brings its first field) and the id; reading any other field of them fails.
     */
    public static DynamicObject[] load(String entity, String fields, QFilter[] filters) {
        Set<String> loaded = Arrays.stream(fields.split(",")).map(f -> f.trim().split("\\.")[0])
            .collect(Collectors.toCollection(HashSet::new));
        loaded.add("id");
        return Host.db().query(entity, Arrays.asList(filters)).stream().map(row -> {
            Map<String, Object> values = new HashMap<>(row.getValues());
            values.keySet().retainAll(loaded);
            return new DynamicObject(entity, values, loaded);
        }).toArray(DynamicObject[]::new);
    }

    public static DynamicObject loadSingle(Object pk, String entity) {
        return Host.db().load(entity, pk);
    }

    public static DynamicObject newDynamicObject(String entity) {
        return new DynamicObject(entity, new HashMap<>());
    }

    public static void save(DynamicObject row) {
        Host.db().save(row);
    }
}
