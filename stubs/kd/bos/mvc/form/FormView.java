/*
 * Stand-in of the host platform: one open form. Keeps the state of its controls (visible, enable,
 * must, text, attachments), its page cache and model, runs operations through the plug-ins and the
 * standard work the metadata gives (an op marked "must" first wants every required field filled,
 * those the metadata lists under "must" from the start),
 * and prints what a user would see. The files of the panels the metadata keeps with the data
 * ("attachments": panel to the form id they are stored under, in bos_attachment) are stored on
 * save and shown again when the data is opened.
 */
package kd.bos.mvc.form;

import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.EventObject;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.function.Consumer;
import java.util.stream.Collectors;

import kd.bos.dataentity.OperateOption;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.datamodel.IDataModel;
import kd.bos.entity.operate.result.OperationResult;
import kd.bos.form.ConfirmCallBackListener;
import kd.bos.form.FormShowParameter;
import kd.bos.form.IFormView;
import kd.bos.form.IPageCache;
import kd.bos.form.control.AttachmentPanel;
import kd.bos.form.control.Control;
import kd.bos.form.control.Label;
import kd.bos.form.control.SplitContainer;
import kd.bos.form.events.AfterDoOperationEventArgs;
import kd.bos.form.events.BeforeDoOperationEventArgs;
import kd.bos.form.events.ClosedCallBackEvent;
import kd.bos.form.field.BasedataEdit;
import kd.bos.form.field.FieldEdit;
import kd.bos.form.field.events.BeforeF7SelectListener;
import kd.bos.form.operate.FormOperate;
import kd.bos.form.plugin.IFormPlugin;
import kd.bos.host.Host;
import kd.bos.mvc.bill.BillModel;
import kd.bos.orm.query.QFilter;

public class FormView implements IFormView {

    private static int pages;

    protected final FormShowParameter parameter;
    protected final JSONObject def;
    protected final List<IFormPlugin> plugins;
    protected final FormView parent;
    private final String pageId = "page" + (++pages);
    private final Map<String, Map<String, Object>> states = new LinkedHashMap<>();
    private final Map<String, List<BeforeF7SelectListener>> f7 = new HashMap<>();
    private final Map<String, List<IFormPlugin>> clicks = new HashMap<>();
    private final Map<String, String> cache = new HashMap<>();
    private final BillModel model;
    private String caption;
    private Object returnData;

    public FormView(FormShowParameter parameter, JSONObject def, List<IFormPlugin> plugins, FormView parent) {
        this.parameter = parameter;
        this.def = def;
        this.plugins = plugins;
        this.parent = parent;
        this.model = new BillModel(this, def.getString("entity"));
        plugins.forEach(p -> p.setView(this));
        if (def.getJSONArray("must") != null) {
            def.getJSONArray("must").forEach(key -> state((String) key).put("must", true));
        }
    }

    public String getFormId() {
        return parameter.getFormId();
    }

    public JSONObject def() {
        return def;
    }

    public List<IFormPlugin> plugins() {
        return plugins;
    }

    public void fire(Consumer<IFormPlugin> event) {
        new ArrayList<>(plugins).forEach(event);
    }

    public Map<String, Object> state(String key) {
        return states.computeIfAbsent(key, k -> new LinkedHashMap<>());
    }

    public Map<String, Map<String, Object>> states() {
        return states;
    }

    public List<BeforeF7SelectListener> f7Listeners(String key) {
        return f7.computeIfAbsent(key, k -> new ArrayList<>());
    }

    public List<IFormPlugin> clickListeners(String key) {
        return clicks.computeIfAbsent(key, k -> new ArrayList<>());
    }

    public String getCaption() {
        return caption;
    }

    /** Opens the data: a stored row by the parameter's primary key, else a new one. */
    public void loadData() {
        EventObject e = new EventObject(this);
        Object pk = parameter.getPkId();
        if (pk != null) {
            model.load(pk);
            showKeptAttachments();
            fire(p -> p.afterLoadData(e));
        } else {
            model.createNewData();
            fire(p -> p.afterCreateNewData(e));
        }
        fire(p -> p.beforeBindData(e));
        fire(p -> p.afterBindData(e));
    }

    private Map<String, Object> keptPanels() {
        return def.getJSONObject("attachments") == null ? Map.of() : def.getJSONObject("attachments");
    }

    private List<DynamicObject> storedFiles(Object formId) {
        return Host.db().query("bos_attachment", List.of(new QFilter("entity", "=", formId),
            new QFilter("billid", "=", model.getDataEntity().getLong("id"))));
    }

    private void showKeptAttachments() {
        keptPanels().forEach((panel, formId) -> new AttachmentPanel(panel, this).bindData(storedFiles(formId).stream()
            .map(file -> new TreeMap<String, Object>(Map.of("name", file.getString("name"), "url", file.getString("url"))))
            .collect(Collectors.toList())));
    }

    private void keepAttachments() {
        keptPanels().forEach((panel, formId) -> {
            storedFiles(formId).forEach(file -> Host.db().delete("bos_attachment", file.getLong("id")));
            for (Map<String, Object> file : new AttachmentPanel(panel, this).getAttachmentData()) {
                Map<String, Object> values = new HashMap<>(file);
                values.put("entity", formId);
                values.put("billid", model.getDataEntity().getLong("id"));
                Host.db().save(new DynamicObject("bos_attachment", values));
            }
        });
    }

    @Override
    @SuppressWarnings("unchecked")
    public <T extends Control> T getControl(String key) {
        String type = def.getJSONObject("controls") == null ? null : def.getJSONObject("controls").getString(key);
        String entity = def.getString("entity");
        if ("label".equals(type)) {
            return (T) new Label(key, this);
        }
        if ("attachment".equals(type)) {
            return (T) new AttachmentPanel(key, this);
        }
        if ("split".equals(type)) {
            return (T) new SplitContainer(key, this);
        }
        if (entity != null && (Host.meta().ref(entity, key) != null || Host.meta().multi(entity, key) != null)) {
            return (T) new BasedataEdit(key, this);
        }
        if (entity != null && Host.meta().isField(entity, key)) {
            return (T) new FieldEdit(key, this);
        }
        return (T) new Control(key, this);
    }

    @Override
    public FormShowParameter getFormShowParameter() {
        return parameter;
    }

    @Override
    public BillModel getModel() {
        return model;
    }

    @Override
    @SuppressWarnings("unchecked")
    public <T> T getService(Class<T> type) {
        // Only the model is served here, and any other service type gives null, while the platform
        // serves further view services through this call.
        return type.isInstance(model) || type == IDataModel.class ? (T) model : null;
    }

    @Override
    public IFormView getParentView() {
        return parent;
    }

    @Override
    public String getPageId() {
        return pageId;
    }

    @Override
    public IPageCache getPageCache() {
        return new IPageCache() {
            @Override
            public String get(String key) {
                return cache.get(key);
            }

            @Override
            public void put(String key, String value) {
                cache.put(key, value);
            }
        };
    }

    @Override
    public void setVisible(Boolean visible, String... keys) {
        Arrays.stream(keys).forEach(k -> state(k).put("visible", visible));
    }

    @Override
    public void setEnable(Boolean enable, String... keys) {
        Arrays.stream(keys).forEach(k -> state(k).put("enable", enable));
    }

    @Override
    public void setEnable(Boolean enable, int row, String... keys) {
        Arrays.stream(keys).forEach(k -> state(k + "#" + row).put("enable", enable));
    }

    @Override
    public void setCaption(String caption) {
        this.caption = caption;
    }

    @Override
    public void updateView(String key) {
    }

    @Override
    public void updateControlMetadata(String key, Map<String, Object> config) {
        state(key).put("metadata", config);
    }

    @Override
    public void showErrorNotification(String message) {
        Host.out("error: " + message);
    }

    @Override
    public void showTipNotification(String message) {
        Host.out("tip: " + message);
    }

    @Override
    public void showMessage(String message) {
        Host.out("message: " + message);
    }

    @Override
    public void showConfirm(String message, ConfirmCallBackListener listener) {
        Host.out("confirm: " + message);
        Host.setPendingConfirm(listener);
    }

    @Override
    public void showOperationResult(OperationResult result) {
        Host.out("operation result: " + result.getMessage());
    }

    @Override
    public void showForm(FormShowParameter child) {
        Host.open(child, this);
    }

    @Override
    public void openUrl(String url) {
        Host.out("url opened: " + url);
    }

    @Override
    public void previewAttachment(Object attachment) {
        Host.out("attachment preview: " + attachment);
    }

    @Override
    public void printPreview(String taskId, Object attachments) {
        Host.out("print preview: task " + taskId + " " + attachments);
    }

    @Override
    public OperationResult invokeOperation(String operateKey) {
        return invokeOperation(operateKey, OperateOption.create());
    }

    @Override
    public OperationResult invokeOperation(String operateKey, OperateOption option) {
        FormOperate operate = new FormOperate(operateKey, option);
        BeforeDoOperationEventArgs before = new BeforeDoOperationEventArgs(operate);
        fire(p -> p.beforeDoOperation(before));
        if (before.isCancel()) {
            Host.out("operation " + operateKey + ": cancelled");
            return null;
        }
        OperationResult result = doOperation(operateKey, def.getJSONObject("ops") == null ? null
            : def.getJSONObject("ops").getJSONObject(operateKey));
        Host.out("operation " + operateKey + ": " + (result.isSuccess() ? "done " + result.getSuccessPkIds()
            : "failed: " + result.getMessage()));
        AfterDoOperationEventArgs after = new AfterDoOperationEventArgs(operate, result);
        fire(p -> p.afterDoOperation(after));
        return result;
    }

    /** The platform's own work of an operation, as the metadata describes it. */
    protected OperationResult doOperation(String operateKey, JSONObject op) {
        OperationResult result = new OperationResult();
        String kind = op == null ? "" : op.getString("kind");
        String refused = op != null && op.getBooleanValue("must") ? states.entrySet().stream()
            .filter(s -> Boolean.TRUE.equals(s.getValue().get("must")) && Host.text(model.getValue(s.getKey())).matches("|null"))
            .map(s -> s.getKey() + " is required").findFirst().orElse(null) : null;
        if (refused != null) {
            result.setSuccess(false);
            result.setMessage(refused);
            return result;
        }
        // Only refresh, save, delete and operations with values to set do any work here; any other
        // key just succeeds with the current id, where the platform runs that operation's own
        // service.
        if ("refresh".equals(kind)) {
            if (model.getDataEntity().getLong("id") != 0L) {
                parameter.setPkId(model.getDataEntity().getLong("id"));
            }
            loadData();
        } else if (op != null && op.containsKey("set") || "save".equals(kind)) {
            refused = Host.refused(op, model.getDataEntity());
            if (refused != null) {
                result.setSuccess(false);
                result.setMessage(refused);
                return result;
            }
            Host.apply(op, model.getDataEntity());
            Host.db().save(model.getDataEntity());
            keepAttachments();
            model.setDataChanged(false);
        } else if ("delete".equals(kind)) {
            Host.db().delete(model.getDataEntity().getEntityName(), model.getDataEntity().getLong("id"));
        }
        result.getSuccessPkIds().add(model.getDataEntity().getLong("id"));
        return result;
    }

    @Override
    public void returnDataToParent(Object data) {
        returnData = data;
        Host.out("returned to parent: " + data);
    }

    @Override
    public void close() {
        Host.out("closed: " + getFormId());
        Host.views().remove(this);
        if (parent != null && parameter.getCloseCallBack() != null) {
            ClosedCallBackEvent e = new ClosedCallBackEvent(this, parameter.getCloseCallBack().getActionId(), returnData);
            parameter.getCloseCallBack().getPlugin().closedCallBack(e);
        }
    }
}
