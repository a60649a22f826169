/*
 * Stand-in of the host platform: a data row of an entity. Values are kept as stored in the data
 * file; a reference is resolved through the metadata when it is read, and dotted paths walk them. A
 * date field is read as a date.
 */
package kd.bos.dataentity.entity;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Set;

import kd.bos.host.Host;

public class DynamicObject {

    private final String entity;
    private final Map<String, Object> values;
    private final Set<String> loaded;

    public DynamicObject(String entity, Map<String, Object> values) {
        this(entity, values, null);
    }

    /** A row loaded with the given fields alone (null: all of them). */
    public DynamicObject(String entity, Map<String, Object> values, Set<String> loaded) {
        this.entity = entity;
        this.values = values;
        this.loaded = loaded;
    }

    public String getEntityName() {
        return entity;
    }

    public Map<String, Object> getValues() {
        return values;
    }

    public Object get(String path) {
        int dot = path.indexOf('.');
        if (dot < 0) {
            return resolve(path);
        }
        Object head = resolve(path.substring(0, dot));
        return head instanceof DynamicObject ? ((DynamicObject) head).get(path.substring(dot + 1)) : null;
    }

    @SuppressWarnings("unchecked")
    private Object resolve(String key) {
        if (loaded != null && !loaded.contains(key)) {
            throw new IllegalStateException(entity + " was loaded without the field " + key);
        }
        Object raw = values.get(key);
        if (raw != null && !(raw instanceof Date) && Host.meta().isDate(entity, key)) {
            return date(raw);
        }
        String ref = Host.meta().ref(entity, key);
        if (ref != null) {
            return raw == null || raw instanceof DynamicObject ? raw : Host.db().load(ref, raw);
        }
        String multi = Host.meta().multi(entity, key);
        String entry = Host.meta().entry(entity, key);
        if (multi == null && entry == null) {
            return raw;
        }
        if (!(raw instanceof List)) {
            raw = new ArrayList<>();
            values.put(key, raw);
        }
        DynamicObjectCollection col = new DynamicObjectCollection();
        for (Object item : (List<Object>) raw) {
            col.add(multi != null ? new DynamicObject("#" + multi, new java.util.HashMap<>(Map.of("fbasedataid", item)))
                : new DynamicObject(entry, (Map<String, Object>) item));
        }
        return col;
    }

    /** A stored date: milliseconds, or yyyy-MM-dd text as the data file holds them. */
    private static Date date(Object raw) {
        if (raw instanceof Number) {
            return new Date(((Number) raw).longValue());
        }
        try {
            return new SimpleDateFormat("yyyy-MM-dd").parse(raw.toString());
        } catch (ParseException e) {
            throw new IllegalStateException(e);
        }
    }

    public void set(String key, Object value) {
        if (value instanceof DynamicObject && Host.meta().ref(entity, key) != null) {
            value = ((DynamicObject) value).values.get("id");
        }
        values.put(key, value);
    }

    public DynamicObject getDynamicObject(String path) {
        Object v = get(path);
        return v instanceof DynamicObject ? (DynamicObject) v : null;
    }

    public DynamicObjectCollection getDynamicObjectCollection(String path) {
        Object v = get(path);
        return v instanceof DynamicObjectCollection ? (DynamicObjectCollection) v : new DynamicObjectCollection();
    }

    public String getString(String path) {
        Object v = get(path);
        if (v instanceof DynamicObject) {
            v = ((DynamicObject) v).values.get("id");
        }
        return v == null ? null : Host.text(v);
    }

    public long getLong(String path) {
        String v = getString(path);
        return v == null || v.isEmpty() ? 0L : Long.parseLong(v);
    }

    public boolean getBoolean(String path) {
        String v = getString(path);
        return "true".equals(v) || "1".equals(v);
    }

    @Override
    public String toString() {
        return entity + values;
    }
}
