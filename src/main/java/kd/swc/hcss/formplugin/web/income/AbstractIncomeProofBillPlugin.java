/*
 * Drives the form behaviour shared by income proof bills, covering data load, new-bill setup,
 * field changes, lookup filtering and post-operation refresh. When one of six controlling fields
 * changes, or when the form loads, the service walks a field control graph. It returns per-field
 * results carrying a value and enable, visible and required flags, and setFieldValue applies them
 * to the view in batches. Lookups for reason, print template and receive way are narrowed to what
 * the bill's income template allows. Bill status decides whether the right split panel is shown.
 * It also decides whether the handled-attachment panel is shown. Subclasses supply new-bill setup
 * by calling afterCreateNewDataInitData with an employee position relation.
 */
package kd.swc.hcss.formplugin.web.income;

import com.google.common.graph.MutableGraph;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.EventObject;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.entity.datamodel.events.ChangeData;
import kd.bos.entity.datamodel.events.PropertyChangedArgs;
import kd.bos.entity.operate.result.OperationResult;
import kd.bos.form.FormShowParameter;
import kd.bos.form.IFormView;
import kd.bos.form.control.AttachmentPanel;
import kd.bos.form.control.Control;
import kd.bos.form.control.Label;
import kd.bos.form.control.SplitContainer;
import kd.bos.form.control.SplitDirection;
import kd.bos.form.events.AfterDoOperationEventArgs;
import kd.bos.form.field.FieldEdit;
import kd.bos.form.field.events.BeforeF7SelectEvent;
import kd.bos.form.field.events.BeforeF7SelectListener;
import kd.bos.form.operate.FormOperate;
import kd.bos.orm.query.QFilter;
import kd.hr.hbp.common.util.DomainFactory;
import kd.hr.hbp.common.util.HRJSONUtils;
import kd.swc.hcss.business.handle.action.FieldsHandle;
import kd.swc.hcss.business.handle.action.IViewHandle;
import kd.swc.hcss.business.model.income.IncomeBillControlDTO;
import kd.swc.hcss.business.service.income.IncomeProofBillService;
import kd.swc.hcss.business.service.income.IncomeProofTplService;
import kd.swc.hcss.common.common.IncomeProofCommon;
import kd.swc.hcss.common.enums.HandleTypeEnum;
import kd.swc.hcss.formplugin.web.AbstractHcssBaseFormPlugin;
import kd.swc.hsbp.business.tab.UpdateTabNameHelper;
import kd.swc.hsbp.common.util.SWCStringUtils;

/**
 * 代申请收入证明单和员工申请收入证明单基础插件
 */
public class AbstractIncomeProofBillPlugin extends AbstractHcssBaseFormPlugin implements
    IncomeProofCommon, BeforeF7SelectListener {

    /**
     * Both services are obtained once per plugin instance from DomainFactory and reused by every
     * handler below.
     */
    protected IncomeProofBillService incomeProofBillService = DomainFactory
        .getInstance(IncomeProofBillService.class);

    protected IncomeProofTplService incomeProofTplService = DomainFactory
        .getInstance(IncomeProofTplService.class);

    @Override
    public void afterLoadData(EventObject e) {
        // Field values, visibility and notices are set first, so the tab title and the cleared
        // dirty flag reflect the finished initial state.
        afterLoadDataInitData();
        UpdateTabNameHelper.updateTabName(getView(), "billno");
        // Resetting the dirty flag keeps the programmatic value writes made during initialisation
        // from counting as user edits, which would otherwise mark a freshly opened bill as
        // modified.
        this.getModel().setDataChanged(false);
    }

    @Override
    public void afterBindData(EventObject e) {
        super.afterBindData(e);
        setAttachmentHandle();
    }

    @Override
    public void afterDoOperation(AfterDoOperationEventArgs afterDoOperationEventArgs) {
        super.afterDoOperation(afterDoOperationEventArgs);
        // Every operation passes through both handlers; each one checks the operation key itself
        // and ignores the others.
        submitAfterDoOperation(afterDoOperationEventArgs);
        unsubmitAfterDoOperation(afterDoOperationEventArgs);
    }

    @Override
    public void propertyChanged(PropertyChangedArgs e) {
        String name = e.getProperty().getName();
        // Only the first entry of the change set is used, so a batch change is treated as a change
        // to a single row.
        ChangeData changeData = e.getChangeSet()[0];
        Object newValue = changeData.getNewValue();
        DynamicObject billData = getModel().getDataEntity();
        // Only these six keys feed the control graph; changes to any other property leave field
        // states untouched.
        if ("applyreason".equals(name) ||
                "printtpl".equals(name) ||
                "isuploadtpl".equals(name) ||
                "issuetype".equals(name) ||
                "econtpl".equals(name) ||
                "receiveway".equals(name)) {
            MutableGraph<IncomeBillControlDTO> fieldControlGraph = incomeProofBillService.getFieldControlGraph();
            IncomeBillControlDTO changeField = new IncomeBillControlDTO(name);
            changeField.setValue(newValue);
            // A LinkedHashMap keeps the results in the order the service inserted them, which is
            // the order setFieldValue later applies them in.
            Map<String, IncomeBillControlDTO> resultMap = new LinkedHashMap<>(16);
            incomeProofBillService.fieldPropertyChanged(changeField, billData, fieldControlGraph, resultMap);
            List<IncomeBillControlDTO> controlList = new ArrayList<>(resultMap.values());
            // Passing true writes the computed values into the fields as well as updating their
            // enable, visible and required states.
            setFieldValue(controlList, true);
        }
    }

    @Override
    public void beforeF7Select(BeforeF7SelectEvent beforeF7SelectEvent) {
        String key = beforeF7SelectEvent.getProperty().getName();
        DynamicObject billData = getModel().getDataEntity();
        // The reason lookup is blocked until an employee is chosen, and is then limited to the
        // reason IDs listed in the template's "reason" multi-select.
        if ("applyreason".equals(key)) {
            DynamicObject employee = billData.getDynamicObject("employee");
            if (employee == null) {
                getView().showTipNotification(ResManager.loadKDString("请先选择代申请员工。",
                    "AgentIncomeProofBillPlugin_0", "swc-hcss-formplugin"));
                // Cancelling stops the lookup window from opening, so the user only sees the tip.
                beforeF7SelectEvent.setCancel(true);
                return;
            }
            DynamicObject incomeTpl = billData.getDynamicObject("incometpl");
            Set<Long> reasonIdSet = incomeTpl.getDynamicObjectCollection(
                "reason").stream().map(
                    data -> data.getLong("fbasedataid.id"))
                .collect(Collectors.toSet());
            beforeF7SelectEvent.addCustomQFilter(new QFilter("id", "in", reasonIdSet));
        } else if ("printtpl".equals(key)) {
            printTplBeforeF7Select(beforeF7SelectEvent, billData);
        } else if ("receiveway".equals(key)) {
            // The receive-way choices come from the service, based on the bill's current income
            // template.
            DynamicObject incomeTpl = billData.getDynamicObject("incometpl");
            beforeF7SelectEvent.addCustomQFilter(
                new QFilter("id", "in", incomeProofTplService.getReceiveWayIds(incomeTpl)));
        }
    }

    /**
     * Sorts a field key into one of two lists by a tri-state flag, where null means the result
     * leaves that state as it is. For example, enable=true, visible=null, must=false puts the key
     * in the enable and notMust lists and leaves visibility alone.
     */
    private void setControlList(Boolean isCan, List<String> can, List<String> disCan, String fieldKey) {
        if(isCan == null) {
            return;
        }
        if(isCan) {
            can.add(fieldKey);
        } else {
            disCan.add(fieldKey);
        }
    }

    /**
     * Applies control results to the view in two phases. Values are written per field inside the
     * loop, and the state changes are collected into lists and sent as six batch calls afterwards.
     * When isNeedSetValue is false, edit fields keep their current values, but labels and the
     * attachment panel are still updated.
     */
    private void setFieldValue(List<IncomeBillControlDTO> controlList, boolean isNeedSetValue) {
        IViewHandle handle = this.getViewHandle(HandleTypeEnum.FIELDS_HANDLE);
        List<String> enable = new ArrayList<>(10);
        List<String> disEnable = new ArrayList<>(10);
        List<String> show = new ArrayList<>(10);
        List<String> hide = new ArrayList<>(10);
        List<String> must = new ArrayList<>(10);
        List<String> notMust = new ArrayList<>(10);

        // 按控制结果设置字段值及可用、可见、必录状态
        for (IncomeBillControlDTO controlDTO : controlList) {
            String fieldKey = controlDTO.getFieldKey();
            Control control = getView().getControl(fieldKey);
            if (control instanceof FieldEdit) {
                if (isNeedSetValue) {
                    // The value is written through the handle with Boolean.FALSE as the final
                    // argument.
                    handle.setValue(this.getView(), fieldKey, controlDTO.getValue(), Boolean.FALSE);
                }
            } else if (control instanceof Label) {
                if (controlDTO.getValue() != null) {
                    // Label values are shown as text through String.valueOf; a null value leaves
                    // the label as it was.
                    handle.setLabValue(this.getView(), fieldKey, String.valueOf(controlDTO.getValue()));
                }
            } else if (control instanceof AttachmentPanel) {
                // For the attachment panel the value is read as a Boolean. Null or false removes
                // every attachment currently bound to the "attachmentpanel" control.
                if (controlDTO.getValue() == null || !(Boolean) controlDTO.getValue()){
                    AttachmentPanel attachment = getView().getControl("attachmentpanel");
                    List<Map<String, Object>> attachmentAttachmentData = attachment.getAttachmentData();
                    // Attachments are removed one by one from the list returned by the panel.
                    attachmentAttachmentData.forEach(attachment::remove);
                }
            }
            Boolean isEnable = controlDTO.getEnable();
            Boolean isVisible = controlDTO.getVisible();
            Boolean isMust = controlDTO.getMust();
            setControlList(isEnable, enable, disEnable, fieldKey);
            setControlList(isVisible, show, hide, fieldKey);
            setControlList(isMust, must, notMust, fieldKey);
        }
        // The enable, visible and required states are each applied in two calls, the true list
        // first and then the false list.
        handle.setEnable(this.getView(), enable, Boolean.TRUE);
        handle.setEnable(this.getView(), disEnable, Boolean.FALSE);
        handle.setVisible(this.getView(), show, Boolean.TRUE);
        handle.setVisible(this.getView(), hide, Boolean.FALSE);
        handle.setMustInput(this.getView(), must, Boolean.TRUE);
        handle.setMustInput(this.getView(), notMust, Boolean.FALSE);
    }

    /*
     * 加载数据的时候初始化数据
     */
    private void afterLoadDataInitData() {
        DynamicObject dataBill = getModel().getDataEntity();
        setEmployeeIdInfo(dataBill);
        setIncomeInfoVisible();
        // The warning appears only for bills that rely on a print template rather than an uploaded
        // one, and only when that template reference is now empty.
        if (!dataBill.getBoolean("isuploadtpl")
            && dataBill.getDynamicObject("printtpl") == null) {
            getView().showTipNotification(ResManager.loadKDString("打印模板已被删除，请联系系统管理员。",
                "IncomeProofBillPlugin_0", "swc-hcss-formplugin"));
        }
        MutableGraph<IncomeBillControlDTO> fieldControlGraph = incomeProofBillService.getFieldControlGraph();
        IncomeBillControlDTO changeField = new IncomeBillControlDTO("applyreason");
        Map<String, IncomeBillControlDTO> resultMap = new LinkedHashMap<>(16);
        // fieldInitData is called here instead of fieldPropertyChanged, because there is no user
        // change and so no new value to put on the root field.
        incomeProofBillService.fieldInitData(changeField, dataBill, fieldControlGraph, resultMap);
        List<IncomeBillControlDTO> controlList = new ArrayList<>(resultMap.values());
        setFieldValue(controlList, false);
    }

    protected void setEmployeeIdInfo(DynamicObject dataBill) {
        IFormView view = this.getView();
        IViewHandle handle = this.getViewHandle(HandleTypeEnum.FIELDS_HANDLE);
        // The avatar is copied from the employee reference without raising a change event.
        handle.setValueNotChanged(view, "headsculpture",
            dataBill.getString("employee.headsculpture"));
        // The dirty flag is cleared again here because subclasses may call this method outside
        // afterLoadData.
        this.getModel().setDataChanged(false);
        setNotVisible(handle);
    }

    protected void setIncomeInfoVisible() {
        List<String> hideKey = new ArrayList<>(10);
        // Whether a "businessKey" custom parameter is present decides the rule. If it is present,
        // "incomeinfo" stays visible only when "isshowincomeinfo" is exactly "1". If it is absent,
        // "incomeinfo" is always hidden. For example, businessKey "x" with no isshowincomeinfo
        // still hides it.
        String bizKey = (String) this.getView().getFormShowParameter().getCustomParam("businessKey");
        if (!SWCStringUtils.isEmpty(bizKey)) {
            String isShowIncome = (String) this.getView().getFormShowParameter().getCustomParam("isshowincomeinfo");
            if (!"1".equals(isShowIncome)) {
                hideKey.add("incomeinfo");
            }
        } else {
            hideKey.add("incomeinfo");
            /*
             * 无业务标识时按单据状态控制右侧面板
             */
            setSplitContainerVisible();
        }
        IViewHandle handle = this.getViewHandle(HandleTypeEnum.FIELDS_HANDLE);
        handle.setVisible(this.getView(), hideKey, Boolean.FALSE);
    }

    /**
     * Each icon and field pair is shown only when the bill has a value for it. For phone that
     * means a non-empty string; for the others it means a non-null reference.
     */
    protected void setNotVisible(IViewHandle viewHandle) {
        DynamicObject dataBill = getModel().getDataEntity();
        viewHandle.setVisible(this.getView(),
            Arrays.asList("vectorposition",
                "position"),
            dataBill.getDynamicObject("position") != null);

        viewHandle.setVisible(this.getView(),
            Arrays.asList("vectorapadminorg",
                "adminorg"),
            dataBill.getDynamicObject("adminorg") != null);

        viewHandle.setVisible(this.getView(),
            Arrays.asList("vectorapcompany",
                "company"),
            dataBill.getDynamicObject("company") != null);

        viewHandle.setVisible(this.getView(),
            Arrays.asList("vectorapphone",
                "phone"),
            SWCStringUtils.isNotEmpty(dataBill.getString("phone")));
    }

    /**
     * Shows only the print templates from those template entries whose multi-select reasons
     * include the chosen application reason.
     */
    protected void printTplBeforeF7Select(BeforeF7SelectEvent beforeF7SelectEvent, DynamicObject billData) {
        DynamicObject applyReason = billData.getDynamicObject("applyreason");
        if (applyReason == null) {
            getView().showTipNotification(ResManager.loadKDString("请先选择证明用途。",
                "IncomeProofDetailPlugin_0", "swc-hcss-formplugin"));
            beforeF7SelectEvent.setCancel(true);
            return;
        }
        // A set is used because several entries may point to the same print template.
        Set<String> printIdSet = new HashSet<>(16);
        DynamicObject incomeTpl = billData.getDynamicObject("incometpl");
        incomeTpl.getDynamicObjectCollection("entryentity").forEach(
            entry -> {
                DynamicObjectCollection reasonMul = entry.getDynamicObjectCollection("mulreasonentry");
                for (DynamicObject reason : reasonMul) {
                    // Reason IDs are compared as longs, and the break stops scanning an entry as
                    // soon as it matches.
                    if (applyReason.getLong("id") == reason.getLong("fbasedataid.id")) {
                        printIdSet.add(entry.getString("printtpl.id"));
                        break;
                    }
                }
            });
        beforeF7SelectEvent.addCustomQFilter(new QFilter("id", "in", printIdSet));
    }

    /**
     * Sets up a new bill from the custom parameters "employee", "org" and "incometpl", and fills
     * the employee details through the service using the given position relation. The issue and
     * print sections start hidden here, and later changes through the control graph can reveal
     * them.
     */
    protected void afterCreateNewDataInitData(DynamicObject empposorgrel) {
        FormShowParameter parameter = this.getView().getFormShowParameter();
        FieldsHandle viewHandle = (FieldsHandle) this.getViewHandle(HandleTypeEnum.FIELDS_HANDLE);
        Long employeeId = HRJSONUtils.getLongValOfCustomParam(parameter.getCustomParam("employee"));
        Long orgId = HRJSONUtils.getLongValOfCustomParam(parameter.getCustomParam("org"));
        Long incomeTplId = HRJSONUtils.getLongValOfCustomParam(parameter.getCustomParam("incometpl"));
        Map<String, Object> employeeInfoMap = incomeProofBillService.getEmployeeInfoMap(employeeId, empposorgrel);
        viewHandle.setMultiValue(this.getView(), employeeInfoMap, Boolean.FALSE);
        // The phone control is refreshed on its own after the bulk value write.
        this.getView().updateView("phone");
        viewHandle.setValueNotChanged(this.getView(), "incometpl", incomeTplId);
        viewHandle.setValueNotChanged(this.getView(), "org", orgId);
        viewHandle.setVisible(this.getView(),
            Arrays.asList("vectorprinttpl",
                "flextips",
                "issueinfotipsflex",
                "issuetype",
                "issuenum",
                "receiveway",
                "mailinginfo"),
            Boolean.FALSE);
        DynamicObject dataBill = this.getModel().getDataEntity();
        DynamicObject incomeTpl = dataBill.getDynamicObject("incometpl");
        // Without an income template the method stops after the message. The avatar and the
        // visibility rules below are then not applied.
        if (incomeTpl == null) {
            this.getView().showMessage(ResManager.loadKDString("无可用收入证明方案，无法申请。",
                "IncomeProofDetailPlugin_1", "swc-hcss-formplugin"));
            return;
        }
        // If the template does not allow uploads, both the upload checkbox and the panel are
        // hidden. If it does, the checkbox is shown, but the attachment panel stays hidden at this
        // point either way.
        if (!incomeTpl.getBoolean("isuploadtpl")) {
            viewHandle.setVisible(this.getView(),
                Arrays.asList("isuploadtpl",
                    "attachmentpanel"),
                Boolean.FALSE);
        } else {
            viewHandle.setVisible(
                this.getView(),
                Collections.singletonList("attachmentpanel"),
                Boolean.FALSE);
            viewHandle.setVisible(
                this.getView(),
                Collections.singletonList("isuploadtpl"),
                Boolean.TRUE);
        }
        viewHandle.setValueNotChanged(this.getView(), "headsculpture",
            dataBill.getString("employee.headsculpture"));
        setNotVisible(viewHandle);
        setIncomeInfoVisible();
    }

    /**
     * The handled-attachment panel is hidden first so that it never stays visible from an earlier
     * state. It is shown again only when the bill status is "C", the issue type is "1", and the
     * service returns at least one attachment for this bill ID.
     */
    private void setAttachmentHandle() {
        DynamicObject dataBill = getModel().getDataEntity();
        long billId = dataBill.getLong("id");
        FieldsHandle viewHandle = (FieldsHandle) this.getViewHandle(HandleTypeEnum.FIELDS_HANDLE);
        viewHandle.setVisible(this.getView(), Collections.singletonList("attachmentpanelhandle"), Boolean.FALSE);
        String billStatus = dataBill.getString("billstatus");
        if ("C".equals(billStatus)
            && "1".equals(dataBill.getString("issuetype"))) {
            List<Map<String, Object>> dealAttachmentData = incomeProofBillService.getDealAttachmentData(billId);
            if (!dealAttachmentData.isEmpty()) {
                viewHandle.setVisible(this.getView(), Collections.singletonList("attachmentpanelhandle"), Boolean.TRUE);
                AttachmentPanel attachment = getView().getControl("attachmentpanelhandle");
                // The service's attachment data is bound straight to the panel before it is
                // displayed.
                attachment.bindData(dealAttachmentData);
            }
        }
    }

    /**
     * The right-hand panel is hidden only when the status is "A", compared without regard to case.
     * Any other status, including an empty one, shows it.
     */
    private void setSplitContainerVisible() {
        SplitContainer splitContainer = getControl("splitcontainerap");
        DynamicObject dataEntity = getModel().getDataEntity();
        String billStatus = dataEntity.getString("billstatus");
        // 状态为A时隐藏右侧面板
        splitContainer.hidePanel(SplitDirection.right, "A".equalsIgnoreCase(billStatus));
    }

    /**
     * Opens the URL built by the service from 0L and the bill's print template ID. If the template
     * reference is empty it only shows the deleted-template tip.
     */
    protected void previewIncomeProofBillPdf() {
        DynamicObject billBaseData = getModel().getDataEntity();
        String printTplId = billBaseData.getString("printtpl.id");
        if (SWCStringUtils.isEmpty(printTplId)) {
            getView().showTipNotification(ResManager.loadKDString("打印模板已被删除，请联系系统管理员。", "IncomeProofBillPlugin_0", "swc-hcss-formplugin"));
            return;
        }
        getView().openUrl(incomeProofBillService.previewIncomeProofBillPdf(0L, printTplId));
    }

    /**
     * 提交操作后处理
     *
     * @param afterDoOperationEventArgs 操作参数
     */
    protected void submitAfterDoOperation(AfterDoOperationEventArgs afterDoOperationEventArgs) {
        FormOperate operate = (FormOperate) afterDoOperationEventArgs.getSource();
        String operateKey = operate.getOperateKey();
        if ("submit".equals(operateKey)) {
            OperationResult operationResult = afterDoOperationEventArgs.getOperationResult();
            // A null result or a failed submit leaves the tip areas and the split panel unchanged.
            if (null != operationResult && operationResult.isSuccess()) {
                FieldsHandle viewHandle = (FieldsHandle) this.getViewHandle(HandleTypeEnum.FIELDS_HANDLE);
                //提交后隐藏flextips，issueinfotipsflex
                viewHandle.setVisible(this.getView(),
                    Arrays.asList("flextips",
                        "issueinfotipsflex"),
                    Boolean.FALSE);
                // The status is read again after a successful submit so the right panel follows
                // the new state.
                setSplitContainerVisible();
            }
        }
        // This runs after every operation, not only submit, so the handled-attachment panel always
        // matches the bill's current status and issue type.
        setAttachmentHandle();
    }


    /**
     * 撤销提交操作后处理
     *
     * @param afterDoOperationEventArgs 操作参数
     */
    private void unsubmitAfterDoOperation(AfterDoOperationEventArgs afterDoOperationEventArgs) {
        FormOperate operate = (FormOperate) afterDoOperationEventArgs.getSource();
        String operateKey = operate.getOperateKey();
        if ("unsubmit".equals(operateKey)) {
            OperationResult operationResult = afterDoOperationEventArgs.getOperationResult();
            // Only a successful unsubmit re-evaluates the right panel from the status the bill
            // holds afterwards.
            if (null != operationResult && operationResult.isSuccess()) {
                setSplitContainerVisible();
            }
        }
    }
}
