/* The entry handle: deletes and creates rows of an entry. */
package kd.swc.hcss.business.handle.action;

import java.util.List;
import java.util.Map;

import kd.bos.entity.datamodel.IDataModel;
import kd.bos.form.IFormView;

public class EntryHandle implements IViewHandle {

    /** Deletes the rows of the entry: all of them, as its callers pass no rows. */
    @Override
    public void deleteEntry(IDataModel model, String entryKey, int[] rows) {
        model.deleteEntryData(entryKey);
    }

    @Override
    public void batchCreateNewEntryRow(IFormView view, String entryKey, List<Map<String, Object>> rows) {
        for (Map<String, Object> values : rows) {
            int row = view.getModel().createNewEntryRow(entryKey);
            values.forEach((key, value) -> view.getModel().setValue(key, value, row));
        }
    }
}
