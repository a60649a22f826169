/* Stand-in of the host platform: an open list of a bill form; reads its rows through the plug-ins' filters. */
package kd.bos.mvc.list;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.EventObject;
import java.util.List;
import java.util.stream.Collectors;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.datamodel.ListSelectedRow;
import kd.bos.entity.datamodel.ListSelectedRowCollection;
import kd.bos.entity.operate.result.OperationResult;
import kd.bos.filter.FilterColumn;
import kd.bos.form.FormShowParameter;
import kd.bos.form.control.Control;
import kd.bos.form.events.BeforeCreateListColumnsArgs;
import kd.bos.form.events.FilterContainerInitArgs;
import kd.bos.form.events.SetFilterEvent;
import kd.bos.form.plugin.IFormPlugin;
import kd.bos.host.Host;
import kd.bos.list.BillList;
import kd.bos.list.IListColumn;
import kd.bos.list.ListColumn;
import kd.bos.list.plugin.AbstractListPlugin;
import kd.bos.mvc.form.FormView;
import kd.bos.orm.query.QFilter;

public class ListView extends FormView {

    private final String billFormId;
    private final BillList billList;
    private final ListSelectedRowCollection selected = new ListSelectedRowCollection();
    private final List<FilterColumn> filters = new ArrayList<>();
    private List<DynamicObject> rows = new ArrayList<>();

    public ListView(FormShowParameter parameter, JSONObject def, List<IFormPlugin> plugins, FormView parent) {
        super(parameter, def, plugins, parent);
        this.billFormId = parameter.getFormId();
        this.billList = new BillList("billlistap", this);
    }

    public String getBillFormId() {
        return billFormId;
    }

    public ListSelectedRowCollection getSelectedRows() {
        return selected;
    }

    public BillList billList() {
        return billList;
    }

    private List<AbstractListPlugin> listPlugins() {
        return plugins.stream().filter(AbstractListPlugin.class::isInstance).map(AbstractListPlugin.class::cast)
            .collect(Collectors.toList());
    }

    @Override
    @SuppressWarnings("unchecked")
    public <T extends Control> T getControl(String key) {
        return "billlistap".equals(key) ? (T) billList : super.getControl(key);
    }

    /** Builds the filter panel and the columns, then reads and binds the rows. */
    public void open() {
        JSONObject filterDefs = def.getJSONObject("filters");
        if (filterDefs != null) {
            filterDefs.forEach((field, value) -> filters.add(new FilterColumn(field, String.valueOf(value))));
        }
        listPlugins().forEach(p -> p.filterContainerInit(new FilterContainerInitArgs(filters)));
        List<IListColumn> columns = new ArrayList<>();
        JSONArray columnDefs = def.getJSONArray("columns");
        if (columnDefs != null) {
            columnDefs.forEach(c -> columns.add(new ListColumn(String.valueOf(c))));
        }
        listPlugins().forEach(p -> p.beforeCreateListColumns(new BeforeCreateListColumnsArgs(columns)));
        if (!filters.isEmpty()) {
            Host.out("filters: " + filters.stream().map(f -> f.getFieldName() + "=" + f.getDefaultValue())
                .collect(Collectors.joining(", ")));
        }
        if (!columns.isEmpty()) {
            Host.out("columns: " + columns.stream().map(c -> c.getListFieldKey() + (((ListColumn) c).isFixed() ? "*" : ""))
                .collect(Collectors.joining(", ")));
        }
        EventObject e = new EventObject(this);
        fire(p -> p.beforeBindData(e));
        refresh();
        fire(p -> p.afterBindData(e));
    }

    /** Sets the value of a column of the filter panel ("" clears it) and re-reads the rows. */
    public void setFilterValue(String field, String value) {
        filters.stream().filter(f -> f.getFieldName().equals(field)).forEach(f -> f.setDefaultValue(value));
        Host.out("filters: " + filters.stream().map(f -> f.getFieldName() + "=" + f.getDefaultValue())
            .collect(Collectors.joining(", ")));
        refresh();
    }

    /**
     * Re-reads the rows with the filter panel's values and the plug-ins' filters, and prints them.
     * A panel value on a referenced name ("org.name") holds the reference's id.
     */
    public void refresh() {
        SetFilterEvent e = new SetFilterEvent(billList);
        listPlugins().forEach(p -> p.setFilter(e));
        List<QFilter> all = new ArrayList<>(e.getCustomQFilters());
        filters.stream().filter(f -> f.getDefaultValue() != null && !f.getDefaultValue().isEmpty())
            .forEach(f -> all.add(new QFilter(f.getFieldName().replaceAll("\\.name$", ""), "=", f.getDefaultValue())));
        rows = Host.db().query(def.getString("entity"), all);
        List<String> shown = new ArrayList<>();
        JSONArray columnDefs = def.getJSONArray("columns");
        for (DynamicObject row : rows) {
            List<String> cells = new ArrayList<>();
            if (columnDefs != null) {
                columnDefs.forEach(c -> cells.add(String.valueOf(row.getString(String.valueOf(c)))));
            }
            shown.add(row.getString("id") + " " + String.join(" ", cells));
        }
        Host.out("rows: " + (shown.isEmpty() ? "none" : String.join(" | ", shown)));
    }

    /** Selects the rows of the ids the list shows; any other id is refused and not selected. */
    public void select(List<Object> ids) {
        selected.clear();
        for (Object id : ids) {
            if (rows.stream().anyMatch(row -> row.getString("id").equals(Host.text(id)))) {
                selected.add(new ListSelectedRow(id));
            } else {
                Host.out("not selected: " + id + " is not in the list");
            }
        }
    }

    @Override
    protected OperationResult doOperation(String operateKey, JSONObject op) {
        OperationResult result = new OperationResult();
        if (op != null && "refresh".equals(op.getString("kind"))) {
            refresh();
            return result;
        }
        List<String> refusals = new ArrayList<>();
        for (ListSelectedRow row : selected) {
            DynamicObject data = Host.db().load(def.getString("entity"), row.getPrimaryKeyValue());
            String refused = op == null || data == null ? null : Host.refused(op, data);
            if (refused != null) {
                refusals.add(data.getString("id") + " " + refused);
                continue;
            }
            if (op != null && data != null) {
                Host.apply(op, data);
                Host.db().save(data);
            }
            result.getSuccessPkIds().add(row.getPrimaryKeyValue());
        }
        result.setSuccess(refusals.isEmpty());
        result.setMessage(String.join("; ", refusals));
        return result;
    }
}
