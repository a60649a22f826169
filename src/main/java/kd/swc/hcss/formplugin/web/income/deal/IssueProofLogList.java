/*
 * Restricts a list of issued-proof log records, and the pickers in its filter panel, to what the
 * current user may see, and opens the linked proof bill when its number is clicked. One
 * IncomeProofBillService, created in the constructor, supplies three things: the permitted bill
 * ids, the organisation data-permission scope, and the mapping from a log row to its bill.
 * setFilter narrows the list rows, and filterContainerBeforeF7Select narrows the pickers.
 * billListHyperLinkClick replaces the default link action by opening the bill in view mode.
 */
package kd.swc.hcss.formplugin.web.income.deal;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kd.bos.bill.BillShowParameter;
import kd.bos.bill.OperationStatus;
import kd.bos.dataentity.Tuple;
import kd.bos.form.ShowType;
import kd.bos.form.events.HyperLinkClickArgs;
import kd.bos.form.events.SetFilterEvent;
import kd.bos.form.field.events.BeforeFilterF7SelectEvent;
import kd.bos.list.BillList;
import kd.bos.orm.query.QFilter;
import kd.hr.hbp.common.util.DomainFactory;
import kd.swc.hcss.business.handle.action.IViewHandle;
import kd.swc.hcss.business.service.income.IncomeProofBillService;
import kd.swc.hcss.common.common.IncomeProofCommon;
import kd.swc.hcss.common.enums.HandleTypeEnum;
import kd.swc.hcss.formplugin.web.AbstractHcssListPlugin;

/**
 * @Description 开具证明记录列表插件
 */
public final class IssueProofLogList extends AbstractHcssListPlugin implements IncomeProofCommon {
    /**
     * 证明单bos方法服务
     **/
    private IncomeProofBillService incomeProofBillService;

    /**
     * 物理构造函数
     **/
    public IssueProofLogList() {
        this.incomeProofBillService = DomainFactory.getInstance(IncomeProofBillService.class);
    }

    public void setFilter(SetFilterEvent e) {
        // When the list is opened with the custom parameter isSelect set to true, no permission
        // filter is added at all; a missing or false value falls through to the filter below.
        Boolean isSelect = (Boolean) this.getView().getFormShowParameter().getCustomParam("isSelect");
        if (isSelect != null && isSelect) {
            return;
        }
        // Only log rows whose incomeproofbill id is among the bill ids the service returns for the
        // checked app id are kept.
        e.addCustomQFilter(new QFilter("incomeproofbill", "in", this.incomeProofBillService.getIncomeProofBillIdListByFilter(getCheckRightAppId("33EUPRZ1Q202"))));
    }
    
    @Override
    public void filterContainerBeforeF7Select(BeforeFilterF7SelectEvent args) {
        super.filterContainerBeforeF7Select(args);
        String fieldName = args.getFieldName();
        List<QFilter> filters = args.getQfilters();
        
        // 打印模板
        if ("incomeproofbill.printtpl.name".equals(fieldName)) {
            // The print-template picker shows only templates whose form number is
            // hcss_incomeproofhandle, and it skips the data-permission checks below.
            filters.add(new QFilter("formid.number", "=", "hcss_incomeproofhandle"));
            return;
        }
        
        // 组织、证明模板按数据权限过滤
        if ("incomeproofbill.org.name".equals(fieldName)) {
            // item1 of the tuple tells whether the user has the full data range; item2 lists the
            // permitted organisation ids.
            Tuple<Boolean, List<Long>> dataPermTuple = this.incomeProofBillService.getIncomeProofHandleDataPermOrgList(
                    getCheckRightAppId("33EUPRZ1Q202"), "hcss_issueprooflog", "47150e89000000ac");
            // 拥有全部数据范围，无需限定
            if (dataPermTuple.item1) {
                return;
            }
            
            // This picker lists organisations themselves, so the permitted ids are matched against
            // id directly.
            filters.add(new QFilter("id", "in", dataPermTuple.item2));
        } else if ("incomeproofbill.incometpl.name".equals(fieldName)) {
            Tuple<Boolean, List<Long>> dataPermTuple = this.incomeProofBillService.getIncomeProofHandleDataPermOrgList(
                    getCheckRightAppId("33EUPRZ1Q202"), "hcss_issueprooflog", "47150e89000000ac");
            // 拥有全部数据范围，无需限定
            if (dataPermTuple.item1) {
                return;
            }
            
            // Proof templates are matched on their org.id, so the same organisation list limits
            // the templates to those of permitted organisations.
            filters.add(new QFilter("org.id", "in", dataPermTuple.item2));
        }
    }
    
    public void billListHyperLinkClick(HyperLinkClickArgs args) {
        String colKey = args.getFieldName();
        // 跳转证明单
        if ("incomeproofbill_billno".equals(colKey)) {
            // Cancelling stops the platform's default hyperlink action, so only the bill form
            // prepared below is opened.
            args.setCancel(true);
            IViewHandle handle = getViewHandle(HandleTypeEnum.FORM_HANDLE);
            BillShowParameter parameter = new BillShowParameter();
            BillList billList = (BillList) args.getHyperLinkClickEvent().getSource();
            // The focused row's primary key is a log id, cast to Long; the service maps it to the
            // id of the proof bill the log belongs to.
            Long billId = this.incomeProofBillService.getBillIdByIssueLogId((Long) billList.getFocusRowPkId());
            parameter.setPkId(billId);
            // The bill is opened in VIEW status, so it cannot be edited from the log list.
            parameter.setStatus(OperationStatus.VIEW);
            Map<String, Object> customParam = new HashMap<>(16);
            handle.showForm(parameter, "hcss_incomeproofhandle", ShowType.MainNewTabPage, null, customParam);
            getView().showForm(parameter);
        }
    }
    
}
