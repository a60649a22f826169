/*
 * List plugin for income proof templates. It clears the default organisation filter and limits the
 * reason filter picker by a data rule. Enable, audit, unaudit and disable are checked against the
 * selected rows before they run. A failed check either blocks the operation with an error or asks
 * for confirmation. On Yes, confirmCallBack re-runs the same operation with ignoreFlag set to 1,
 * and beforeDoOperation then skips the check, so each confirmation allows exactly one pass.
 */
package kd.swc.hcss.formplugin.web.income;

import java.util.List;

import kd.bos.dataentity.OperateOption;
import kd.bos.entity.datamodel.ListSelectedRowCollection;
import kd.bos.filter.FilterColumn;
import kd.bos.form.ConfirmCallBackListener;
import kd.bos.form.MessageBoxResult;
import kd.bos.form.events.BeforeDoOperationEventArgs;
import kd.bos.form.events.FilterContainerInitArgs;
import kd.bos.form.events.MessageBoxClosedEvent;
import kd.bos.form.field.events.BeforeFilterF7SelectEvent;
import kd.bos.form.operate.FormOperate;
import kd.bos.mvc.list.ListView;
import kd.bos.orm.query.QFilter;
import kd.hr.hbp.common.util.DomainFactory;
import kd.swc.hcss.business.handle.action.IViewHandle;
import kd.swc.hcss.business.service.income.AppliyReasonService;
import kd.swc.hcss.business.service.income.IncomeProofTplService;
import kd.swc.hcss.business.web.incometpl.TplBaseOperation;
import kd.swc.hcss.common.common.IncomeProofTplCommon;
import kd.swc.hcss.common.enums.HandleTypeEnum;
import kd.swc.hcss.common.util.BaseResult;
import kd.swc.hcss.formplugin.web.AbstractHcssListPlugin;
import kd.swc.hsbp.common.util.SWCStringUtils;

/**
 * 收入证明方案列表插件
 */
public final class IncomeProofTplList extends AbstractHcssListPlugin implements IncomeProofTplCommon {

    /**
     * Supplies a per-operation validator for the selected template rows.
     */
    private IncomeProofTplService incomeProofTplService = DomainFactory.getInstance(IncomeProofTplService.class);
    /**
     * Supplies the data-rule filter for the apply-reason picker.
     */
    private AppliyReasonService appliyReasonService = DomainFactory.getInstance(AppliyReasonService.class);

    @Override
    public void filterContainerInit(FilterContainerInitArgs args) {
        super.filterContainerInit(args);

        List<FilterColumn> commonFilterColumns = args.getCommonFilterColumns();
        commonFilterColumns.forEach(filterColumn -> {
            String fieldName = filterColumn.getFieldName();
            if ("org.name".equals(fieldName)) {
                // Resets the org.name filter default to an empty value, so the list opens without
                // an organisation preset.
                filterColumn.setDefaultValue("");
            }

        });


    }


    @Override
    public void filterContainerBeforeF7Select(BeforeFilterF7SelectEvent args) {
        super.filterContainerBeforeF7Select(args);
        String fieldName = args.getFieldName();
        List<QFilter> filters = args.getQfilters();
        if ("reason.fbasedataid.name".equals(fieldName)) {
            // The filter comes from the data rules of the app id returned by getCheckRightAppId
            // for the given code.
            filters.add(appliyReasonService.getDataRuleViewFilter(getCheckRightAppId("33EUPRZ1Q202")));
        }
    }


    @Override
    public void beforeDoOperation(BeforeDoOperationEventArgs args) {
        super.beforeDoOperation(args);
        FormOperate source = (FormOperate) args.getSource();
        String formOp = source.getOperateKey();
        // Only these four operations are checked, and any other key passes through untouched.
        switch (formOp) {
            case "enable":
            case "audit":
            case "unaudit":
            case "disable":
                OperateOption option = source.getOption();
                // A missing variable falls back to an empty string, so only an explicit 1 from the
                // confirm callback skips the check.
                String ignoreValue = option.getVariableValue("ignoreFlag", "");
                if (SWCStringUtils.equals("1", ignoreValue)) {
                    // 进行一次忽略继续操作
                } else {
                    ListSelectedRowCollection listSelectedData = ((ListView) getView()).getSelectedRows();
                    TplBaseOperation operation = incomeProofTplService.decorator(formOp);
                    // Validates all selected rows together, using the validator picked for this
                    // operation key.
                    BaseResult<?> baseResult = operation.beforeOperation(listSelectedData);
                    if (!baseResult.isSuccess()) {
                        args.setCancel(true);
                        String message = baseResult.getMessage();
                        // A tip-type failure asks for a second confirmation, with the operation
                        // key as callback id, while any other failure only shows the message; both
                        // cancel this run.
                        if (baseResult.isTip()) {
                            IViewHandle viewHandle = getViewHandle(HandleTypeEnum.FORM_HANDLE);
                            viewHandle.showSecondConfirm(getView(), message, new ConfirmCallBackListener(formOp, this), null);
                        } else {
                            getView().showErrorNotification(message);
                        }
                    }
                }
                break;
        }
    }

    @Override
    public void confirmCallBack(MessageBoxClosedEvent messageBoxClosedEvent) {
        super.confirmCallBack(messageBoxClosedEvent);
        String key = messageBoxClosedEvent.getCallBackId();
        switch (key) {
            case "enable":
            case "audit":
            case "unaudit":
            case "disable":
                // For example, answering Yes to a disable prompt invokes disable again with
                // ignoreFlag 1, and that run skips the check above; answering No leaves the
                // operation cancelled.
                if (MessageBoxResult.Yes.equals(messageBoxClosedEvent.getResult())) {
                    OperateOption option = OperateOption.create();
                    option.setVariableValue("ignoreFlag", "1");
                    this.getView().invokeOperation(key, option);
                }
                break;
        }
    }
}
