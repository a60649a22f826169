/*
 * Edit form for apply-reason data: the number field is enabled on new records, and saving is
 * cancelled when the permission helper's checkCancelDataRight returns true.
 */
package kd.swc.hcss.formplugin.web.income;

import java.util.EventObject;

import kd.bos.form.events.BeforeDoOperationEventArgs;
import kd.bos.form.operate.FormOperate;
import kd.swc.hcss.formplugin.web.AbstractHcssBaseFormPlugin;
import kd.swc.hsbp.business.servicehelper.SWCPermissionServiceHelper;

/**
 * 申请事由
 */
public final class AppliyReasonPlugin extends AbstractHcssBaseFormPlugin {

    @Override
    public void afterCreateNewData(EventObject e) {
        super.afterCreateNewData(e);
        // Enabling number after the base setup lets the user type the code on a new record.
        getView().setEnable(Boolean.TRUE, "number");
    }

    @Override
    public void beforeDoOperation(BeforeDoOperationEventArgs args) {
        super.beforeDoOperation(args);
        FormOperate formOperate = (FormOperate) args.getSource();
        String formOp = formOperate.getOperateKey();
        if ("save".equals(formOp)){
            // A true result cancels only the save; every other operation passes through unchanged.
            boolean cancelDataRight = SWCPermissionServiceHelper.checkCancelDataRight(getView());
            if (cancelDataRight){
                args.setCancel(true);
            }
        }
    }
}
