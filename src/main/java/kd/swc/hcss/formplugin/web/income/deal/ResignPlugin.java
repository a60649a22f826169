/*
 * Backs a re-signing dialog. It prefills the legal entity from the opening page, checks permission
 * before a save, and after a successful save returns the chosen entity to the caller and closes.
 * beforeDoOperation runs checkPerm only for the save key, and afterDoOperation reacts to the same
 * key. checkPerm first checks the operation permission. Then, if the caller passed bill ids, it
 * checks that at least one of them is still within the user's data permission. The showway
 * parameter decides which app id both checks use.
 */
package kd.swc.hcss.formplugin.web.income.deal;

import com.google.common.collect.Maps;

import java.util.EventObject;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.resource.ResManager;
import kd.bos.dataentity.utils.StringUtils;
import kd.bos.entity.operate.result.OperationResult;
import kd.bos.form.events.AfterDoOperationEventArgs;
import kd.bos.form.events.BeforeDoOperationEventArgs;
import kd.bos.form.operate.FormOperate;
import kd.hr.hbp.common.util.DomainFactory;
import kd.swc.hcss.business.handle.action.IViewHandle;
import kd.swc.hcss.business.service.income.IncomeProofBillService;
import kd.swc.hcss.common.common.IncomeProofCommon;
import kd.swc.hcss.common.enums.HandleTypeEnum;
import kd.swc.hcss.formplugin.web.AbstractHcssDyFormPlugin;

/**
 * @Description 重新签署表单类
 */
public final class ResignPlugin extends AbstractHcssDyFormPlugin implements IncomeProofCommon {
    /** 保存 **/
    private static final String SAVE = "save";
    /**
     * 证明单bos方法服务
     **/
    private IncomeProofBillService incomeProofBillService;
    
    /**
     * 物理构造函数
     **/
    public ResignPlugin() {
        this.incomeProofBillService = DomainFactory.getInstance(IncomeProofBillService.class);
    }
    
    @Override
    public void beforeBindData(EventObject event) {
        super.beforeBindData(event);
        
        // 代发法人
        this.getViewHandle(HandleTypeEnum.FIELDS_HANDLE).setValue(this.getView(),
                "lawentity", this.getView().getFormShowParameter().getCustomParam("lawentity"), Boolean.TRUE);
    }
    
    @Override
    public void beforeDoOperation(BeforeDoOperationEventArgs args) {
        super.beforeDoOperation(args);
        
        // If an earlier handler has already cancelled the operation, the permission check is
        // skipped.
        if (args.isCancel()) {
            return;
        }
        
        FormOperate operate = (FormOperate) args.getSource();
        String operateKey = operate.getOperateKey();
        // 保存，校验权限
        if (StringUtils.equals(operateKey, SAVE)) {
            // A failed check cancels the save, so the operation does not proceed.
            if (!this.checkPerm()) {
                args.setCancel(true);
            }
        }
    }
    
    @Override
    public void afterDoOperation(AfterDoOperationEventArgs args) {
        super.afterDoOperation(args);
        
        String operateKey = args.getOperateKey();
        OperationResult operationResult = args.getOperationResult();
        if (StringUtils.equals(operateKey, SAVE) && null != operationResult && operationResult.isSuccess()) {
            // The returned map carries isOk and the saved lawentity id so the parent page can pick
            // up the chosen entity.
            Map<String, Object> returnData = Maps.newHashMapWithExpectedSize(16);
            returnData.put("isOk", Boolean.TRUE);
            returnData.put("lawentity", this.getModel().getDataEntity().getLong("lawentity.id"));
            this.getView().returnDataToParent(returnData);
            // The changed flag is cleared before closing, so the close does not see the just-saved
            // values as unsaved edits.
            this.getModel().setDataChanged(Boolean.FALSE);
            this.getView().close();
        }
        
    }
    
    /**
     * 校验权限
     *
     * @return boolean
     */
    private boolean checkPerm() {
        // 校验当前用户的重新签署权限（showway为hstc时按40A+670S4LST应用校验）
        OperationResult hasPerm;
        // With showway equal to hstc, the fixed app id 40A+670S4LST is used; otherwise the app id
        // comes from getCheckRightAppId. The permission item string is the same in both branches.
        if ("hstc".equals(this.getView().getFormShowParameter().getCustomParam("showway"))) {
            hasPerm = this.incomeProofBillService.hasPerm("40A+670S4LST", "31NAW9YTHWZ9",
                    ResManager.loadKDString("重新签署", "ResignPlugin_0", "swc-hcss-formplugin"));
        } else {
            hasPerm = this.incomeProofBillService.hasPerm(getCheckRightAppId("33EUPRZ1Q202"), "31NAW9YTHWZ9",
                    ResManager.loadKDString("重新签署", "ResignPlugin_0", "swc-hcss-formplugin"));
        }
        // A denied permission is shown to the user as the operation result, and the save is
        // refused.
        if (!hasPerm.isSuccess()) {
            this.getView().showOperationResult(hasPerm);
            return false;
        }
        List<Long> billIds = (List) this.getView().getFormShowParameter().getCustomParam("id");
        // Without an id parameter there are no bills to recheck, so passing the operation
        // permission is enough.
        if (billIds == null) {
            return true;
        }
        
        List<Long> havePermBillIds;
        // The same showway rule picks the app id for the per-bill data-permission check.
        if ("hstc".equals(this.getView().getFormShowParameter().getCustomParam("showway"))) {
            havePermBillIds = this.incomeProofBillService.getHavePermBillIds("40A+670S4LST", billIds, "31NAW9YTHWZ9");
        } else {
            havePermBillIds = this.incomeProofBillService.getHavePermBillIds(getCheckRightAppId("33EUPRZ1Q202"), billIds, "31NAW9YTHWZ9");
        }
        // The save is refused only when none of the passed bills is still permitted; if even one
        // remains, the check passes.
        if (havePermBillIds.isEmpty()) {
            IViewHandle viewHandle = this.getViewHandle(HandleTypeEnum.FORM_HANDLE);
            viewHandle.showSecondConfirm(this.getView(),
                    ResManager.loadKDString("您的数据权限已发生变更，无法继续操作，请重新打开页面。", "CheckApprovePlugin_3", "swc-hcss-formplugin"), null, "");
            return false;
        }
        
        return true;
    }
    
}
