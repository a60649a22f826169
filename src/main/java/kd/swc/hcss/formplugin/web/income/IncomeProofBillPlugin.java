/*
 * Form plugin for a self-service income proof bill that is also attached to the agent bill form,
 * where most handlers return early and leave the work to the agent plugin. Before a new bill
 * opens, the current user's employee file organisation must have exactly one audited, enabled
 * template. Otherwise opening is cancelled with a message. If the check passes, employee,
 * incometpl and org are stored as custom parameters, and afterCreateNewData then fills the bill
 * through afterCreateNewDataInitData with no relation argument. Save and submit pass through a
 * per-operation validator, a template preview runs before its operation, and unsubmit withdraws
 * the bill's activity in hrcs.
 */
package kd.swc.hcss.formplugin.web.income;

import com.google.common.collect.Lists;

import java.util.EventObject;
import java.util.Locale;

import kd.bos.bill.OperationStatus;
import kd.bos.context.RequestContext;
import kd.bos.dataentity.OperateOption;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.entity.operate.result.OperationResult;
import kd.bos.form.ConfirmCallBackListener;
import kd.bos.form.FormShowParameter;
import kd.bos.form.events.AfterDoOperationEventArgs;
import kd.bos.form.events.BeforeDoOperationEventArgs;
import kd.bos.form.events.PreOpenFormEventArgs;
import kd.bos.form.field.BasedataEdit;
import kd.bos.form.field.events.BeforeF7SelectEvent;
import kd.bos.form.operate.FormOperate;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.hr.hbp.business.servicehelper.HRMServiceHelper;
import kd.swc.hcss.business.handle.action.FormHandle;
import kd.swc.hcss.common.enums.HandleTypeEnum;
import kd.swc.hcss.common.util.BaseResult;

/**
 * 收入证明申请单页面插件
 */
public final class IncomeProofBillPlugin extends AbstractIncomeProofBillPlugin {

    private static final Log LOGGER = LogFactory.getLog(IncomeProofBillPlugin.class);

    /**
     * 注册监听
     */
    @Override
    public void registerListener(EventObject e) {
        super.registerListener(e);
        BasedataEdit printTpl = getView().getControl("printtpl");
        printTpl.addBeforeF7SelectListener(this);
        BasedataEdit applyReason = getView().getControl("applyreason");
        applyReason.addBeforeF7SelectListener(this);
        BasedataEdit receiveWay = getView().getControl("receiveway");
        receiveWay.addBeforeF7SelectListener(this);
    }

    /**
     * 添加页获取模版信息
     * 页面打开前设置模版相关的自定义参数，无唯一可用模版时取消打开
     */
    @Override
    public void preOpenForm(PreOpenFormEventArgs args) {
        super.preOpenForm(args);
        String formId = args.getFormShowParameter().getFormId();
        // The agent form sets these parameters later, when its applicant field changes, so nothing
        // is looked up here.
        if ("hcss_agentincomeproofbill".equals(formId)) {
            return;
        }
        FormShowParameter formShowParameter = args.getFormShowParameter();
        OperationStatus status = formShowParameter.getStatus();
        // Only new bills need the template check, and opening an existing bill skips it.
        if (OperationStatus.ADDNEW != status) {
            return;
        }
        Long employeeId = incomeProofBillService.getCurEmployeeInfo();
        DynamicObject employeeFileOrg = incomeProofBillService.getEmployeeFileOrg(employeeId);
        Long orgId = employeeFileOrg.getLong("id");
        DynamicObject[] tplArray = incomeProofTplService.getAuditAndEnableDataArrayByOrg(orgId);
        // Zero templates or several both block opening, and the message carries the organisation's
        // name.
        if (tplArray == null || tplArray.length != 1) {
            LOGGER.info("tpl size is not one,orgId is {}", orgId);
            args.setCancelMessage(
                    String.format(Locale.ROOT,
                            ResManager.loadKDString("薪酬管理组织“%s”下，无可用的收入证明方案，无法申请。",
                                    "AgentIncomeProofBillPlugin_2", "swc-hcss-formplugin"),
                            employeeFileOrg.getString("name")));
            //取消打开页面
            args.setCancel(true);
            // Returning here leaves the custom parameters unset, so afterCreateNewData never sees
            // partial values.
            return;
        }
        // The incometpl value is the single template's sourcevid.
        formShowParameter.setCustomParam("employee", employeeId);
        formShowParameter.setCustomParam("incometpl", tplArray[0].getLong("sourcevid"));
        formShowParameter.setCustomParam("org", orgId);


    }

    /**
     * 添加界面数据
     * 修改展示
     */
    @Override
    public void afterCreateNewData(EventObject e) {
        String formId = getView().getFormShowParameter().getFormId();
        // For the agent form, data is filled only after an applicant is picked, so the bill starts
        // empty.
        if ("hcss_agentincomeproofbill".equals(formId)) {
            return;
        }
        //添加申请单数据值获取
        afterCreateNewDataInitData(null);
    }

    @Override
    public void beforeDoOperation(BeforeDoOperationEventArgs args) {
        super.beforeDoOperation(args);
        // If a base check already cancelled the operation, no further validation or preview runs.
        if (args.isCancel()) {
            return;
        }
        FormOperate source = (FormOperate) args.getSource();
        OperateOption option = source.getOption();
        String operateKey = source.getOperateKey();
        // The preview is produced here and the method returns without cancelling the operation.
        if ("previewprinttpl".equals(operateKey)) {
            this.previewIncomeProofBillPdf();
            return;
        }
        if ("submit".equals(operateKey) || "save".equals(operateKey)) {
            //提交或保存前对单据进行校验，失败时取消操作并提示
            DynamicObject billBaseData = this.getModel().getDataEntity();
            // decorator(operateKey) picks the validation for save or submit, and this plugin is
            // passed so the validator can work with the view.
            BaseResult<?> baseResult = incomeProofBillService.decorator(operateKey).beforeOperation(billBaseData, option, this);
            if (!baseResult.isSuccess()) {
                args.setCancel(true);
                FormHandle handle = (FormHandle) getViewHandle(HandleTypeEnum.FORM_HANDLE);
                // The callback id is the operation key, so a confirm dialog answer can be matched
                // back to save or submit.
                handle.dealOperationResult(this.getView(), baseResult, new ConfirmCallBackListener(operateKey, this));
            }
        }
    }

    /**
     * 操作后事件
     * 撤销提交后调用 hrcs 批量撤回
     */
    @Override
    public void afterDoOperation(AfterDoOperationEventArgs afterDoOperationEventArgs) {
        String formId = getView().getFormShowParameter().getFormId();
        if ("hcss_agentincomeproofbill".equals(formId)) {
            return;
        }
        String operateKey = afterDoOperationEventArgs.getOperateKey();
        OperationResult operationResult = afterDoOperationEventArgs.getOperationResult();
        if ("unsubmit".equals(operateKey) && null != operationResult && operationResult.isSuccess()) {
            // Once the unsubmit has succeeded, sends this bill's id as a one-element string list, with the current user id, to
            // batchRevocation; the base handling runs afterwards.
            HRMServiceHelper.invokeHRMPService("hrcs","IHRCSActivityService","batchRevocation", new Object[]{Lists.newArrayList( getModel().getDataEntity().getString("id")), RequestContext.get().getCurrUserId()});
        }
        super.afterDoOperation(afterDoOperationEventArgs);
    }

    /**
     * 在F7打开之前设置额外的过滤条件
     */
    @Override
    public void beforeF7Select(BeforeF7SelectEvent beforeF7SelectEvent) {
        String formId = getView().getFormShowParameter().getFormId();
        if ("hcss_agentincomeproofbill".equals(formId)) {
            return;
        }
        // Base F7 filtering applies only to the self-service form; the agent form handles its
        // pickers in its own plugin.
        super.beforeF7Select(beforeF7SelectEvent);



    }
}
