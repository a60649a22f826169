/*
 * Supports a bill filed by one user on behalf of another employee, where the applicant is chosen
 * afterwards rather than known at open time. New data starts with the personal, mailing and
 * issuing sections hidden and the template field forced required and visible. All F7 pickers route
 * through beforeF7Select, which stops the current user's own employee from being picked as
 * empposorgrel. Choosing empposorgrel refreshes the form, looks up that employee's file
 * organisation and requires exactly one audited, enabled template there. It then stores employee,
 * incometpl and org as custom parameters and fills the bill through afterCreateNewDataInitData.
 */
package kd.swc.hcss.formplugin.web.income;

import java.util.Arrays;
import java.util.Collections;
import java.util.EventObject;
import java.util.Locale;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.entity.datamodel.events.ChangeData;
import kd.bos.entity.datamodel.events.PropertyChangedArgs;
import kd.bos.form.FormShowParameter;
import kd.bos.form.events.AfterDoOperationEventArgs;
import kd.bos.form.field.BasedataEdit;
import kd.bos.form.field.events.BeforeF7SelectEvent;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.orm.query.QFilter;
import kd.swc.hcss.business.handle.action.FieldsHandle;
import kd.swc.hcss.common.enums.HandleTypeEnum;

/**
 * 代办收入证明
 *
 */
public final class AgentIncomeProofBillPlugin extends AbstractIncomeProofBillPlugin {

    private static final Log LOGGER = LogFactory.getLog(AgentIncomeProofBillPlugin.class);

    @Override
    public void afterCreateNewData(EventObject e) {
        // The same fields handle hides the sections and later shows them again, so the personal
        // block stays hidden until an applicant is chosen in propertyChanged.
        FieldsHandle viewHandle = (FieldsHandle) getViewHandle(HandleTypeEnum.FIELDS_HANDLE);
        //隐藏申请人个人信息、邮寄信息、开具信息相关信息
        viewHandle.setVisible(getView(), Arrays.asList("personflex", "vectorprinttpl", "attachmentpanel", "isuploadtpl", "flextips",
                        "mailinginfo", "incomeinfo", "issueinfotipsflex", "issuetype", "issuenum", "receiveway","attachmentpanelhandle"),
                Boolean.FALSE);
        // org starts empty here and is only derived later from the chosen employee's file
        // organisation.
        viewHandle.setValueNotChanged(getView(),"org",null);

        //模版字段必填且必填需要强制展示
        viewHandle.setMustInput(getView(), Collections.singletonList("printtpl"), Boolean.TRUE);
        viewHandle.setVisible(getView(),Collections.singletonList("printtpl"),Boolean.TRUE);
    }

    @Override
    public void registerListener(EventObject e) {
        // The base registration runs first, then each picker below is bound to this plugin's
        // beforeF7Select.
        super.registerListener(e);
        BasedataEdit employee = getView().getControl("employee");
        employee.addBeforeF7SelectListener(this);
        BasedataEdit empposorgrel = getView().getControl("empposorgrel");
        empposorgrel.addBeforeF7SelectListener(this);
        BasedataEdit printTpl = getView().getControl("printtpl");
        printTpl.addBeforeF7SelectListener(this);
        BasedataEdit applyReason = getView().getControl("applyreason");
        applyReason.addBeforeF7SelectListener(this);
        BasedataEdit receiveWay = getView().getControl("receiveway");
        receiveWay.addBeforeF7SelectListener(this);
    }


    @Override
    public void beforeF7Select(BeforeF7SelectEvent beforeF7SelectEvent) {
        // Base filters are applied first and the exclusion below is added on top of them; every
        // other picked field keeps only the base filtering.
        super.beforeF7Select(beforeF7SelectEvent);
        String key = beforeF7SelectEvent.getProperty().getName();
        //只可选择除了个人的其他人
        if ("empposorgrel".equals(key)) {
            // For example, if the current user's employee id is 100, the picker lists only
            // relations whose employee.id is not 100.
            Long curEmployeeId = incomeProofBillService.getCurEmployeeInfo();
            beforeF7SelectEvent.addCustomQFilter(new QFilter("employee.id", "!=", curEmployeeId));
        }
    }


    /**
     * 字段改动
     * 重新走第一步（设置默认值）
     */
    @Override
    public void propertyChanged(PropertyChangedArgs e) {
        super.propertyChanged(e);
        String name = e.getProperty().getName();
        // Only the first entry of the change set is read.
        ChangeData changeData = e.getChangeSet()[0];
        Object newValue = changeData.getNewValue();
        Object oldValue = changeData.getOldValue();
        if ("empposorgrel".equals(name)) {
            // Clearing the applicant reloads the form so no data from the previous applicant
            // remains.
            if (newValue == null) {
                //停留在当前页面,清空所有数据
                getView().invokeOperation("refresh");
            } else {
                // Switching from one applicant to another refreshes first to drop the old data,
                // while a first pick (old value null) skips the refresh.
                if (oldValue != null) {
                    getView().invokeOperation("refresh");
                }
                FieldsHandle viewHandle = (FieldsHandle) getViewHandle(HandleTypeEnum.FIELDS_HANDLE);
                DynamicObject empposorgrel = (DynamicObject) newValue;

                // The picked relation must carry employee.id, since the template lookup below
                // depends on it.
                Long employeeId = empposorgrel.getLong("employee.id");
                //获取代办收入证明组织
                DynamicObject employeeFileOrg = incomeProofBillService.getEmployeeFileOrg(employeeId);
                Long orgId = employeeFileOrg.getLong("id");
                DynamicObject[] tplArray = incomeProofTplService.getAuditAndEnableDataArrayByOrg(orgId);
                // Zero templates or two or more both fail: the user sees the organisation's name
                // in the error and no custom parameters are set.
                if (tplArray == null || tplArray.length != 1) {
                    //停留在当前页面且设置 申请人 为空, 给提示，没有开启的模版或者多个
                    LOGGER.info("tpl size is not one,orgId is {}", orgId);
                    getView().showErrorNotification(
                            String.format(Locale.ROOT,
                                    ResManager.loadKDString("薪酬管理组织“%s”下，无可用的收入证明方案，无法申请。",
                                            "AgentIncomeProofBillPlugin_2", "swc-hcss-formplugin"),
                                    employeeFileOrg.getString("name")));
                    // Clears the applicant and stops before the selection is written back or any
                    // parameter is stored.
                    viewHandle.setValueNotChanged(getView(), "empposorgrel", null);
                    return;
                }

                // Puts the chosen relation back into the model after the refresh above has cleared
                // the form.
                viewHandle.setValueNotChanged(getView(), "empposorgrel", newValue);
                //设置自定义参数
                FormShowParameter formShowParameter = getView().getFormShowParameter();
                // These are the same three keys IncomeProofBillPlugin.preOpenForm sets for a
                // self-service bill, here filled only once the applicant is known.
                formShowParameter.setCustomParam("employee", employeeId);
                // The single template's sourcevid is stored, not its id.
                formShowParameter.setCustomParam("incometpl", tplArray[0].getLong("sourcevid"));
                formShowParameter.setCustomParam("org", orgId);
                //赋值
                afterCreateNewDataInitData(empposorgrel);
                //个人字段显示
                viewHandle.setVisible(getView(), Collections.singletonList("personflex"), Boolean.TRUE);
                // Redraws name and number, which afterCreateNewDataInitData has just filled for
                // the chosen employee.
                getView().updateView("name");
                getView().updateView("number");

            }

        }


    }

    @Override
    public void afterDoOperation(AfterDoOperationEventArgs afterDoOperationEventArgs) {
        String formId = getView().getFormShowParameter().getFormId();
        // On the hcss_incomeproofbill form the base after-operation handling is skipped entirely.
        if ("hcss_incomeproofbill".equals(formId)) {
            return;
        }
        super.afterDoOperation(afterDoOperationEventArgs);
    }
}
