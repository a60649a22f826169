/* Stand-in of the host platform: a container split into panels that can be hidden. */
package kd.bos.form.control;

import kd.bos.mvc.form.FormView;

public class SplitContainer extends Control {

    public SplitContainer(String key, FormView view) {
        super(key, view);
    }

    public void hidePanel(SplitDirection direction, boolean hide) {
        state().put(direction + "PanelHidden", hide);
    }
}
