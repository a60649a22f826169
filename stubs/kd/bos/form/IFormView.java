/* Stand-in of the host platform: what a plug-in can do with the view it runs in. */
package kd.bos.form;

import java.util.Map;

import kd.bos.dataentity.OperateOption;
import kd.bos.entity.datamodel.IDataModel;
import kd.bos.entity.operate.result.OperationResult;
import kd.bos.form.control.Control;

public interface IFormView {

    <T extends Control> T getControl(String key);

    FormShowParameter getFormShowParameter();

    IDataModel getModel();

    <T> T getService(Class<T> type);

    IFormView getParentView();

    String getPageId();

    IPageCache getPageCache();

    void setVisible(Boolean visible, String... keys);

    void setEnable(Boolean enable, String... keys);

    void setEnable(Boolean enable, int row, String... keys);

    void setCaption(String caption);

    void updateView(String key);

    void updateControlMetadata(String key, Map<String, Object> config);

    void showErrorNotification(String message);

    void showTipNotification(String message);

    void showMessage(String message);

    void showConfirm(String message, ConfirmCallBackListener listener);

    void showOperationResult(OperationResult result);

    void showForm(FormShowParameter parameter);

    void openUrl(String url);

    void previewAttachment(Object attachment);

    void printPreview(String taskId, Object attachments);

    OperationResult invokeOperation(String operateKey);

    OperationResult invokeOperation(String operateKey, OperateOption option);

    void returnDataToParent(Object data);

    void close();
}
