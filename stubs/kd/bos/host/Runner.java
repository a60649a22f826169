/*
 * Stand-in of the host platform's client: loads a data file, then plays a script of user actions
 * on the forms and lists, firing the plug-ins' events in the platform's order. Every effect a user
 * would see is printed as one line; each action is echoed first with "> ".
 *
 * Actions: user ID | open FORM [ID [view]] | mobile FORM [ID] | list FORM | moblist FORM |
 * set FIELD[#ROW] VALUE | pick FIELD | filter FIELD [VALUE|null] | click KEY | op KEY | confirm yes|no |
 * upload PANEL FILE | close [JSON] | select ID... | link FIELD ID | show [KEY...]
 */
package kd.bos.host;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import kd.bos.bill.BillShowParameter;
import kd.bos.bill.OperationStatus;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.form.ConfirmCallBackListener;
import kd.bos.form.FormShowParameter;
import kd.bos.form.MessageBoxResult;
import kd.bos.form.MobileFormShowParameter;
import kd.bos.form.control.AttachmentPanel;
import kd.bos.form.events.HyperLinkClickArgs;
import kd.bos.form.events.HyperLinkClickEvent;
import kd.bos.form.events.MessageBoxClosedEvent;
import kd.bos.form.field.events.BeforeF7SelectEvent;
import kd.bos.form.field.events.BeforeFilterF7SelectEvent;
import kd.bos.list.ListShowParameter;
import kd.bos.list.MobileListShowParameter;
import kd.bos.list.plugin.AbstractListPlugin;
import kd.bos.mvc.form.FormView;
import kd.bos.mvc.list.ListView;
import kd.bos.orm.query.QFilter;

public final class Runner {

    private Runner() {
    }

    public static void main(String[] args) throws IOException {
        Host.echo();
        run(Files.readString(Path.of(args[0]), StandardCharsets.UTF_8), Files.readAllLines(Path.of(args[1])));
    }

    /** Plays the script on the data and returns the transcript. */
    public static List<String> run(String dataJson, List<String> script) {
        Host.start(dataJson, 0L);
        for (String line : script) {
            if (line.isBlank() || line.startsWith("#")) {
                continue;
            }
            Host.out("> " + line);
            String[] words = line.trim().split("\\s+", 2);
            act(words[0], words.length > 1 ? words[1] : "");
        }
        return new ArrayList<>(Host.lines());
    }

    private static FormView current() {
        return Host.views().peek();
    }

    private static void act(String action, String rest) {
        String[] w = rest.split("\\s+");
        switch (action) {
            case "user":
                Host.setUser(Long.parseLong(w[0]));
                break;
            case "open":
            case "mobile":
                FormShowParameter p = "open".equals(action) ? new BillShowParameter() : new MobileFormShowParameter();
                p.setFormId(w[0]);
                if (w.length > 1) {
                    p.setPkId(Long.valueOf(w[1]));
                    p.setStatus(w.length > 2 ? OperationStatus.VIEW : OperationStatus.EDIT);
                }
                Host.open(p, null);
                break;
            case "list":
            case "moblist":
                FormShowParameter lp = "list".equals(action) ? new ListShowParameter() : new MobileListShowParameter();
                lp.setFormId(w[0]);
                Host.open(lp, null);
                break;
            case "set":
                Object newValue = value(w.length > 1 ? rest.substring(w[0].length()).trim() : "null");
                String[] cell = w[0].split("#");
                if (cell.length > 1) {
                    current().getModel().setValue(cell[0], newValue, Integer.parseInt(cell[1]));
                } else {
                    current().getModel().setValue(w[0], newValue);
                }
                break;
            case "pick":
                pick(w[0]);
                break;
            case "filter":
                if (w.length > 1) {
                    ((ListView) current()).setFilterValue(w[0], "null".equals(w[1]) ? "" : w[1]);
                } else {
                    filter(w[0]);
                }
                break;
            case "click":
                current().clickListeners(w[0]).forEach(p2 -> p2.click(new java.util.EventObject(current().getControl(w[0]))));
                break;
            case "op":
                current().invokeOperation(w[0]);
                break;
            case "confirm":
                ConfirmCallBackListener l = Host.pendingConfirm();
                Host.setPendingConfirm(null);
                if (l != null) {
                    l.getPlugin().confirmCallBack(new MessageBoxClosedEvent(current(), l.getCallBackId(),
                        "yes".equals(w[0]) ? MessageBoxResult.Yes : MessageBoxResult.No));
                }
                break;
            case "upload":
                AttachmentPanel panel = current().getControl(w[0]);
                List<Map<String, Object>> files = panel.getAttachmentData();
                files.add(new java.util.TreeMap<>(Map.of("name", w[1], "url", "files/" + w[1])));
                panel.bindData(files);
                break;
            case "close":
                if (!rest.isEmpty()) {
                    JSONObject data = JSON.parseObject(rest);
                    data.replaceAll((k, v) -> value(String.valueOf(v)));
                    current().returnDataToParent(data);
                }
                current().close();
                break;
            case "select":
                ((ListView) current()).select(Arrays.stream(w).map(Long::valueOf).collect(Collectors.toList()));
                break;
            case "link":
                link(w[0], Long.valueOf(w[1]));
                break;
            case "show":
                show(rest.isEmpty() ? new String[0] : w);
                break;
            default:
                throw new IllegalArgumentException("unknown action " + action);
        }
    }

    /** A script value: null, true/false, a yyyy-MM-dd date, a whole number (as Long), else text. */
    static Object value(String text) {
        if ("null".equals(text)) {
            return null;
        }
        if ("true".equals(text) || "false".equals(text)) {
            return Boolean.valueOf(text);
        }
        if (text.matches("\\d{4}-\\d{2}-\\d{2}")) {
            try {
                return new SimpleDateFormat("yyyy-MM-dd").parse(text);
            } catch (ParseException e) {
                throw new IllegalArgumentException(e);
            }
        }
        return text.matches("-?\\d+") && text.length() > 1 ? (Object) Long.valueOf(text) : text;
    }

    private static void pick(String field) {
        FormView view = current();
        String entity = view.getModel().getDataEntity().getEntityName();
        String target = Host.meta().ref(entity, field) != null ? Host.meta().ref(entity, field) : Host.meta().multi(entity, field);
        BeforeF7SelectEvent e = new BeforeF7SelectEvent(view.getControl(field), () -> field);
        for (Object listener : view.f7Listeners(field)) {
            ((kd.bos.form.field.events.BeforeF7SelectListener) listener).beforeF7Select(e);
            if (e.isCancel()) {
                Host.out("picker " + field + ": cancelled");
                return;
            }
        }
        offer("picker " + field, target, e.getCustomQFilters());
    }

    private static void filter(String fieldName) {
        ListView view = (ListView) current();
        String entity = view.def().getString("entity");
        String[] path = fieldName.split("\\.");
        for (int i = 0; i < path.length - 1; i++) {
            entity = Host.meta().ref(entity, path[i]) != null ? Host.meta().ref(entity, path[i]) : "#" + Host.meta().multi(entity, path[i]);
        }
        BeforeFilterF7SelectEvent e = new BeforeFilterF7SelectEvent(fieldName);
        view.plugins().stream().filter(AbstractListPlugin.class::isInstance)
            .forEach(p -> ((AbstractListPlugin) p).filterContainerBeforeF7Select(e));
        offer("filter picker " + fieldName, entity, e.getQfilters());
    }

    private static void offer(String what, String entity, List<QFilter> filters) {
        List<DynamicObject> rows = Host.db().query(entity, filters);
        Host.out(what + ": " + (rows.isEmpty() ? "none" : rows.stream()
            .map(r -> r.getString("id") + " " + r.getString("name")).collect(Collectors.joining(" | "))));
    }

    private static void link(String field, Long rowId) {
        ListView view = (ListView) current();
        view.billList().setFocusRowPkId(rowId);
        HyperLinkClickArgs args = new HyperLinkClickArgs(field, new HyperLinkClickEvent(view.billList()));
        view.plugins().stream().filter(AbstractListPlugin.class::isInstance)
            .forEach(p -> ((AbstractListPlugin) p).billListHyperLinkClick(args));
        if (!args.isCancel()) {
            BillShowParameter p = new BillShowParameter();
            p.setFormId(view.getBillFormId());
            p.setPkId(rowId);
            p.setStatus(OperationStatus.EDIT);
            Host.open(p, view);
        }
    }

    private static void show(String[] keys) {
        FormView view = current();
        if (keys.length == 0) {
            Host.out("shown: " + view.getFormId() + (view.getCaption() == null ? "" : " \"" + view.getCaption() + "\"")
                + " hidden " + view.states().entrySet().stream().filter(s -> Boolean.FALSE.equals(s.getValue().get("visible")))
                .map(Map.Entry::getKey).collect(Collectors.toList()));
            return;
        }
        DynamicObject data = view.getModel().getDataEntity();
        for (String key : keys) {
            Object value = Host.meta().isField(data.getEntityName(), key) ? data.get(key) : null;
            if (value instanceof List) {
                value = ((List<?>) value).stream().map(r -> new java.util.TreeMap<>(((DynamicObject) r).getValues()))
                    .collect(Collectors.toList());
            }
            if (value instanceof DynamicObject) {
                value = ((DynamicObject) value).getString("id") + " " + ((DynamicObject) value).getString("name");
            }
            Host.out("shown: " + key + (value == null ? "" : " = " + value) + " " + view.state(key));
        }
    }
}
