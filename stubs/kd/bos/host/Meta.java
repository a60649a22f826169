/*
 * Stand-in of the host platform: reads the module's form and entity metadata
 * (src/main/resources/metadata.json): which fields reference which entity, the forms' plug-ins,
 * controls and operations.
 */
package kd.bos.host;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

public final class Meta {

    private final JSONObject entities;
    private final JSONObject forms;

    Meta() {
        try (InputStream in = Meta.class.getResourceAsStream("/metadata.json")) {
            JSONObject all = JSON.parseObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
            entities = all.getJSONObject("entities");
            forms = all.getJSONObject("forms");
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    public JSONObject entity(String name) {
        if (name.startsWith("#")) {
            return new JSONObject().fluentPut("refs", new JSONObject().fluentPut("fbasedataid", name.substring(1)));
        }
        int dot = name.indexOf('.');
        JSONObject def = entities.getJSONObject(dot < 0 ? name : name.substring(0, dot));
        if (def != null && dot > 0) {
            def = def.getJSONObject("entries").getJSONObject(name.substring(dot + 1));
        }
        return def == null ? new JSONObject() : def;
    }

    private String lookup(String entity, String part, String key) {
        JSONObject map = entity(entity).getJSONObject(part);
        return map == null ? null : map.getString(key);
    }

    public String ref(String entity, String key) {
        return lookup(entity, "refs", key);
    }

    public String multi(String entity, String key) {
        return lookup(entity, "multi", key);
    }

    /** Whether the field holds a date. */
    public boolean isDate(String entity, String key) {
        JSONArray dates = entity(entity).getJSONArray("dates");
        return dates != null && dates.contains(key);
    }

    public String entry(String entity, String key) {
        JSONObject entries = entity(entity).getJSONObject("entries");
        return entries != null && entries.containsKey(key) ? entity + "." + key : null;
    }

    public JSONObject form(String formId) {
        return forms.getJSONObject(formId);
    }

    /** Whether the key is a field of the entity: a plain field, a reference, a multi-select or an entry. */
    public boolean isField(String entity, String key) {
        JSONObject def = entity(entity);
        return def.getJSONArray("fields") != null && def.getJSONArray("fields").contains(key) || isDate(entity, key)
            || ref(entity, key) != null
            || multi(entity, key) != null || entry(entity, key) != null;
    }

    /** The entry of the entity that holds the field. */
    public String entryOf(String entity, String key) {
        JSONObject entries = entity(entity).getJSONObject("entries");
        for (String entry : entries == null ? java.util.Set.<String>of() : entries.keySet()) {
            if (isField(entity + "." + entry, key)) {
                return entry;
            }
        }
        return null;
    }
}
