/*
 * Drives the list of income proof bills, which serves both the self-service and the agent bill
 * forms and branches on the bill form id. setFilter splits the rows by datasource. For the agent
 * form, filterContainerInit presets the creator filter and beforeCreateListColumns pins the
 * employee columns. The template filter picker offers only enabled templates. After receive,
 * unsubmit or abandon the list reloads, and a successful unsubmit also triggers a batch revocation
 * in hrcs.
 */
package kd.swc.hcss.formplugin.web.income;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.stream.Collectors;

import kd.bos.context.RequestContext;
import kd.bos.filter.FilterColumn;
import kd.bos.form.events.AfterDoOperationEventArgs;
import kd.bos.form.events.BeforeCreateListColumnsArgs;
import kd.bos.form.events.FilterContainerInitArgs;
import kd.bos.form.events.SetFilterEvent;
import kd.bos.form.field.events.BeforeFilterF7SelectEvent;
import kd.bos.list.BillList;
import kd.bos.mvc.list.ListView;
import kd.bos.orm.query.QFilter;
import kd.hr.hbp.business.servicehelper.HRMServiceHelper;
import kd.hr.hbp.common.util.DomainFactory;
import kd.swc.hcss.business.service.income.IncomeProofTplService;
import kd.swc.hcss.common.common.IncomeProofCommon;
import kd.swc.hcss.common.enums.HandleTypeEnum;
import kd.swc.hcss.formplugin.web.AbstractHcssListPlugin;

/**
 * 收入证明申请单列表
 *
 */
public final class IncomeProofBillList extends AbstractHcssListPlugin implements IncomeProofCommon {

    /**
     * Used only to fetch the ids of enabled print templates for the filter picker.
     */
    private IncomeProofTplService incomeProofTplService = DomainFactory.getInstance(IncomeProofTplService.class);

    @Override
    public void setFilter(SetFilterEvent e) {
        BillList source = (BillList) e.getSource();
        String billFormId = source.getBillFormId();
        // Agent bills show every row with datasource 2, while any other form shows only datasource
        // 1 rows created by the current user. For example, user 55 sees only their own datasource
        // 1 bills.
        if ("hcss_agentincomeproofbill".equals(billFormId)) {
            e.addCustomQFilter(new QFilter("datasource", "=", "2"));
        } else {
            e.addCustomQFilter(new QFilter("creator", "=", RequestContext.get().getCurrUserId()));
            e.addCustomQFilter(new QFilter("datasource", "=", "1"));

        }
    }

    @Override
    public void filterContainerInit(FilterContainerInitArgs args) {
        super.filterContainerInit(args);
        ListView view = (ListView) getView();
        String billFormId = view.getBillFormId();
        // Only the agent list presets creator.id to the current user, and it stays a default the
        // user can change, unlike the fixed creator filter in setFilter.
        if ("hcss_agentincomeproofbill".equals(billFormId)) {
            List<FilterColumn> commonFilterColumns = args.getCommonFilterColumns();
            commonFilterColumns.forEach(filterColumn -> {
                String fieldName = filterColumn.getFieldName();
                if ("creator.id".equals(fieldName)) {
                    // The filter default takes a string, so the numeric user id is concatenated
                    // with an empty string.
                    filterColumn.setDefaultValue(RequestContext.get().getCurrUserId() + "");
                }
            });
        }
    }

    @Override
    public void filterContainerBeforeF7Select(BeforeFilterF7SelectEvent args) {
        super.filterContainerBeforeF7Select(args);
        String fieldName = args.getFieldName();
        List<QFilter> filters = args.getQfilters();
        //只显示启用状态的自定义方案模版
        if ("printtpl.name".equals(fieldName)) {
            // The ids limit the template picker to enabled templates; an empty list would leave
            // nothing to choose.
            List<String> enablePrintTplIds = incomeProofTplService.getEnablePrintTplIds();
            filters.add(new QFilter("id", "in", enablePrintTplIds));
        }
    }

    @Override
    public void beforeCreateListColumns(BeforeCreateListColumnsArgs args) {
        ListView view = (ListView) getView();
        String billFormId = view.getBillFormId();
        // The agent list pins billno plus the employee name and number columns, while other lists
        // pin only billno.
        if ("hcss_agentincomeproofbill".equals(billFormId)) {
            getViewHandle(HandleTypeEnum.FIELDS_HANDLE)
                    .setFixed(getView(), args.getListColumns(), Arrays.asList(
                            "billno","employee.name","employee.empnumber"
                    ));
        } else {
            getViewHandle(HandleTypeEnum.FIELDS_HANDLE)
                    .setFixed(getView(), args.getListColumns(),
                            Collections.singletonList("billno"));
        }
    }

    @Override
    public void afterDoOperation(AfterDoOperationEventArgs args) {
        super.afterDoOperation(args);
        String operateKey = args.getOperateKey();
        if ("received".equals(operateKey) || "unsubmit".equals(operateKey)
                || "abandoned".equals(operateKey)) {
            getView().invokeOperation("refresh");
            // Revocation runs only for unsubmit and only when at least one row succeeded, so rows
            // that failed are not withdrawn.
            if ("unsubmit".equals(operateKey) && args.getOperationResult() != null && !args.getOperationResult().getSuccessPkIds().isEmpty()){
                // Primary keys are turned into strings before being passed with the current user
                // id to batchRevocation.
                List<String> successPkIdsList = args.getOperationResult().getSuccessPkIds().stream().map(Object::toString).collect(Collectors.toList());
                HRMServiceHelper.invokeHRMPService("hrcs","IHRCSActivityService","batchRevocation",new Object[]{successPkIdsList, RequestContext.get().getCurrUserId()});
            }
        }
    }

}
