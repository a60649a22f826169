/* Stand-in of the host platform: a text label. */
package kd.bos.form.control;

import kd.bos.mvc.form.FormView;

public class Label extends Control {

    public Label(String key, FormView view) {
        super(key, view);
    }

    public void setText(String text) {
        state().put("text", text);
    }
}
