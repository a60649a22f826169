/* The field handle: visibility, enable and must states, values, labels, list columns, entry cells and styles. */
package kd.swc.hcss.business.handle.action;

import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import kd.bos.form.IFormView;
import kd.bos.form.control.Control;
import kd.bos.form.control.Label;
import kd.bos.form.field.FieldEdit;
import kd.bos.list.IListColumn;

/**
 * Applies field-level changes to a form view: visible, enabled and must-input states, values,
 * label text, fixed list columns, per-row entry enablement and control metadata. Each method
 * passes straight to the view, its model or a control, and setMultiValue sends every pair through
 * setValue, so one fireChange flag governs all of those writes. The form and entry operations of
 * the handle interface are not overridden here, so they fall back to the interface defaults, which
 * throw UnsupportedOperationException.
 */
public class FieldsHandle implements IViewHandle {

    @Override
    public void setVisible(IFormView view, List<String> keys, Boolean visible) {
        // A null or empty key list does nothing, so the view is never called with an empty array.
        if (keys != null && !keys.isEmpty()) {
            view.setVisible(visible, keys.toArray(new String[0]));
        }
    }

    @Override
    public void setEnable(IFormView view, List<String> keys, Boolean enable) {
        if (keys != null && !keys.isEmpty()) {
            view.setEnable(enable, keys.toArray(new String[0]));
        }
    }

    @Override
    public void setMustInput(IFormView view, List<String> keys, Boolean must) {
        // A null list counts as empty, and keys whose control is not a FieldEdit, such as labels
        // or panels, are skipped without error.
        for (String key : keys == null ? List.<String>of() : keys) {
            Control control = view.getControl(key);
            if (control instanceof FieldEdit) {
                ((FieldEdit) control).setMustInput(must);
            }
        }
    }

    /** Writes a field: TRUE as a user change (change events fire), FALSE quietly but marking the data changed. */
    @Override
    public void setValue(IFormView view, String key, Object value, Boolean fireChange) {
        // A null flag counts as false and takes the quiet path.
        if (Boolean.TRUE.equals(fireChange)) {
            view.getModel().setValue(key, value);
        } else {
            view.getModel().setValueNotChanged(key, value);
            view.getModel().setDataChanged(true);
        }
    }

    @Override
    public void setValueNotChanged(IFormView view, String key, Object value) {
        // Unlike setValue with false, this does not mark the data as changed.
        view.getModel().setValueNotChanged(key, value);
    }

    @Override
    public void setLabValue(IFormView view, String labelKey, String text) {
        Control control = view.getControl(labelKey);
        if (control instanceof Label) {
            ((Label) control).setText(text);
        }
    }

    @Override
    public void setFixed(IFormView view, List<IListColumn> columns, List<String> keys) {
        // Both lists must be non-null; columns that are not listed keep their state, and nothing
        // is ever unfixed here.
        columns.stream().filter(c -> keys.contains(c.getListFieldKey())).forEach(c -> c.setFixed(true));
    }

    public void setMultiValue(IFormView view, Map<String, Object> fieldValues, Boolean fireChange) {
        fieldValues.forEach((key, value) -> setValue(view, key, value, fireChange));
    }

    public void setEntryEnable(IFormView view, Map<Integer, List<String>> rowFields, Boolean enable) {
        // The map key is the row index, so {2: ["amount"]} changes only amount on row 2.
        rowFields.forEach((row, keys) -> view.setEnable(enable, row, keys.toArray(new String[0])));
    }

    /** Binds the bill's approval record into the control, with the chat part hidden. */
    public void approvalRecordHideChat(IFormView view, String controlKey, String billId) {
        view.updateControlMetadata(controlKey, new TreeMap<>(Map.of("businessKey", billId, "hideChat", Boolean.TRUE)));
    }

    public void setControlCustomStyles(IFormView view, String key, Map<String, Object> css) {
        // The styles go under the key "s"; Map.of throws NullPointerException when css is null.
        view.updateControlMetadata(key, Map.of("s", css));
    }
}
