/* Stand-in of the host platform: the model of a view, one row of its entity; value changes reach the plug-ins. */
package kd.bos.mvc.bill;

import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.datamodel.IDataModel;
import kd.bos.entity.datamodel.events.ChangeData;
import kd.bos.entity.datamodel.events.PropertyChangedArgs;
import kd.bos.host.Host;
import kd.bos.mvc.form.FormView;

public class BillModel implements IDataModel {

    private final FormView view;
    private final String entity;
    private DynamicObject data;

    public BillModel(FormView view, String entity) {
        this.view = view;
        this.entity = entity == null ? view.getFormId() : entity;
    }

    public void createNewData() {
        Map<String, Object> values = new HashMap<>();
        JSONObject defaults = view.def().getJSONObject("defaults");
        if (defaults != null) {
            values.putAll(defaults);
        }
        if (Host.meta().ref(entity, "creator") != null) {
            values.put("creator", Host.user());
        }
        data = new DynamicObject(entity, values);
    }

    /** Reads the stored row into the model's data (the same data object, when there is one). */
    public void load(Object pkId) {
        DynamicObject stored = Host.db().load(entity, pkId);
        if (data == null || stored == null) {
            data = stored;
        } else {
            data.getValues().clear();
            data.getValues().putAll(stored.getValues());
        }
    }

    @Override
    public DynamicObject getDataEntity() {
        if (data == null) {
            createNewData();
        }
        return data;
    }

    @Override
    public DynamicObject getDataEntity(boolean includeEntries) {
        // The flag is ignored in this stub, so the same row comes back either way, unlike the
        // platform, where true asks for the entry rows to be loaded with the data.
        return getDataEntity();
    }

    @Override
    public void setDataChanged(boolean changed) {
        // the stand-in asks no one to save changes, so it keeps no changed flag
    }

    @Override
    public Object getValue(String key) {
        return getDataEntity().get(key);
    }

    @Override
    public void setValue(String key, Object value) {
        Object old = getValue(key);
        getDataEntity().set(key, value);
        Object now = getValue(key);
        if (!Objects.equals(text(old), text(now))) {
            PropertyChangedArgs args = new PropertyChangedArgs(() -> key, new ChangeData[] {new ChangeData(old, now)});
            view.fire(p -> p.propertyChanged(args));
        }
    }

    private static String text(Object v) {
        return v instanceof DynamicObject ? ((DynamicObject) v).getString("id") : v == null ? null : Host.text(v);
    }

    @Override
    public void setValue(String key, Object value, int row) {
        // No propertyChanged event is fired for a cell set this way, unlike the platform, whose
        // model raises it for entry fields as well.
        getDataEntity().getDynamicObjectCollection(Host.meta().entryOf(entity, key)).get(row).set(key, value);
    }

    @Override
    public void setValueNotChanged(String key, Object value) {
        getDataEntity().set(key, value);
    }

    @Override
    @SuppressWarnings("unchecked")
    public int createNewEntryRow(String entryKey) {
        getDataEntity().getDynamicObjectCollection(entryKey);
        List<Object> rows = (List<Object>) data.getValues().get(entryKey);
        rows.add(new HashMap<String, Object>());
        return rows.size() - 1;
    }

    @Override
    public void deleteEntryData(String entryKey) {
        getDataEntity().getValues().put(entryKey, new ArrayList<>());
    }
}
