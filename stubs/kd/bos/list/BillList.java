/* Stand-in of the host platform: the grid of a list view. */
package kd.bos.list;

import kd.bos.form.control.Control;
import kd.bos.mvc.list.ListView;

public class BillList extends Control {

    private Object focusRowPkId;

    public BillList(String key, ListView view) {
        super(key, view);
    }

    public String getBillFormId() {
        return ((ListView) view).getBillFormId();
    }

    public Object getFocusRowPkId() {
        return focusRowPkId;
    }

    public void setFocusRowPkId(Object focusRowPkId) {
        this.focusRowPkId = focusRowPkId;
    }
}
