/* Stand-in of the host platform: a control of a view, known by its key; its state lives in the view. */
package kd.bos.form.control;

import java.util.Map;

import kd.bos.mvc.form.FormView;

public class Control {

    protected final String key;
    protected final FormView view;

    public Control(String key, FormView view) {
        this.key = key;
        this.view = view;
    }

    public String getKey() {
        return key;
    }

    protected Map<String, Object> state() {
        return view.state(key);
    }
}
