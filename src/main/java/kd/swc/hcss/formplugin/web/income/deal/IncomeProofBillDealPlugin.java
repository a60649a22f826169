/*
 * Drives the income proof processing bill form: after data binding it sets button and field
 * visibility, employee details, field control rules, the calculated income entry rows and the
 * attachment panel. Operations are first checked by a service decorator picked by operation key,
 * and a failed check cancels the operation. Modal dialogs and confirm boxes report back through
 * closedCallBack and confirmCallBack, which re-invoke the same operation with option variables
 * such as exratedate or ignoreFlag. calIncomeInfo stores the exchange-rate map as JSON in the page
 * cache under "ratetable", and the ratetable operation reads it from there.
 */
package kd.swc.hcss.formplugin.web.income.deal;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.google.common.graph.MutableGraph;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.EventObject;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import kd.bos.dataentity.OperateOption;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.entity.datamodel.IDataModel;
import kd.bos.entity.validate.ErrorLevel;
import kd.bos.form.CloseCallBack;
import kd.bos.form.ConfirmCallBackListener;
import kd.bos.form.FormShowParameter;
import kd.bos.form.MessageBoxResult;
import kd.bos.form.ShowType;
import kd.bos.form.control.AttachmentPanel;
import kd.bos.form.events.AfterDoOperationEventArgs;
import kd.bos.form.events.BeforeDoOperationEventArgs;
import kd.bos.form.events.ClosedCallBackEvent;
import kd.bos.form.events.MessageBoxClosedEvent;
import kd.bos.form.operate.FormOperate;
import kd.bos.mvc.bill.BillModel;
import kd.bos.servicehelper.workflow.WorkflowServiceHelper;
import kd.bos.svc.util.print.PrtTaskResult;
import kd.hr.hbp.common.util.DomainFactory;
import kd.swc.hcss.business.handle.action.FieldsHandle;
import kd.swc.hcss.business.handle.action.FormHandle;
import kd.swc.hcss.business.handle.action.IViewHandle;
import kd.swc.hcss.business.model.income.IncomeBillControlDTO;
import kd.swc.hcss.business.model.income.IncomeDealCalResultDTO;
import kd.swc.hcss.business.service.income.IncomeProofBillService;
import kd.swc.hcss.business.web.income.billop.BaseOperation;
import kd.swc.hcss.common.common.IncomeProofCommon;
import kd.swc.hcss.common.entity.ExchangeRateDetailDTO;
import kd.swc.hcss.common.enums.HandleTypeEnum;
import kd.swc.hcss.common.util.BaseResult;
import kd.swc.hcss.formplugin.web.AbstractHcssBaseFormPlugin;
import kd.swc.hsbp.business.tab.UpdateTabNameHelper;
import kd.swc.hsbp.common.util.SWCStringUtils;

/**
 * 收入证明单：收入证明办理单据插件
 */
public final class IncomeProofBillDealPlugin extends AbstractHcssBaseFormPlugin implements IncomeProofCommon {

    /**
     * Obtained once per plugin instance through DomainFactory. All validation, calculation, button
     * lists and attachment lookups in this plugin go through it.
     */
    private IncomeProofBillService incomeProofBillService =
        DomainFactory.getInstance(IncomeProofBillService.class);

    @Override
    public void afterBindData(EventObject event) {
        super.afterBindData(event);
        // Runs after binding so initData sees the loaded bill. initData ends by clearing the
        // data-changed flag.
        initData();
        // Sets the tab title from the employee.name field.
        UpdateTabNameHelper.updateTabName(this.getView(), "employee.name");
    }

    @Override
    public void beforeDoOperation(BeforeDoOperationEventArgs args) {
        super.beforeDoOperation(args);
        final FormOperate source = (FormOperate) args.getSource();
        final OperateOption option = source.getOption();
        final String formOp = source.getOperateKey();
        // An id of 0 skips the reload below.
        final Long id = this.getModel().getDataEntity().getLong("id");
        final DynamicObject dataDeal = this.getModel().getDataEntity();
        // Keys in OP_LIST take the decorator path. The other branches handle single keys, and any
        // other key passes through untouched.
        if (OP_LIST.contains(formOp)) {
            // The bill is reloaded by id before validation, so the decorator sees stored data.
            // checkapprove keeps the in-memory entity, which checkApprove then calculates on.
            if (id != 0L && !"checkapprove".equals(formOp)) {
                // 重新加载当前实体
                BillModel model = (BillModel) this.getView().getService(IDataModel.class);
                model.load(id);
            }
            // ignoreFlag "1" is set by confirmCallBack and closedCallBack when they re-invoke an
            // operation. On that second pass the operation runs without repeating the decorator
            // check.
            final String ignoreValue = option.getVariableValue("ignoreFlag", "");
            if (SWCStringUtils.equals("1", ignoreValue)) {
                return;
            }
            // The decorator is chosen by operation key. Its beforeOperation receives this plugin
            // as well as the entity and the option.
            BaseOperation decorator = this.incomeProofBillService.decorator(formOp);
            BaseResult<?> baseResult = decorator.beforeOperation(dataDeal, option, this);
            // On failure the operation is cancelled. The result goes to FormHandle with a
            // ConfirmCallBackListener whose id is the operation key, so a confirm answer comes
            // back to confirmCallBack. For "firmcommit", Yes re-invokes the operation with
            // ignoreFlag. The form is then refreshed.
            if (!baseResult.isSuccess()) {
                args.setCancel(true);
                FormHandle handle = (FormHandle) this.getViewHandle(HandleTypeEnum.FORM_HANDLE);
                handle.dealOperationResult(this.getView(), baseResult, new ConfirmCallBackListener(formOp, this));
                this.getView().invokeOperation("refresh");
                return;
            }
            if ("checkapprove".equals(formOp)) {
                // Can cancel the operation to ask for an exchange-rate date first.
                this.checkApprove(args, dataDeal, option, id);
            }
            if ("viewflowchart".equals(formOp)) {
                // For viewflowchart the decorator data is a JSONObject carrying datasource and id.
                // The operation is cancelled because the flowchart is opened directly.
                JSONObject json = (JSONObject) baseResult.getData();
                args.setCancel(true);
                WorkflowServiceHelper.viewFlowchartWithEntityNumber(this.getView().getPageId(),
                    json.getString("datasource"), json.getLong("id"));
            }
        } else if ("saveincomeinfo".equals(formOp)) {
            BaseOperation decorator = this.incomeProofBillService.decorator(formOp);
            // Uses the single-argument beforeOperation overload. Unlike the OP_LIST path, a
            // failure here cancels without refreshing the form.
            BaseResult<?> baseResult = decorator.beforeOperation(this.getModel().getDataEntity());
            if (!baseResult.isSuccess()) {
                args.setCancel(true);
                FormHandle handle = (FormHandle) this.getViewHandle(HandleTypeEnum.FORM_HANDLE);
                handle.dealOperationResult(this.getView(), baseResult, new ConfirmCallBackListener(formOp, this));
            }
        } else if ("modify".equals(formOp)) {
            // The bill is checked as a one-element array. On success the operation goes on and the
            // form switches to edit mode; on failure it is cancelled.
            BaseResult<?> baseResult =
                this.incomeProofBillService.beforeSscOperation(new DynamicObject[] {this.getModel().getDataEntity()});
            if (baseResult.isSuccess()) {
                this.setIncomeInfoEnableEdit(Boolean.TRUE);
                FieldsHandle handle = (FieldsHandle) this.getViewHandle(HandleTypeEnum.FIELDS_HANDLE);
                // 法人实体可编辑
                handle.setEnable(this.getView(), Collections.singletonList("lawentity"), Boolean.TRUE);
                // 显示保存按钮
                handle.setVisible(this.getView(), Collections.singletonList("save"), Boolean.TRUE);
                // 隐藏提交和修改按钮
                handle.setVisible(this.getView(), Arrays.asList("modify", "firmcommit"), Boolean.FALSE);
            } else {
                args.setCancel(true);
                this.getView().showErrorNotification(baseResult.getMessage());
            }
        } else if ("ratetable".equals(formOp)) {
            // JSON written by calIncomeInfo. It is passed to the hcss_ratedetail modal as a custom
            // parameter.
            String rateTable = this.getView().getPageCache().get("ratetable");
            FormShowParameter parameter = new FormShowParameter();
            Map<String, Object> map = new HashMap<String, Object>(16);
            map.put("ratetable", rateTable);
            this.getViewHandle(HandleTypeEnum.FORM_HANDLE).showForm(parameter,
                "hcss_ratedetail", ShowType.Modal, new CloseCallBack(this, "hcss_ratedetail"), map);
            this.getView().showForm(parameter);
        }
    }

    /**
     * Needs a rate date only if at least one revenue field of the print template has exratedate
     * "1". On the first pass the option has no date, so the hcss_checkapprove modal opens and the
     * operation is cancelled. When that modal returns OK, closedCallBack re-invokes checkapprove
     * with the date as JSON. The second pass parses it and calculates. If no field needs a date,
     * the calculation runs with a null date and the operation is not cancelled.
     */
    private void checkApprove(BeforeDoOperationEventArgs args, final DynamicObject dataDeal, final OperateOption option,
        final Long id) {
        final DynamicObjectCollection revenueFieldCol =
            this.incomeProofBillService.getRevenueFieldCol(dataDeal.getString("printtpl.id"));
        final boolean isNeedExrateDate = revenueFieldCol.stream()
            .anyMatch(revenueField -> "1".equals(revenueField.getString("exratedate")));
        Date date = null;
        final String exrateDate = option.getVariableValue("exratedate", "");
        if (SWCStringUtils.isNotEmpty(exrateDate)) {
            date = JSON.parseObject(exrateDate, Date.class);
        }
        if (isNeedExrateDate && date == null) {
            final IViewHandle handle = this.getViewHandle(HandleTypeEnum.FORM_HANDLE);
            final FormShowParameter parameter = new FormShowParameter();
            final Map<String, Object> customParam = new HashMap<String, Object>(16);
            // In the hstc show mode the dialog receives all of this form's custom parameters, plus
            // the bill id.
            if ("hstc".equals(this.getView().getFormShowParameter().getCustomParam("showway"))) {
                customParam.putAll(this.getView().getFormShowParameter().getCustomParams());
            }
            customParam.put("id", id);
            handle.showForm(parameter, "hcss_checkapprove", ShowType.Modal,
                new CloseCallBack(this, "hcss_checkapprove"), customParam);
            this.getView().showForm(parameter);
            args.setCancel(true);
            return;
        }
        this.calIncomeInfo(dataDeal, revenueFieldCol, date);
    }

    @Override
    public void afterDoOperation(AfterDoOperationEventArgs args) {
        super.afterDoOperation(args);
        final String operateKey = args.getOperateKey();
        // Post-processing runs only for keys in OP_REFRESH_LIST and only when at least one primary
        // key succeeded.
        if (OP_REFRESH_LIST.contains(operateKey) && !args.getOperationResult().getSuccessPkIds().isEmpty()) {
            BaseOperation decorator = this.incomeProofBillService.decorator(operateKey);
            final BaseResult<?> baseResult = decorator.afterOperation(args);
            if (baseResult.isSuccess()) {
                // For issued, the decorator data is a map of print bill lists. A print task id is
                // fetched, preview attachments are built for this page, and a print preview is
                // shown.
                if ("issued".equals(operateKey)) {
                    final Map<String, List<Object>> printBillMap =
                        (Map<String, List<Object>>) baseResult.getData();
                    final String taskId = this.incomeProofBillService.getPreviewIncomeProofBillPdfTaskId();
                    final List<PrtTaskResult.Attach> attachList = this.incomeProofBillService
                        .getPreviewIncomeProofBillPdfAttachList(taskId, printBillMap, this.getView().getPageId());
                    ((FormHandle) this.getViewHandle(HandleTypeEnum.FORM_HANDLE)).printPreview(this.getView(), taskId,
                        attachList);
                }
                // Refreshes after any successful post-processing, issued or not.
                this.getView().invokeOperation("refresh");
            } else {
                this.getView().showErrorNotification(baseResult.getMessage());
            }
        }
        // Runs after every operation, whatever its key or result, so the attachment panel shows
        // current files.
        this.setAttachment(this.getModel().getDataEntity());
    }

    @Override
    public void closedCallBack(final ClosedCallBackEvent event) {
        super.closedCallBack(event);
        final String actionId = event.getActionId();
        // The dialog returns isOk and exratedate. The date is serialised with JSON.toJSONString
        // here and parsed back with JSON.parseObject in checkApprove. The return keeps this action
        // id out of the branch below.
        if ("hcss_checkapprove".equals(actionId)) {
            final Map<String, Object> returnData = (Map<String, Object>) event.getReturnData();
            if (returnData != null && ((Boolean) returnData.get("isOk"))) {
                final Date exrateDate = (Date) returnData.get("exratedate");
                final OperateOption option = OperateOption.create();
                option.setVariableValue("exratedate", JSON.toJSONString(exrateDate));
                this.getView().invokeOperation("checkapprove", option);
            }
            return;
        }
        // The resign dialog returns a lawentity, which is passed on as JSON. ignoreFlag "1" makes
        // beforeDoOperation skip decorator validation if resign is an OP_LIST key.
        if ("hcss_dealresign".equals(actionId)) {
            final Map<String, Object> returnData = (Map<String, Object>) event.getReturnData();
            if (returnData != null && ((Boolean) returnData.get("isOk"))) {
                final OperateOption option = OperateOption.create();
                option.setVariableValue("lawentity", JSON.toJSONString(returnData.get("lawentity")));
                option.setVariableValue("ignoreFlag", "1");
                this.getView().invokeOperation("resign", option);
            }
        }
    }

    @Override
    public void confirmCallBack(final MessageBoxClosedEvent messageBoxClosedEvent) {
        super.confirmCallBack(messageBoxClosedEvent);
        final String callBackId = messageBoxClosedEvent.getCallBackId();
        // Only a Yes to the firmcommit confirmation acts. The operation is re-invoked with
        // ignoreFlag so the same check and prompt are not repeated.
        if ("firmcommit".equals(callBackId) && messageBoxClosedEvent.getResult().equals(MessageBoxResult.Yes)) {
            final OperateOption option = OperateOption.create();
            option.setVariableValue("ignoreFlag", "1");
            this.getView().invokeOperation(callBackId, option);
        }
    }

    private void initData() {
        // Order matters here. setFieldInfo hides incomeinfo and ratetableflex, and
        // autoCalIncomeInfo may then show them again. Clearing the data-changed flag last keeps
        // the rebuilt entry rows from marking the bill as modified.
        final DynamicObject dataDeal = this.getModel().getDataEntity(true);
        // 处理按钮
        this.setVisibleBtn(dataDeal);
        // 设置员工信息
        this.setEmployeeInfo(dataDeal);
        // 收入字段设置
        this.setFieldInfo(dataDeal);
        // 计算并呈现收入信息
        this.autoCalIncomeInfo(dataDeal);
        // 设置附件
        this.setAttachment(dataDeal);
        // 初始化后将值变更为false
        this.getModel().setDataChanged(false);
    }

    /**
     * 根据单据状态自动计算收入信息
     *
     * @param dataDeal 源单
     */
    private void autoCalIncomeInfo(final DynamicObject dataDeal) {
        // 上传模板情况不需要计算收入字段
        boolean isUpload = dataDeal.getBoolean("isuploadtpl");
        // Upload-template bills have no calculated income fields.
        if (isUpload) {
            return;
        }
        String billStatus = dataDeal.getString("billstatus");
        String dealStatus = dataDeal.getString("dealstatus");
        // && binds tighter than ||. Calculation runs when billstatus is "C" with an empty
        // dealstatus, or when dealstatus is "A" whatever the bill status. For example, billstatus
        // "B" with dealstatus "A" gives true, and "C" with "K" gives false.
        boolean isCal = "C".equals(billStatus) && SWCStringUtils.isEmpty(dealStatus) || "A".equals(dealStatus);
        if (!isCal) {
            return;
        }
        final DynamicObjectCollection revenueFieldCol =
            this.incomeProofBillService.getRevenueFieldCol(dataDeal.getString("printtpl.id"));
        // No rate date is chosen on automatic calculation.
        this.calIncomeInfo(dataDeal, revenueFieldCol, null);
    }

    /**
     * 计算并呈现收入信息，如果存在问题则显示错误明细弹窗
     *
     * @param dataDeal 收入证明单数据
     * @param revenueFieldCol 打印模板绑定的收入字段列表
     * @param exrateDate 选择的汇率日期
     */
    private void calIncomeInfo(final DynamicObject dataDeal, final DynamicObjectCollection revenueFieldCol,
        final Date exrateDate) {
        IncomeDealCalResultDTO resultDTO = this.incomeProofBillService.calIncomeInfo(dataDeal, revenueFieldCol,
            exrateDate);
        // A null result is reported as a deleted print template, and no entries are changed.
        if (resultDTO == null) {
            this.getView().showErrorNotification(ResManager.loadKDString("打印模板已被删除，请联系系统管理员。", "IncomeProofBillPlugin_0",
                "swc-hcss-formplugin"));
            return;
        }
        // The rate map is keyed first by revenue field id. It is cached as JSON for the ratetable
        // operation, and the rate panel is shown only when the map is non-empty.
        Map<Long, Map<Long, ExchangeRateDetailDTO>> revenueFieldRateMap = resultDTO.getRevenueFieldRateMap();
        final IViewHandle viewHandle = this.getViewHandle(HandleTypeEnum.FIELDS_HANDLE);
        viewHandle.setVisible(this.getView(), Collections.singletonList("incomeinfo"), Boolean.TRUE);
        // Runs before createIncomeEntry, so its row map is built from the entry rows present
        // before the rebuild.
        this.setIncomeInfoEnableEdit(Boolean.TRUE);
        this.getView().getPageCache().put("ratetable", JSON.toJSONString(revenueFieldRateMap));
        viewHandle.setVisible(this.getView(), Collections.singletonList("ratetableflex"), !revenueFieldRateMap.isEmpty());
        // 设置结果值
        this.createIncomeEntry(resultDTO.getResultMap());
        // Errors from all revenue fields are merged into a set, so a repeated message appears
        // once. Entries are already written at this point, so errors only add a warning form.
        Map<Long, Set<String>> errorMap = resultDTO.getErrorMap();
        if (!errorMap.isEmpty()) {
            Set<String> errorSet = new HashSet<>(16);
            errorMap.forEach((id, errors) -> {
                errorSet.addAll(errors);
            });
            // 展示核算异常
            this.getViewHandle(HandleTypeEnum.FORM_HANDLE).showOperationResultForm(this.getView(),
                ErrorLevel.Warning,
                ResManager.loadKDString("计算", "CheckApprovePlugin_0", "swc-hcss-formplugin"),
                ResManager.loadKDString("核定收入结果", "CheckApprovePlugin_1", "swc-hcss-formplugin"),
                new ArrayList<String>(errorSet));
        }
    }

    /**
     * 初始化核算结果分录信息
     *
     * @param resultMap 分录收入信息
     */
    private void createIncomeEntry(final Map<Long, List<String>> resultMap) {
        final IViewHandle viewHandle = this.getViewHandle(HandleTypeEnum.ENTRY_HANDLE);
        // deleteEntry on entryentity runs before batch creation, so each calculation rebuilds the
        // entry from resultMap.
        viewHandle.deleteEntry(this.getModel(), "entryentity", null);
        final List<Map<String, Object>> fieldMapList = new ArrayList<>(resultMap.size());
        resultMap.forEach((revenueFieldId, resultList) -> {
            Map<String, Object> fieldMap = new HashMap<>(16);
            String calValue;
            // A null list gives an empty string, and several values are joined with commas:
            // ["100","200"] becomes "100,200". checkvalue starts equal to calvalue.
            if (resultList == null) {
                calValue = "";
            } else {
                calValue = String.join(",", resultList);
            }
            fieldMap.put("revenuefield", revenueFieldId);
            fieldMap.put("calvalue", calValue);
            fieldMap.put("checkvalue", calValue);
            // 核算结果说明默认为空
            fieldMap.put("entdescription", "");
            fieldMapList.add(fieldMap);
        });
        // Creates one row per resultMap entry, in the map's iteration order.
        viewHandle.batchCreateNewEntryRow(this.getView(), "entryentity", fieldMapList);
    }

    private void setFieldInfo(final DynamicObject dataDeal) {
        // The control graph and one LinkedHashMap are shared across both fieldInitData calls.
        // Results from applyreason and lawentity gather in it in insertion order.
        MutableGraph<IncomeBillControlDTO> fieldControlGraph =
            this.incomeProofBillService.getDealFieldControlGraph();
        Map<String, IncomeBillControlDTO> resultMap = new LinkedHashMap<>(16);
        IncomeBillControlDTO changeField = new IncomeBillControlDTO("applyreason");
        // 加载申请原因字段控制权限（结果存入map中）
        this.incomeProofBillService.fieldInitData(changeField, dataDeal, fieldControlGraph, resultMap);
        changeField = new IncomeBillControlDTO("lawentity");
        // 加载法人实体字段控制权限（结果存入map中）
        this.incomeProofBillService.fieldInitData(changeField, dataDeal, fieldControlGraph, resultMap);
        List<IncomeBillControlDTO> controlList = new ArrayList<>(resultMap.values());
        // 展示字段控制权限
        this.setFieldValue(controlList);
        String dealStatus = dataDeal.getString("dealstatus");
        String issueType = dataDeal.getString("issuetype");
        List<String> hideKey = new ArrayList<>(10);
        List<String> showKey = new ArrayList<>(10);
        // 处理状态不为A且非上传模板时显示收入信息，设置不可编辑
        if ((!"A".equals(dealStatus)) && (!dataDeal.getBoolean("isuploadtpl"))) {
            showKey.add("incomeinfo");
            this.setIncomeInfoEnableEdit(Boolean.FALSE);
        } else {
            // 否则隐藏收入信息
            hideKey.add("incomeinfo");
        }
        // 未核定且无分录时隐藏收入信息
        if (!dataDeal.getBoolean("ischeck") && dataDeal
            .getDynamicObjectCollection("entryentity").isEmpty()) {
            hideKey.add("incomeinfo");
            showKey.remove("incomeinfo");
        }
        // 汇率明细不可见
        hideKey.add("ratetableflex");
        // 开具类型为1且处理状态为K时附件可见
        if ("1".equals(issueType) && "K".equals(dealStatus)) {
            showKey.add("attachmentpanel");
        } else {
            // 否则，隐藏附件信息
            hideKey.add("attachmentpanel");
        }
        IViewHandle handle = this.getViewHandle(HandleTypeEnum.FIELDS_HANDLE);
        handle.setVisible(this.getView(), showKey, Boolean.TRUE);
        handle.setVisible(this.getView(), hideKey, Boolean.FALSE);
    }

    /**
     * Splits each DTO's three Boolean flags into on and off lists. A null flag leaves that aspect
     * of the field as it is. All fields are then applied in six batched handle calls.
     */
    private void setFieldValue(final List<IncomeBillControlDTO> controlList) {
        IViewHandle handle = this.getViewHandle(HandleTypeEnum.FIELDS_HANDLE);
        List<String> enable = new ArrayList<>(10);
        List<String> disEnable = new ArrayList<>(10);
        List<String> show = new ArrayList<>(10);
        List<String> hide = new ArrayList<>(10);
        List<String> must = new ArrayList<>(10);
        List<String> notMust = new ArrayList<>(10);
        for (IncomeBillControlDTO controlDTO : controlList) {
            String fieldKey = controlDTO.getFieldKey();
            final Boolean isEnable = controlDTO.getEnable();
            final Boolean isVisible = controlDTO.getVisible();
            final Boolean isMust = controlDTO.getMust();
            setControlList(isEnable, enable, disEnable, fieldKey);
            setControlList(isVisible, show, hide, fieldKey);
            setControlList(isMust, must, notMust, fieldKey);
        }
        handle.setEnable(this.getView(), enable, Boolean.TRUE);
        handle.setEnable(this.getView(), disEnable, Boolean.FALSE);
        handle.setVisible(this.getView(), show, Boolean.TRUE);
        handle.setVisible(this.getView(), hide, Boolean.FALSE);
        handle.setMustInput(this.getView(), must, Boolean.TRUE);
        handle.setMustInput(this.getView(), notMust, Boolean.FALSE);
    }

    /**
     * TRUE adds the key to can and FALSE to disCan. null adds it to neither, so the field's
     * current state stays.
     */
    private void setControlList(Boolean isCan, final List<String> can, final List<String> disCan, final String fieldKey) {
        if (isCan == null) {
            return;
        }
        if (isCan) {
            can.add(fieldKey);
        } else {
            disCan.add(fieldKey);
        }
    }

    private void setEmployeeInfo(final DynamicObject dataDeal) {
        // 赋值员工头像
        IViewHandle handle = this.getViewHandle(HandleTypeEnum.FIELDS_HANDLE);
        // setValueNotChanged keeps the avatar from making the model dirty.
        handle.setValueNotChanged(this.getView(), "headsculpture",
            dataDeal.getString("employee.headsculpture"));
        DynamicObject dataBill = this.getModel().getDataEntity();
        // Each icon and field pair shows only when its value is present. For example, an empty
        // phone hides both vectorapphone and phone.
        handle.setVisible(this.getView(), Arrays.asList("vectorposition", "position"),
            dataBill.getDynamicObject("position") != null);
        handle.setVisible(this.getView(), Arrays.asList("vectorapadminorg", "adminorg"),
            dataBill.getDynamicObject("adminorg") != null);
        handle.setVisible(this.getView(), Arrays.asList("vectorapcompany", "company"),
            dataBill.getDynamicObject("company") != null);
        handle.setVisible(this.getView(), Arrays.asList("vectorapphone", "phone"),
            SWCStringUtils.isNotEmpty(dataBill.getString("phone")));
    }

    private void setVisibleBtn(final DynamicObject dataDeal) {
        // 处理按钮
        final String dealStatus = dataDeal.getString("dealstatus");
        final String isUpload = dataDeal.getString("isuploadtpl");
        final String issueType = dataDeal.getString("issuetype");
        // The position of each value in this array is what showHideButtons receives: dealstatus,
        // isuploadtpl, issuetype.
        String[] btnArray = new String[] {dealStatus, isUpload, issueType};
        Map<String, List<String>> showHideButtons = this.incomeProofBillService.showHideButtons(btnArray);
        List<String> showButtons = showHideButtons.get("showButtons");
        List<String> hideButtons = showHideButtons.get("hideButtons");
        final IViewHandle handle = this.getViewHandle(HandleTypeEnum.FIELDS_HANDLE);
        // Hiding runs before showing, so a button in both lists ends up visible.
        handle.setVisible(this.getView(), hideButtons, Boolean.FALSE);
        handle.setVisible(this.getView(), showButtons, Boolean.TRUE);
    }

    private void setAttachment(final DynamicObject billData) {
        // The bill name is resolved from the datasource field. Attachments for that name and the
        // bill id are bound to the customtpl panel.
        final String name = this.incomeProofBillService.getBillNameByDataSource(billData.getString("datasource"));
        final AttachmentPanel attachment =
            this.getView().getControl("customtpl");
        attachment.bindData(this.incomeProofBillService.getAttachmentData(name, billData.getLong("id")));
    }

    /**
     * 设置分录中的核算结果是否可编辑
     *
     * @param isEdit 是否可编辑
     */
    private void setIncomeInfoEnableEdit(final Boolean isEdit) {
        Boolean isEnable = isEdit;
        // In the hstc show mode with ifPending "true", editing is always off whatever isEdit says.
        // For example, modify in that mode still hides checkapprove and locks the entry cells.
        if ("hstc".equals(this.getView().getFormShowParameter().getCustomParam("showway"))
            && "true".equals(this.getView().getFormShowParameter().getCustomParam("ifPending"))) {
            // hstc待办场景下不可编辑
            isEnable = false;
        }
        final FieldsHandle handle = (FieldsHandle) this.getViewHandle(HandleTypeEnum.FIELDS_HANDLE);
        // The checkapprove button is visible exactly when the income entry is editable.
        handle.setVisible(this.getView(), Collections.singletonList("checkapprove"), isEnable);
        List<String> fields = Arrays.asList("checkvalue", "entdescription");
        DynamicObjectCollection entryCol =
            this.getModel().getDataEntity(true).getDynamicObjectCollection("entryentity");
        // Maps each current row index to checkvalue and entdescription. An empty entry gives an
        // empty map, and only rows present at this call are covered.
        Map<Integer, List<String>> rowFieldMap = new HashMap<>(entryCol.size());
        for (int index = 0; index < entryCol.size(); index++) {
            rowFieldMap.put(index, fields);
        }
        handle.setEntryEnable(this.getView(), rowFieldMap, isEnable);
    }
}
