/*
 * What a plug-in does to its view through a handle. Each handle kind implements its own part: the
 * field handle the field states and values, the form handle forms, confirms and results, the entry
 * handle entry rows; asking a handle for another kind's work is a programming error.
 */
package kd.swc.hcss.business.handle.action;

import java.util.List;
import java.util.Map;

import kd.bos.entity.datamodel.IDataModel;
import kd.bos.entity.validate.ErrorLevel;
import kd.bos.form.CloseCallBack;
import kd.bos.form.ConfirmCallBackListener;
import kd.bos.form.FormShowParameter;
import kd.bos.form.IFormView;
import kd.bos.form.ShowType;
import kd.bos.list.IListColumn;

public interface IViewHandle {

    private UnsupportedOperationException wrongKind() {
        return new UnsupportedOperationException(getClass().getSimpleName() + " does not do this");
    }

    default void setVisible(IFormView view, List<String> keys, Boolean visible) {
        throw wrongKind();
    }

    default void setEnable(IFormView view, List<String> keys, Boolean enable) {
        throw wrongKind();
    }

    default void setMustInput(IFormView view, List<String> keys, Boolean must) {
        throw wrongKind();
    }

    default void setValue(IFormView view, String key, Object value, Boolean fireChange) {
        throw wrongKind();
    }

    default void setValueNotChanged(IFormView view, String key, Object value) {
        throw wrongKind();
    }

    default void setLabValue(IFormView view, String labelKey, String text) {
        throw wrongKind();
    }

    default void setFixed(IFormView view, List<IListColumn> columns, List<String> keys) {
        throw wrongKind();
    }

    default void showForm(FormShowParameter parameter, String formId, ShowType showType, CloseCallBack callBack,
        Map<String, Object> customParams) {
        throw wrongKind();
    }

    default void showSecondConfirm(IFormView view, String message, ConfirmCallBackListener listener, String detail) {
        throw wrongKind();
    }

    default void invokeOtherViewOperation(IFormView view, IFormView other, String operateKey) {
        throw wrongKind();
    }

    default void showOperationResultForm(IFormView view, ErrorLevel level, String title, String subTitle,
        List<String> messages) {
        throw wrongKind();
    }

    default void deleteEntry(IDataModel model, String entryKey, int[] rows) {
        throw wrongKind();
    }

    default void batchCreateNewEntryRow(IFormView view, String entryKey, List<Map<String, Object>> rows) {
        throw wrongKind();
    }
}
