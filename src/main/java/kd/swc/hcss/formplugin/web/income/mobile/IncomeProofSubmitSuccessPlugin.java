/*
 * Handles the two buttons on the mobile page shown after a proof bill is submitted.
 * beforeDoOperation reads the operation key. The view key refreshes the page that opened this one,
 * but only if an incomeproofbill id was passed in. The tomain key opens the proof bill mobile list
 * floating over the page. Any other key, or an operation that is already cancelled, does nothing
 * here.
 */
package kd.swc.hcss.formplugin.web.income.mobile;

import kd.bos.form.ShowType;
import kd.bos.form.events.BeforeDoOperationEventArgs;
import kd.bos.form.operate.FormOperate;
import kd.bos.list.MobileListShowParameter;
import kd.swc.hcss.common.common.IncomeProofCommon;
import kd.swc.hcss.common.enums.HandleTypeEnum;
import kd.swc.hcss.formplugin.web.AbstractHcssDyMobileFormPlugin;

/**
 * @Description 提交成功提示类
 */
public final class IncomeProofSubmitSuccessPlugin extends AbstractHcssDyMobileFormPlugin implements IncomeProofCommon {
    /** 提交后查看证明单 **/
    private static final String VIEW = "view";
    /** 返回薪资证明单 **/
    private static final String TOMAIN = "tomain";
    
    @Override
    public void beforeDoOperation(BeforeDoOperationEventArgs args) {
        super.beforeDoOperation(args);
        if (args.isCancel()) {
            return;
        }
        FormOperate formOp = (FormOperate) args.getSource();
        String operateKey = formOp.getOperateKey();
        // 提交后查看证明单
        if (VIEW.equals(operateKey)) {
            this.openIncomeProofDetailPage();
            return;
        }
        // 返回薪资证明单
        if (TOMAIN.equals(operateKey)) {
            this.openIncomeProofListPage();
        }
    }
    
    /**
     * 提交后查看证明单
     */
    private void openIncomeProofDetailPage() {
        // 刷新父页面
        Long billId = (Long) this.getView().getFormShowParameter().getCustomParam("incomeproofbill");
        // Without a bill id in the custom parameters, nothing is refreshed.
        if (billId == null) {
            return;
        }
        // The refresh operation is invoked on the parent view, not on this page.
        this.getViewHandle(HandleTypeEnum.FORM_HANDLE).invokeOtherViewOperation(this.getView(), this.getView().getParentView(), "refresh");
    }
    
    /**
     * 打开证明单列表页
     */
    private void openIncomeProofListPage() {
        MobileListShowParameter parameter = new MobileListShowParameter();
        // The list parameter goes through the form handle with the hcss_incomeproofbill form id
        // and the floating show type before the view opens it.
        this.getViewHandle(HandleTypeEnum.FORM_HANDLE).showForm(parameter, "hcss_incomeproofbill", ShowType.Floating, null, null);
        this.getView().showForm(parameter);
    }
    
}
