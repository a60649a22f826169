/*
 * Stand-in of the host platform: the state of one session (data, metadata, current user, open
 * views) and the transcript, where every effect a user would see is printed as one line.
 */
package kd.bos.host;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Date;
import java.util.Deque;
import java.util.EventObject;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.form.ConfirmCallBackListener;
import kd.bos.form.FormShowParameter;
import kd.bos.form.events.PreOpenFormEventArgs;
import kd.bos.form.plugin.IFormPlugin;
import kd.bos.list.ListShowParameter;
import kd.bos.list.MobileListShowParameter;
import kd.bos.mvc.form.FormView;
import kd.bos.mvc.list.ListView;

public final class Host {

    private static final Meta META = new Meta();
    private static Db db = new Db(new com.alibaba.fastjson.JSONObject());
    private static long user;
    private static final List<String> LINES = new ArrayList<>();
    private static final Deque<FormView> VIEWS = new ArrayDeque<>();
    private static ConfirmCallBackListener pendingConfirm;
    private static boolean echo;

    private Host() {
    }

    public static void start(String dataJson, long userId) {
        db = new Db(JSON.parseObject(dataJson));
        user = userId;
        LINES.clear();
        VIEWS.clear();
        pendingConfirm = null;
    }

    /** Prints the transcript as it is written (the runner's command line does; tests only read it). */
    public static void echo() {
        echo = true;
    }

    public static Meta meta() {
        return META;
    }

    public static Db db() {
        return db;
    }

    public static long user() {
        return user;
    }

    public static void setUser(long userId) {
        user = userId;
    }

    public static void out(String line) {
        LINES.add(line);
        if (echo) {
            System.out.println(line);
        }
    }

    public static List<String> lines() {
        return LINES;
    }

    public static Deque<FormView> views() {
        return VIEWS;
    }

    public static String text(Object v) {
        if (v instanceof BigDecimal) {
            BigDecimal d = ((BigDecimal) v).stripTrailingZeros();
            return d.scale() <= 0 ? d.toBigInteger().toString() : d.toPlainString();
        }
        if (v instanceof Date) {
            return new SimpleDateFormat("yyyy-MM-dd").format((Date) v);
        }
        return String.valueOf(v);
    }

    public static ConfirmCallBackListener pendingConfirm() {
        return pendingConfirm;
    }

    public static void setPendingConfirm(ConfirmCallBackListener listener) {
        pendingConfirm = listener;
    }

    /**
     * Opens a form or a list (by the parameter's type) with the plug-ins its metadata names: fires
     * preOpenForm, then registerListener, then the data or rows and their binding events. Returns
     * null when a plug-in refuses the opening.
     */
    public static FormView open(FormShowParameter parameter, FormView parent) {
        String formId = parameter.getFormId();
        JSONObject def = META.form(formId);
        if (parameter instanceof ListShowParameter) {
            JSONObject list = def.getJSONObject(parameter instanceof MobileListShowParameter ? "moblist" : "list");
            def = new JSONObject(list).fluentPut("entity", def.getString("entity"));
        }
        List<IFormPlugin> plugins = new ArrayList<>();
        for (Object name : def.getJSONArray("plugins") == null ? List.of() : def.getJSONArray("plugins")) {
            try {
                plugins.add((IFormPlugin) Class.forName((String) name).getDeclaredConstructor().newInstance());
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException(e);
            }
        }
        FormView view = parameter instanceof ListShowParameter ? new ListView(parameter, def, plugins, parent)
            : new FormView(parameter, def, plugins, parent);
        PreOpenFormEventArgs args = new PreOpenFormEventArgs(parameter);
        view.fire(p -> p.preOpenForm(args));
        if (args.isCancel()) {
            out("form refused: " + formId + ": " + args.getCancelMessage());
            return null;
        }
        if (!formId.equals(parameter.getFormId())) {
            def.put("controls", META.form(parameter.getFormId()).getJSONObject("controls"));
        }
        out("form opened: " + parameter.getFormId() + " " + parameter.getOpenStyle().getShowType()
            + (parameter.getOpenStyle().getTargetKey() == null ? "" : " in " + parameter.getOpenStyle().getTargetKey())
            + (parameter instanceof ListShowParameter ? " list" : " " + parameter.getStatus())
            + (parameter.getPkId() == null ? "" : " id " + parameter.getPkId())
            + (parameter.getCustomParams().isEmpty() ? "" : " " + parameter.getCustomParams()));
        VIEWS.push(view);
        EventObject e = new EventObject(view);
        view.fire(p -> p.registerListener(e));
        if (view instanceof ListView) {
            ((ListView) view).open();
        } else {
            view.loadData();
        }
        return view;
    }

    /** Why an operation's metadata refuses a row ("from": field to allowed values), or null. */
    public static String refused(JSONObject op, DynamicObject row) {
        JSONObject from = op.getJSONObject("from");
        if (from == null) {
            return null;
        }
        for (Map.Entry<String, Object> rule : from.entrySet()) {
            if (!((List<?>) rule.getValue()).contains(row.getString(rule.getKey()))) {
                return rule.getKey() + " is " + row.getString(rule.getKey());
            }
        }
        return null;
    }

    /** Sets the values an operation's metadata gives ("set": field to value). */
    public static void apply(JSONObject op, DynamicObject row) {
        JSONObject set = op.getJSONObject("set");
        if (set != null) {
            set.forEach(row::set);
        }
    }
}
