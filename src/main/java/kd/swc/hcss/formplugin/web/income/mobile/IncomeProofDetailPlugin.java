/*
 * Drives a mobile form for applying for an income proof bill. When a new form opens, it finds the
 * current employee, their organization and the one usable proof template, and passes them as
 * custom parameters that afterCreateNewData writes into the bill. When a controlled field changes,
 * the bill goes to the bill service, which walks a field-control graph and returns per-field
 * value, enable, visible and mandatory settings; setFieldValue applies them in batches.
 * Status-driven layout (buttons, status labels, edit versus view panels, collapsible detail rows)
 * is rebuilt in initData after each data bind. Submit and save are checked by a service decorator
 * before they run. A successful submit opens a success page inside a placeholder container and
 * reloads the bill.
 */
package kd.swc.hcss.formplugin.web.income.mobile;

import com.google.common.collect.ImmutableMap;
import com.google.common.collect.Lists;
import com.google.common.graph.MutableGraph;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.EventObject;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import kd.bos.bill.OperationStatus;
import kd.bos.context.RequestContext;
import kd.bos.dataentity.OperateOption;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.entity.datamodel.IDataModel;
import kd.bos.entity.datamodel.events.ChangeData;
import kd.bos.entity.datamodel.events.PropertyChangedArgs;
import kd.bos.entity.operate.result.OperationResult;
import kd.bos.form.ConfirmCallBackListener;
import kd.bos.form.FormShowParameter;
import kd.bos.form.IFormView;
import kd.bos.form.MobileFormShowParameter;
import kd.bos.form.ShowType;
import kd.bos.form.control.AttachmentPanel;
import kd.bos.form.control.Control;
import kd.bos.form.control.Label;
import kd.bos.form.events.AfterDoOperationEventArgs;
import kd.bos.form.events.BeforeDoOperationEventArgs;
import kd.bos.form.events.PreOpenFormEventArgs;
import kd.bos.form.field.BasedataEdit;
import kd.bos.form.field.FieldEdit;
import kd.bos.form.field.events.BeforeF7SelectEvent;
import kd.bos.form.field.events.BeforeF7SelectListener;
import kd.bos.form.operate.FormOperate;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.mvc.bill.BillModel;
import kd.bos.orm.query.QFilter;
import kd.bos.util.CollectionUtils;
import kd.hr.hbp.business.servicehelper.HRMServiceHelper;
import kd.hr.hbp.common.util.DomainFactory;
import kd.hr.hbp.common.util.HRJSONUtils;
import kd.swc.hcss.business.handle.action.FieldsHandle;
import kd.swc.hcss.business.handle.action.FormHandle;
import kd.swc.hcss.business.handle.action.IViewHandle;
import kd.swc.hcss.business.model.income.IncomeBillControlDTO;
import kd.swc.hcss.business.model.income.IncomeBillIssueTypeDTO;
import kd.swc.hcss.business.service.income.IncomeProofBillService;
import kd.swc.hcss.business.service.income.IncomeProofTplService;
import kd.swc.hcss.common.common.IncomeProofCommon;
import kd.swc.hcss.common.enums.HandleTypeEnum;
import kd.swc.hcss.common.util.BaseResult;
import kd.swc.hcss.formplugin.web.AbstractHcssDyMobileFormPlugin;
import kd.swc.hsbp.common.util.SWCStringUtils;

/**
 * Form plugin that also acts as the F7 listener for three basedata fields; RECEIVEWAY_MAIL and
 * BILLSTATUSLIST come from IncomeProofCommon.
 */
public final class IncomeProofDetailPlugin extends AbstractHcssDyMobileFormPlugin
    implements IncomeProofCommon, BeforeF7SelectListener {
    /**
     * 日志
     */
    private static final Log log = LogFactory.getLog(IncomeProofDetailPlugin.class);

    /**
     * 业务层服务对象
     */
    private IncomeProofBillService incomeProofBillService =
        DomainFactory.getInstance(IncomeProofBillService.class);
    /**
     * Template service; it tells which templates an organization may use and which receive-way ids
     * a template allows.
     */
    private IncomeProofTplService incomeProofTplService =
        DomainFactory.getInstance(IncomeProofTplService.class);

    /**
     * 单据状态对应可操作的按钮
     */
    private static final Map<String, List<String>> BUTTON_MAP = ImmutableMap.<String, List<String>>builder()
        .put("A", Arrays.asList("submit", "delete", "save"))
        .put("G", Arrays.asList("submit", "abandon", "save"))
        .put("D", Collections.singletonList("unsubmit"))
        .put("B", Collections.singletonList("unsubmit"))
        .put("", Collections.singletonList("attachmentpanelhandle"))
        .build();
    /**
     * 展开面板操作
     */
    private static final String OPEN = "openflex";
    /**
     * 收起面板操作
     */
    private static final String CLOSE = "closeflex";
    /**
     * 描述面板
     */
    private static final String FLEXDESC = "flexdesc";

    /**
     * Checks run only when the form opens in ADDNEW status; viewing or editing an existing bill
     * passes straight through. The employee, template and organization found here are stored as
     * custom parameters because the data model does not exist yet, and afterCreateNewData reads
     * them back.
     */
    @Override
    public void preOpenForm(PreOpenFormEventArgs args) {
        super.preOpenForm(args);
        FormShowParameter formShowParameter = args.getFormShowParameter();
        OperationStatus status = formShowParameter.getStatus();
        if (OperationStatus.ADDNEW != status) {
            return;
        }
        // 获取当前用户对应的人员
        Long employeeId = incomeProofBillService.getCurEmployeeInfo();
        // 获取员工雇佣信息中的数据隔离组织
        DynamicObject employeeFileOrg = incomeProofBillService.getEmployeeFileOrg(employeeId);
        Long orgId = employeeFileOrg.getLong("id");
        // 获取组织下可用数据
        DynamicObject[] tplArray = incomeProofTplService.getAuditAndEnableDataArrayByOrg(orgId);
        // Exactly one audited and enabled template is required. With none, or with two or more
        // under the same organization, opening is cancelled with a message naming the
        // organization.
        if (tplArray == null || tplArray.length != 1) {
            log.info("tpl size is not one,orgId is {}", orgId);
            args.setCancelMessage(
                String.format(Locale.ROOT, ResManager
                    .loadKDString("薪酬管理组织“%s”下，无可用的收入证明方案，无法申请。",
                        "AgentIncomeProofBillPlugin_2", "swc-hcss-formplugin"),
                    employeeFileOrg.getString("name")));
            args.setCancel(true);
            return;
        }
        formShowParameter.setCustomParam("employee", employeeId);
        // The template's sourcevid, not its own id, becomes the bill's incometpl value.
        formShowParameter.setCustomParam("incometpl", tplArray[0].getLong("sourcevid"));
        formShowParameter.setCustomParam("org", orgId);
    }

    @Override
    public void registerListener(EventObject e) {
        super.registerListener(e);
        // All three basedata fields send their lookups to beforeF7Select, which narrows each list
        // to what the bill's template allows; the two labels act as the paper and electronic
        // issue-type buttons handled in click.
        BasedataEdit edit = this.getView().getControl("applyreason");
        edit.addBeforeF7SelectListener(this);
        BasedataEdit print = this.getView().getControl("printtpl");
        print.addBeforeF7SelectListener(this);
        BasedataEdit receiveWay = this.getView().getControl("receiveway");
        receiveWay.addBeforeF7SelectListener(this);
        this.addClickListeners("labelpage", "labelelec");
    }

    @Override
    public void afterCreateNewData(EventObject e) {
        // Relies on the employee, org and incometpl custom parameters placed by preOpenForm.
        FormShowParameter parameter = this.getView().getFormShowParameter();
        FieldsHandle viewHandle = (FieldsHandle)this.getViewHandle(HandleTypeEnum.FIELDS_HANDLE);
        Long employeeId = HRJSONUtils.getLongValOfCustomParam(parameter.getCustomParam("employee"));
        Long orgId = HRJSONUtils.getLongValOfCustomParam(parameter.getCustomParam("org"));
        Long incomeTplId = HRJSONUtils.getLongValOfCustomParam(parameter.getCustomParam("incometpl"));
        Map<String, Object> employeeInfoMap = incomeProofBillService.getEmployeeInfoMap(employeeId);
        viewHandle.setMultiValue(this.getView(), employeeInfoMap, Boolean.FALSE);
        // The template must be written before it is read back from the data entity below.
        viewHandle.setValueNotChanged(getView(), "incometpl", incomeTplId);
        viewHandle.setValueNotChanged(getView(), "org", orgId);
        isEdit(Boolean.TRUE);
        viewHandle.setVisible(getView(), Arrays.asList("vectorprinttpl", "flextips"), Boolean.FALSE);
        // Reading incometpl back gives the referenced record. When it is null, only a message is
        // shown and the rest of the visibility setup is skipped.
        DynamicObject incomeTpl = this.getModel().getDataEntity().getDynamicObject("incometpl");
        if (incomeTpl == null) {
            this.getView().showMessage(
                ResManager.loadKDString("无可用收入证明方案，无法申请。", "IncomeProofDetailPlugin_1",
                    "swc-hcss-formplugin"));
            return;
        }
        // Upload-enabled templates keep the isuploadtpl field visible so the user can choose to
        // upload; otherwise that field is hidden with the attachment panel. The panel itself
        // starts hidden in both cases.
        if (!incomeTpl.getBoolean("isuploadtpl")) {
            viewHandle.setVisible(getView(), Arrays.asList("isuploadtpl", "attachmentpanel"), Boolean.FALSE);
        } else {
            viewHandle.setVisible(getView(), Collections.singletonList("attachmentpanel"), Boolean.FALSE);
        }
        // The issuance section starts hidden; setFieldValue can show these controls later when the
        // control graph returns visible settings for them.
        viewHandle.setVisible(this.getView(),
            Arrays.asList("issuetypeflex", "mailinginfo", "receiveway", "receivetips", "issuenum"), Boolean.FALSE);
    }

    @Override
    public void afterBindData(EventObject event) {
        super.afterBindData(event);
        // Status-dependent layout is recomputed from the bound bill each time data is bound.
        initData();
    }

    @Override
    public void beforeF7Select(BeforeF7SelectEvent event) {
        // 获得基础资料字段的标识
        String key = event.getProperty().getName();
        DynamicObject billData = this.getModel().getDataEntity();
        if ("applyreason".equals(key)) {
            DynamicObject incomeTpl = billData.getDynamicObject("incometpl");
            // Reason choices are limited to the ids in the template's multi-select reason field,
            // read through fbasedataid.id of each selected row.
            Set<Long> reasonIdSet = incomeTpl.getDynamicObjectCollection("reason").stream()
                .map(data -> data.getLong("fbasedataid.id")).collect(Collectors.toSet());
            event.addCustomQFilter(new QFilter("id", "in", reasonIdSet));
        } else if ("printtpl".equals(key)) {
            DynamicObject incomeTpl = billData.getDynamicObject("incometpl");
            Long reasonId = billData.getLong("applyreason.id");
            // A reason id of 0 counts as no reason chosen. The print template list depends on the
            // reason, so the lookup is cancelled rather than shown unfiltered.
            if (reasonId.equals(0L)) {
                this.getView().showMessage(
                    ResManager.loadKDString("请先选择证明用途。", "IncomeProofDetailPlugin_0", "swc-hcss-formplugin"));
                event.setCancel(Boolean.TRUE);
                return;
            }
            // Collects the print template of each template entry whose reason list contains the
            // chosen reason. Example: entry 1 with reasons {10, 11} and print template P1, entry 2
            // with reasons {11} and P2; reason 11 yields {P1, P2}, reason 10 yields {P1}. The
            // break stops scanning an entry once it matches, and the set drops repeats.
            Set<String> printIdSet = new HashSet<>(16);
            incomeTpl.getDynamicObjectCollection("entryentity").forEach(entry -> {
                DynamicObjectCollection reasonMul = entry.getDynamicObjectCollection("mulreasonentry");
                for (DynamicObject reason : reasonMul) {
                    if (reasonId.equals(reason.getLong("fbasedataid.id"))) {
                        printIdSet.add(entry.getString("printtpl.id"));
                        break;
                    }
                }
            });
            event.addCustomQFilter(new QFilter("id", "in", printIdSet));
        } else if ("receiveway".equals(key)) {
            DynamicObject incomeTpl = billData.getDynamicObject("incometpl");
            event.addCustomQFilter(
                new QFilter("id", "in", incomeProofTplService.getReceiveWayIds(incomeTpl)));
        }
    }

    @Override
    public void click(EventObject event) {
        Control source = (Control)event.getSource();
        String key = source.getKey();
        // labelpage maps to issue type code 0 and labelelec to code 1. For code 1, setFiledVisible
        // hides the issue number and receive way rows, and setBtn may show the handling attachment
        // panel.
        if ("labelpage".equals(key)) {
            setIssueType("0");
        } else if ("labelelec".equals(key)) {
            setIssueType("1");
        }
    }

    @Override
    public void beforeDoOperation(BeforeDoOperationEventArgs args) {
        super.beforeDoOperation(args);
        FormOperate source = (FormOperate)args.getSource();
        OperateOption option = source.getOption();
        String formOp = source.getOperateKey();
        // Expand and collapse are handled entirely here and return before any service check; the
        // operation is not cancelled.
        if (OPEN.equals(formOp)) {
            setFlexOpenOrClose(Boolean.TRUE);
            return;
        }
        if (CLOSE.equals(formOp)) {
            setFlexOpenOrClose(Boolean.FALSE);
            return;
        }
        // Only submit and save go through the service check below; previewprinttpl opens a
        // preview, and other operate keys pass through untouched.
        if (!"submit".equals(formOp) && !"save".equals(formOp)) {
            if ("previewprinttpl".equals(formOp)) {
                DynamicObject billBaseData = this.getModel().getDataEntity();
                String printTplId = billBaseData.getString("printtpl.id");
                // An empty print template id is treated as a removed template, so a message is
                // shown instead of a preview.
                if (SWCStringUtils.isEmpty(printTplId)) {
                    this.getView().showMessage(
                        ResManager.loadKDString("打印模板已被删除，请联系系统管理员。",
                            "IncomeProofBillPlugin_0", "swc-hcss-formplugin"));
                    return;
                }
                String printTplName = billBaseData.getString("printtpl.name");
                this.getView()
                    .previewAttachment(
                        incomeProofBillService.getPreviewPrintTpl(printTplId, printTplName));
            }
            return;
        }
        DynamicObject billBaseData = this.getModel().getDataEntity();
        // The service picks an operation-specific checker from the operate key and validates the
        // whole bill, receiving this plugin as a callback target.
        BaseResult<?> baseResult =
            incomeProofBillService.decorator(formOp)
                .beforeOperation(billBaseData, option, this);
        // On failure the operation is cancelled and the result goes to the form handle. The
        // ConfirmCallBackListener is keyed by the operate key, so a confirmation answer comes back
        // to this plugin under submit or save.
        if (!baseResult.isSuccess()) {
            args.setCancel(true);
            FormHandle handle =
                (FormHandle)this.getViewHandle(HandleTypeEnum.FORM_HANDLE);
            handle.dealOperationResult(this.getView(), baseResult,
                new ConfirmCallBackListener(formOp, this));
        }
    }

    @Override
    public void afterDoOperation(AfterDoOperationEventArgs args) {
        super.afterDoOperation(args);
        String operateKey = args.getOperateKey();
        if ("submit".equals(operateKey)) {
            OperationResult result = args.getOperationResult();
            if (result.isSuccess()) {
                // The first successful primary key is taken as the bill id.
                Long billId = (Long)result.getSuccessPkIds().get(0);
                // Order matters: setFlex(FALSE) hides the content panel and shows perchflex, the
                // container the success page opens into, before the model is reloaded with the
                // saved bill.
                setFlex(Boolean.FALSE);
                openSubmitSuccessPage(billId);
                BillModel model = (BillModel)this.getView().getService(IDataModel.class);
                model.load(billId);
            } else {
                // After a failed submit, the bill number the bill currently holds is passed to the
                // service to be recycled.
                incomeProofBillService.recycleIncomeProofBillNumber(
                    this.getModel().getDataEntity().getString("billno"));
            }
        }
        // Mobile unsubmit and abandon act only on success. Unsubmit also asks the hrcs
        // IHRCSActivityService to revoke activities for this bill id on behalf of the current
        // user; both then refresh the form.
        if ("unsubmitmob".equals(operateKey) || "abandonmob".equals(operateKey)) {
            OperationResult result = args.getOperationResult();
            if (result.isSuccess()) {
                if ("unsubmitmob".equals(operateKey)) {
                    HRMServiceHelper.invokeHRMPService("hrcs", "IHRCSActivityService",
                        "batchRevocation",
                        new Object[] {
                            Lists.newArrayList(
                                this.getModel().getDataEntity().getString("id")),
                            RequestContext.get().getCurrUserId() });
                }
                this.getView().invokeOperation("refresh");
            }
        }
        // Runs for every operate key that reaches this method, so both attachment panels are
        // rebound to the current bill id.
        DynamicObject billBaseData = this.getModel().getDataEntity();
        setAttachment(billBaseData.getLong("id"));
        setAttachmentHandle(billBaseData.getLong("id"));
    }

    @Override
    public void propertyChanged(PropertyChangedArgs e) {
        String name = e.getProperty().getName();
        // Only the first entry of the change set is read.
        ChangeData changeData = e.getChangeSet()[0];
        Object newValue = changeData.getNewValue();
        DynamicObject billData = this.getModel().getDataEntity();
        // 受控字段变化时，按控制关系图联动其他字段
        if ("applyreason".equals(name) || "printtpl".equals(name) || "isuploadtpl".equals(name)
            || "issuetype".equals(name) || "econtpl".equals(name) || "receiveway".equals(name)) {
            // 控制关系图
            MutableGraph<IncomeBillControlDTO> fieldControlGraph =
                incomeProofBillService.getFieldControlGraph();
            // 发生改变的字段
            IncomeBillControlDTO changeField = new IncomeBillControlDTO(name);
            // The changed field becomes the starting node of the graph, carrying the new value.
            // The service follows the control edges and fills resultMap with each field it decides
            // to change.
            changeField.setValue(newValue);
            // 有所改变的字段
            Map<String, IncomeBillControlDTO> resultMap = new LinkedHashMap<>(16);
            incomeProofBillService.fieldPropertyChanged(changeField, billData, fieldControlGraph,
                resultMap);
            // resultMap is a LinkedHashMap, so setFieldValue applies fields in the order the
            // service inserted them; true means values are written as well as states.
            List<IncomeBillControlDTO> controlList = new ArrayList<>(resultMap.values());
            setFieldValue(controlList, true);
        }
    }

    /**
     * 设置发生字段改变的字段的属性
     */
    private void setFieldValue(List<IncomeBillControlDTO> controlList, boolean isNeedSetValue) {
        // Each DTO's enable, visible and must flags are tri-state: null leaves that property
        // alone, while TRUE or FALSE puts the key into the matching list. The lists are applied in
        // six batch calls after the loop. Values, label texts and attachment clearing are applied
        // per field inside the loop.
        IViewHandle handle = this.getViewHandle(HandleTypeEnum.FIELDS_HANDLE);
        // 可编辑
        List<String> enable = new ArrayList<>(10);
        // 不可编辑
        List<String> disEnable = new ArrayList<>(10);
        // 显示
        List<String> show = new ArrayList<>(10);
        // 隐藏
        List<String> hide = new ArrayList<>(10);
        // 必录
        List<String> must = new ArrayList<>(10);
        // 非必录
        List<String> notMust = new ArrayList<>(10);
        for (IncomeBillControlDTO controlDTO : controlList) {
            String fieldKey = controlDTO.getFieldKey();
            // Behaviour depends on the control type: field edits get a value, labels get the DTO
            // value as text, and an attachment panel triggers clearing.
            Control control = getView().getControl(fieldKey);
            if (control instanceof FieldEdit) {
                // issuetype also rebuilds its paper and electronic label buttons before its value
                // is written.
                if ("issuetype".equals(fieldKey)) {
                    setIssueType(controlDTO);
                }
                // 设置值
                if (isNeedSetValue) {
                    // Skipped when called from initData, where the bill already holds its stored
                    // values and only control states are needed.
                    handle.setValue(getView(), fieldKey, controlDTO.getValue(), Boolean.FALSE);
                }
            } else if (control instanceof Label) {
                // 设置文本
                handle.setLabValue(getView(), fieldKey, String.valueOf(controlDTO.getValue()));
            } else if (control instanceof AttachmentPanel) {
                // A null or false value empties the control keyed attachmentpanel, whichever
                // attachment panel key the DTO named.
                if (controlDTO.getValue() == null || !(Boolean)controlDTO.getValue()) {
                    AttachmentPanel attachment = this.getView().getControl("attachmentpanel");
                    List<Map<String, Object>> attachmentData = attachment.getAttachmentData();
                    attachmentData.forEach(attachment::remove);
                }
            }
            Boolean isEnable = controlDTO.getEnable();
            Boolean isVisible = controlDTO.getVisible();
            Boolean isMust = controlDTO.getMust();
            // 设置可编辑不可编辑
            setControlList(isEnable, enable, disEnable, fieldKey);
            // 设置显示隐藏
            setControlList(isVisible, show, hide, fieldKey);
            // 设置必录非必录
            setControlList(isMust, must, notMust, fieldKey);
        }
        // 设置可编辑不可编辑
        handle.setEnable(getView(), enable, Boolean.TRUE);
        handle.setEnable(getView(), disEnable, Boolean.FALSE);
        // 设置显示隐藏
        handle.setVisible(this.getView(), show, Boolean.TRUE);
        handle.setVisible(this.getView(), hide, Boolean.FALSE);
        // 设置必录非必录
        handle.setMustInput(getView(), must, Boolean.TRUE);
        handle.setMustInput(getView(), notMust, Boolean.FALSE);
    }

    /**
     * 设置控件显示、可编辑、必录属性
     */
    private void setControlList(Boolean isCan, List<String> can, List<String> disCan,
        String fieldKey) {
        // A null flag means the graph gave no setting for this property, so the field stays out of
        // both lists and keeps its current state.
        if (isCan == null) {
            return;
        }
        if (isCan) {
            can.add(fieldKey);
        } else {
            disCan.add(fieldKey);
        }
    }

    /**
     * 初始化数据
     */
    private void initData() {
        DynamicObject billData = this.getModel().getDataEntity();
        // A billId of 0 marks a bill that is not yet saved; the saved-bill work below is skipped
        // in that case.
        Long billId = billData.getLong("id");
        String billStatus = billData.getString("billstatus");
        IFormView view = this.getView();
        // 设置单据状态按钮
        setBtn(billData);
        // Buttons are set first; then setFlex(TRUE) shows the content panel and hides the
        // placeholder used by the success page.
        setFlex(Boolean.TRUE);
        // A saved bill that does not use an uploaded template and has no print template reference
        // gets a warning; loading continues afterwards.
        if ((billId != 0L) && !billData.getBoolean("isuploadtpl") && billData.getDynamicObject(
            "printtpl") == null) {
            view.showMessage(ResManager.loadKDString("打印模板已被删除，请联系系统管理员。",
                "IncomeProofBillPlugin_0", "swc-hcss-formplugin"));
        }
        // Statuses A and G are the editable ones, matching the BUTTON_MAP entries that offer save
        // and submit. Every other status gets the read-only layout.
        if ("A".equals(billStatus) || "G".equals(billStatus)) {
            isEdit(Boolean.TRUE);
            // New bills skip this branch, since afterCreateNewData already set their initial
            // visibility. For a saved bill, the graph is replayed from applyreason so enable,
            // visible and mandatory states match the stored values; false keeps those values from
            // being overwritten.
            if (billId != 0L) {
                DynamicObject incomeTpl = billData.getDynamicObject("incometpl");
                if (incomeTpl == null) {
                    view.showMessage(
                        ResManager.loadKDString("无可用收入证明方案，无法申请。",
                            "IncomeProofDetailPlugin_1", "swc-hcss-formplugin"));
                    return;
                }
                // 控制关系图
                MutableGraph<IncomeBillControlDTO> fieldControlGraph =
                    incomeProofBillService.getFieldControlGraph();
                // 发生改变的字段
                IncomeBillControlDTO changeField = new IncomeBillControlDTO("applyreason");
                // 有所改变的字段
                Map<String, IncomeBillControlDTO> resultMap = new LinkedHashMap<>(16);
                incomeProofBillService.fieldInitData(changeField, billData, fieldControlGraph,
                    resultMap);
                List<IncomeBillControlDTO> controlList = new ArrayList<>(resultMap.values());
                setFieldValue(controlList, false);
            }
        } else {
            // Read-only layout: status label, collapsed detail rows, approval record and the
            // bill's attachment panel.
            isEdit(Boolean.FALSE);
            setBillStatus(billData);
            setFlexOpenOrClose(Boolean.FALSE);
            // 设置审批记录
            setApprovalRecord(billData.getString("id"));
            // 设置附件
            setAttachment(billData.getLong("id"));
        }
    }

    private void isEdit(Boolean isEdit) {
        // Shows exactly one of modifyflex and viewflex: TRUE shows the editing panel, FALSE the
        // viewing one.
        IViewHandle viewHandle = this.getViewHandle(HandleTypeEnum.FIELDS_HANDLE);
        viewHandle.setVisible(this.getView(), Collections.singletonList("modifyflex"), isEdit);
        viewHandle.setVisible(this.getView(), Collections.singletonList("viewflex"), !isEdit);
    }

    /**
     * 设置审批记录
     */
    private void setApprovalRecord(String billId) {
        FormShowParameter formShowParameter = this.getView().getFormShowParameter();
        String bizKey = (String)formShowParameter.getCustomParam("businessKey");
        String type = (String)formShowParameter.getCustomParam("type");
        // 无业务标识或已处理时显示
        Boolean isShow = SWCStringUtils.isEmpty(bizKey) || (SWCStringUtils.isNotEmpty(bizKey) && "handled".equals(type));
        FieldsHandle handle = (FieldsHandle)this.getViewHandle(HandleTypeEnum.FIELDS_HANDLE);
        handle.setVisible(this.getView(), Arrays.asList("approvaltitle", "approvalflex"), isShow);
        // The approval record for this bill id is bound into approvalrecordap only when the
        // section is visible.
        if (isShow) {
            handle.approvalRecordHideChat(this.getView(), "approvalrecordap", billId);
        }
    }

    private void setAttachment(Long billId) {
        // Binds the attachments stored for entity hcss_incomeproofbill under this bill id into
        // attachmentpanelap.
        AttachmentPanel attachment = this.getView().getControl("attachmentpanelap");
        attachment.bindData(
            incomeProofBillService.getAttachmentData("hcss_incomeproofbill", billId));
    }

    /**
     * 设置处理附件面板
     */
    private void setAttachmentHandle(Long billId) {
        // Binds the handling attachments from getDealAttachmentData; setBtn decides whether this
        // panel is visible.
        AttachmentPanel attachment = this.getView().getControl("attachmentpanelhandle");
        attachment.bindData(incomeProofBillService.getDealAttachmentData(billId));
    }

    private void setFiledVisible(DynamicObject billData, List<String> showList) {
        // Finds the detail rows that must stay hidden, removes them from the caller's showList in
        // place so the caller does not show them again, and hides them. Example: isuploadtpl
        // false, issuetype 1 and receive way mail hide flexisuploadtpl, flexattachmentpanel,
        // flexissuenum and flexreceiveway, and keep the recipient rows.
        boolean isUpload = billData.getBoolean("isuploadtpl");
        IViewHandle viewHandle = this.getViewHandle(HandleTypeEnum.FIELDS_HANDLE);
        List<String> hideFiledList = new ArrayList<>(10);
        if (isUpload) {
            hideFiledList.add("flexprinttpl");
        } else {
            hideFiledList.add("flexisuploadtpl");
            hideFiledList.add("flexattachmentpanel");
        }
        String issueType = billData.getString("issuetype");
        if ("1".equals(issueType)) {
            hideFiledList.add("flexissuenum");
            hideFiledList.add("flexreceiveway");
        }
        Long receiveWayId = billData.getLong("receiveway.id");
        // Recipient rows are kept only when the receive way id equals RECEIVEWAY_MAIL.
        if (!receiveWayId.equals(RECEIVEWAY_MAIL)) {
            hideFiledList.add("flexrecipient");
            hideFiledList.add("flexrecipientphone");
            hideFiledList.add("flexrecipientaddress");
        }
        showList.removeAll(hideFiledList);
        viewHandle.setVisible(this.getView(), hideFiledList, Boolean.FALSE);
        // The address label is filled even when its row has just been hidden.
        viewHandle.setLabValue(this.getView(), "recipientaddresslab",
            billData.getString("recipientaddress.name"));
    }

    /**
     * 设置单据状态
     */
    private void setBillStatus(DynamicObject billData) {
        String billStatus = billData.getString("billstatus");
        // Status labels are keyed by the lowercased status code. BILLSTATUSLIST is copied so
        // remove does not change the shared list; after the current code is removed, all other
        // labels are hidden and the current one is shown. Example: status C shows the label c.
        List<String> statusList = new ArrayList<>(BILLSTATUSLIST);
        statusList.remove(billStatus);
        List<String> labList = statusList.stream().map(String::toLowerCase).collect(Collectors.toList());
        IViewHandle viewHandle = this.getViewHandle(HandleTypeEnum.FIELDS_HANDLE);
        viewHandle.setVisible(this.getView(), labList, Boolean.FALSE);
        viewHandle.setVisible(this.getView(),
            Collections.singletonList(billStatus.toLowerCase()),
            Boolean.TRUE);
    }

    /**
     * 设置按钮
     */
    private void setBtn(DynamicObject billData) {
        String billStatus = billData.getString("billstatus");
        // BUTTON_MAP maps a status code to its buttons. Buttons listed for every other status are
        // hidden first, then the current status's buttons are shown, so a button shared by two
        // statuses, such as submit for A and G, ends visible. A status with no entry, such as C,
        // gets null here, and all listed buttons are hidden, including attachmentpanelhandle under
        // the empty key.
        List<String> showButtons = BUTTON_MAP.get(billStatus);
        List<String> hideButtons = new ArrayList<>(10);
        BUTTON_MAP.forEach((field, list) -> {
            if (!field.equals(billStatus)) {
                hideButtons.addAll(list);
            }
        });
        IViewHandle viewHandle = this.getViewHandle(HandleTypeEnum.FIELDS_HANDLE);
        viewHandle.setVisible(this.getView(), hideButtons, Boolean.FALSE);
        viewHandle.setVisible(this.getView(), showButtons, Boolean.TRUE);
        FormShowParameter formShowParameter = this.getView().getFormShowParameter();
        String bizKey = (String)formShowParameter.getCustomParam("businessKey");
        // The button bar shows only when the form was opened without a businessKey and the status
        // has buttons.
        viewHandle.setVisible(this.getView(), Collections.singletonList("btnflex"),
            SWCStringUtils.isEmpty(bizKey) && CollectionUtils.isNotEmpty(showButtons));
        // For status C with issue type 1, the handling attachment panel is shown and bound only
        // when the service returns at least one handling attachment.
        if ("C".equals(billStatus) && "1".equals(billData.getString("issuetype"))) {
            List<Map<String, Object>> dealAttachmentData =
                incomeProofBillService.getDealAttachmentData(billData.getLong("id"));
            if (!dealAttachmentData.isEmpty()) {
                viewHandle.setVisible(this.getView(),
                    Collections.singletonList("attachmentpanelhandle"), Boolean.TRUE);
                setAttachmentHandle(billData.getLong("id"));
            }
        }
    }

    private void setFlex(Boolean isShowContent) {
        IViewHandle viewHandle = this.getViewHandle(HandleTypeEnum.FIELDS_HANDLE);
        // perchflex and contentflex are never visible together: TRUE shows the content, FALSE the
        // placeholder that hosts the success page.
        viewHandle.setVisible(this.getView(), Collections.singletonList("perchflex"), !isShowContent);
        viewHandle.setVisible(this.getView(), Collections.singletonList("contentflex"), isShowContent);
    }

    /**
     * 展开或收起面板
     */
    private void setFlexOpenOrClose(Boolean isOpen) {
        IViewHandle viewHandle = this.getViewHandle(HandleTypeEnum.FIELDS_HANDLE);
        // showList holds the rows shown in both states; controlList holds the rows, and the
        // closeflex button, shown only when expanded. After removeAll, showList keeps
        // flexisuploadtpl, flexprinttpl, flexissuetype and flexissuenum. removeAll also drops both
        // copies of flexattachmentpanel.
        List<String> showList =
            Lists.newArrayList("flexisuploadtpl", "flexattachmentpanel", "flexprinttpl", "flexissuetype",
                "flexgetdate", "flexattachmentpanel", "flexorg", "flexrecipient", "flexrecipientphone",
                "flexrecipientaddress", FLEXDESC, "flexissuenum");
        List<String> controlList =
            Arrays.asList(CLOSE, FLEXDESC, "flexgetdate", "flexattachmentpanel", "flexorg", "flexrecipient",
                "flexrecipientphone", "flexrecipientaddress");
        showList.removeAll(controlList);
        viewHandle.setVisible(this.getView(), controlList, isOpen);
        viewHandle.setVisible(this.getView(), Collections.singletonList(OPEN), !isOpen);
        // Runs after controlList is toggled, so conditional rows in it, such as the recipient and
        // attachment rows, are hidden again when the bill's data rules them out. It also trims
        // showList before that list is shown.
        setFiledVisible(this.getModel().getDataEntity(), showList);
        viewHandle.setVisible(this.getView(), showList, Boolean.TRUE);
    }

    /**
     * 打开提交成功页面
     */
    private void openSubmitSuccessPage(Long billId) {
        MobileFormShowParameter parameter = new MobileFormShowParameter();
        // The success page goes into perchflex with the bill id as the incomeproofbill parameter;
        // afterDoOperation makes that container visible before calling this.
        parameter.getOpenStyle().setTargetKey("perchflex");
        parameter.setCustomParam("incomeproofbill", billId);
        IViewHandle viewHandle = this.getViewHandle(HandleTypeEnum.FORM_HANDLE);
        viewHandle.showForm(parameter, "hcss_incomeproofsuccess", ShowType.InContainer, null, null);
        this.getView().showForm(parameter);
    }

    private void setIssueType(String issueTypeLabValue) {
        // Click path for the labels: nothing happens when the clicked type is already the bill's
        // value; otherwise the labels are restyled first and then the new issuetype value is
        // written.
        DynamicObject billData = this.getModel().getDataEntity();
        String issueTypeValue = billData.getString("issuetype");
        if (issueTypeLabValue.equals(issueTypeValue)) {
            return;
        }
        IncomeBillControlDTO issueTypeControl = new IncomeBillControlDTO("issuetype");
        issueTypeControl.setValue(issueTypeLabValue);
        setIssueType(issueTypeControl);
        FieldsHandle handle = (FieldsHandle)this.getViewHandle(HandleTypeEnum.FIELDS_HANDLE);
        handle.setValue(getView(), "issuetype", issueTypeLabValue, Boolean.TRUE);
    }

    private void setIssueType(IncomeBillControlDTO issueTypeControl) {
        FieldsHandle handle = (FieldsHandle)this.getViewHandle(HandleTypeEnum.FIELDS_HANDLE);
        List<IncomeBillIssueTypeDTO> issueTypeList =
            incomeProofBillService.getIncomeBillMobileIssueType(issueTypeControl);
        // isVisible becomes TRUE at the first entry whose show is TRUE and then stays TRUE, so
        // issuetypeflex is shown when any label is, and hidden for an empty list. Example: show
        // values FALSE, TRUE, FALSE give a visible section.
        Boolean isVisible = Boolean.FALSE;
        for (IncomeBillIssueTypeDTO issueType : issueTypeList) {
            String key = issueType.getIssueType();
            Boolean show = issueType.getShow();
            isVisible = isVisible ? isVisible : show;
            handle.setVisible(this.getView(), Collections.singletonList(key), show);
            // 设置label的背景颜色
            handle.setControlCustomStyles(this.getView(), key, issueType.getCss());
            this.getView().updateView(key);
        }
        handle.setVisible(this.getView(), Collections.singletonList("issuetypeflex"), isVisible);
    }
}
