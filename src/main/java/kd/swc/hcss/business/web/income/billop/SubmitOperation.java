/*
 * The check of submit: the save check, then an uploaded template needs an attachment and a printed
 * one an enabled print template.
 */
package kd.swc.hcss.business.web.income.billop;

import kd.bos.dataentity.OperateOption;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.form.control.AttachmentPanel;
import kd.bos.form.plugin.AbstractFormPlugin;
import kd.swc.hcss.common.util.BaseResult;

/**
 * Runs the save check first and returns its failure unchanged, so a submit fails whenever a save
 * would. It then branches on isuploadtpl. An uploaded template needs an attachment in the open
 * view's attachmentpanel. A printed one needs its printtpl id among the enabled print templates.
 */
public class SubmitOperation extends SaveOperation {

    @Override
    public BaseResult<?> beforeOperation(DynamicObject bill, OperateOption option, AbstractFormPlugin plugin) {
        BaseResult<?> saveResult = super.beforeOperation(bill, option, plugin);
        if (!saveResult.isSuccess()) {
            return saveResult;
        }
        if (bill.getBoolean("isuploadtpl")) {
            // This is why the plugin is required: the attachment lives on the form view, not in
            // the bill data.
            AttachmentPanel panel = plugin.getView().getControl("attachmentpanel");
            if (panel.getAttachmentData().isEmpty()) {
                return BaseResult.fail(ResManager.loadKDString("请上传证明模板。", "SubmitOperation_0",
                    "swc-hcss-business"));
            }
        } else if (!incomeProofTplService.getEnablePrintTplIds().contains(bill.getString("printtpl.id"))) {
            // Ids are compared as text, since getEnablePrintTplIds returns them as strings.
            return BaseResult.fail(ResManager.loadKDString("打印模板为空或已禁用，请重新选择。", "SubmitOperation_1",
                "swc-hcss-business"));
        }
        return BaseResult.success(null);
    }
}
