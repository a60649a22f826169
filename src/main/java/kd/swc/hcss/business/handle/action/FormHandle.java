/* The form handle: prepares forms to show, asks confirms, shows operation results and print previews. */
package kd.swc.hcss.business.handle.action;

import java.util.List;
import java.util.Map;

import kd.bos.entity.operate.result.OperationResult;
import kd.bos.entity.validate.ErrorLevel;
import kd.bos.form.CloseCallBack;
import kd.bos.form.ConfirmCallBackListener;
import kd.bos.form.FormShowParameter;
import kd.bos.form.IFormView;
import kd.bos.form.ShowType;
import kd.bos.svc.util.print.PrtTaskResult;
import kd.swc.hcss.common.util.BaseResult;

public class FormHandle implements IViewHandle {

    /** Fills the parameter (form id, show type, close callback, custom params) without opening it. */
    @Override
    public void showForm(FormShowParameter parameter, String formId, ShowType showType, CloseCallBack callBack,
        Map<String, Object> customParams) {
        parameter.setFormId(formId);
        parameter.getOpenStyle().setShowType(showType);
        if (callBack != null) {
            parameter.setCloseCallBack(callBack);
        }
        if (customParams != null) {
            parameter.setCustomParams(customParams);
        }
    }

    @Override
    public void showSecondConfirm(IFormView view, String message, ConfirmCallBackListener listener, String detail) {
        view.showConfirm(message, listener);
    }

    @Override
    public void invokeOtherViewOperation(IFormView view, IFormView other, String operateKey) {
        other.invokeOperation(operateKey);
    }

    @Override
    public void showOperationResultForm(IFormView view, ErrorLevel level, String title, String subTitle,
        List<String> messages) {
        OperationResult result = new OperationResult();
        result.setSuccess(level != ErrorLevel.Error);
        result.setMessage(level + " " + title + " " + subTitle + ": " + String.join("; ", messages));
        view.showOperationResult(result);
    }

    /**
     * Shows a failed check: a confirm under the listener's id for a tip, else the message as an error
     * (none when the check has nothing to say, having asked the user itself).
     */
    public void dealOperationResult(IFormView view, BaseResult<?> result, ConfirmCallBackListener listener) {
        if (result.isTip()) {
            view.showConfirm(result.getMessage(), listener);
        } else if (!result.getMessage().isEmpty()) {
            view.showErrorNotification(result.getMessage());
        }
    }

    public void printPreview(IFormView view, String taskId, List<PrtTaskResult.Attach> attachList) {
        view.printPreview(taskId, attachList);
    }
}
