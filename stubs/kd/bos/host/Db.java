/*
 * Stand-in of the host platform's database: rows by entity, in memory, loaded from a JSON data
 * file. Reads hand out copies; save writes a row back, giving a new id and bill number.
 */
package kd.bos.host;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;

public final class Db {

    private final JSONObject tables;

    Db(JSONObject tables) {
        this.tables = tables;
    }

    private JSONArray table(String entity) {
        JSONArray rows = tables.getJSONArray(entity);
        if (rows == null) {
            rows = new JSONArray();
            tables.put(entity, rows);
        }
        return rows;
    }

    private static DynamicObject copy(String entity, Object row) {
        return new DynamicObject(entity, JSON.parseObject(JSON.toJSONString(row)));
    }

    public DynamicObject load(String entity, Object id) {
        List<DynamicObject> rows = query(entity, List.of(new QFilter("id", "=", id)));
        return rows.isEmpty() ? null : rows.get(0);
    }

    public List<DynamicObject> query(String entity, List<QFilter> filters) {
        return table(entity).stream().map(row -> copy(entity, row))
            .filter(row -> filters.stream().allMatch(f -> f.test(row))).collect(Collectors.toList());
    }

    public long save(DynamicObject data) {
        JSONArray rows = table(data.getEntityName());
        Map<String, Object> values = data.getValues();
        if (data.getLong("id") == 0L) {
            long id = rows.stream().mapToLong(r -> ((JSONObject) r).getLongValue("id")).max().orElse(0L) + 1;
            values.put("id", id);
            if (values.containsKey("billno") && (values.get("billno") == null || "".equals(values.get("billno")))) {
                values.put("billno", String.format("ZM%05d", id));
            }
        }
        JSONObject stored = JSON.parseObject(JSON.toJSONString(values));
        int at = rows.indexOf(rows.stream().filter(r -> ((JSONObject) r).getLongValue("id") == data.getLong("id"))
            .findFirst().orElse(null));
        if (at < 0) {
            rows.add(stored);
        } else {
            rows.set(at, stored);
        }
        return data.getLong("id");
    }

    public void delete(String entity, long id) {
        table(entity).removeIf(r -> ((JSONObject) r).getLongValue("id") == id);
    }
}
