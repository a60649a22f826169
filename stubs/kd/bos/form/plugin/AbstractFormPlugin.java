/* Stand-in of the host platform: base of form plug-ins; gives the view, the model and the controls. */
package kd.bos.form.plugin;

import kd.bos.entity.datamodel.IDataModel;
import kd.bos.form.IFormView;
import kd.bos.form.control.Control;
import kd.bos.mvc.form.FormView;

public abstract class AbstractFormPlugin implements IFormPlugin {

    private FormView view;

    @Override
    public void setView(FormView view) {
        this.view = view;
    }

    public IFormView getView() {
        return view;
    }

    public IDataModel getModel() {
        return view.getModel();
    }

    public <T extends Control> T getControl(String key) {
        return view.getControl(key);
    }

    public void addClickListeners(String... keys) {
        for (String key : keys) {
            view.clickListeners(key).add(this);
        }
    }
}
