/* Services of the income proof bills. */
package kd.swc.hcss.business.service.income;

import com.google.common.graph.MutableGraph;

import java.util.Date;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.Tuple;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.entity.operate.result.OperationResult;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.coderule.CodeRuleServiceHelper;
import kd.bos.svc.util.print.PrtTaskResult;
import kd.hr.hbp.common.util.DomainFactory;
import kd.swc.hcss.business.model.income.IncomeBillControlDTO;
import kd.swc.hcss.business.model.income.IncomeBillIssueTypeDTO;
import kd.swc.hcss.business.model.income.IncomeDealCalResultDTO;
import kd.swc.hcss.business.web.income.billop.BaseOperation;
import kd.swc.hcss.common.util.BaseResult;

public class IncomeProofBillService {

    private static UnsupportedOperationException todo(String name) {
        return new UnsupportedOperationException(name);
    }

    public Long getCurEmployeeInfo() {
        throw todo("getCurEmployeeInfo");
    }

    public DynamicObject getEmployeeFileOrg(Long employeeId) {
        throw todo("getEmployeeFileOrg");
    }

    public Map<String, Object> getEmployeeInfoMap(Long employeeId, DynamicObject empposorgrel) {
        throw todo("getEmployeeInfoMap");
    }

    public Map<String, Object> getEmployeeInfoMap(Long employeeId) {
        return getEmployeeInfoMap(employeeId, null);
    }

    public MutableGraph<IncomeBillControlDTO> getFieldControlGraph() {
        throw todo("getFieldControlGraph");
    }

    public MutableGraph<IncomeBillControlDTO> getDealFieldControlGraph() {
        throw todo("getDealFieldControlGraph");
    }

    public void fieldPropertyChanged(IncomeBillControlDTO changed, DynamicObject bill,
        MutableGraph<IncomeBillControlDTO> graph, Map<String, IncomeBillControlDTO> resultMap) {
        throw todo("fieldPropertyChanged");
    }

    public void fieldInitData(IncomeBillControlDTO start, DynamicObject bill, MutableGraph<IncomeBillControlDTO> graph,
        Map<String, IncomeBillControlDTO> resultMap) {
        throw todo("fieldInitData");
    }

    /**
     * The check of the operation: the class named after the key in the billop package (submit gives
     * SubmitOperation), else the base, which passes.
     */
    public BaseOperation decorator(String opKey) {
        return decorate(BaseOperation.class, opKey);
    }

    /** The subclass of base named after the operation key in base's package, else base itself. */
    static <T> T decorate(Class<T> base, String opKey) {
        String name = base.getPackageName() + "." + base.getSimpleName().replace("Base", "")
            .replace("Operation", Character.toUpperCase(opKey.charAt(0)) + opKey.substring(1) + "Operation");
        try {
            return base.cast(Class.forName(name).getDeclaredConstructor().newInstance());
        } catch (ClassNotFoundException e) {
            return DomainFactory.getInstance(base);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    public List<Map<String, Object>> getDealAttachmentData(Long billId) {
        throw todo("getDealAttachmentData");
    }

    public List<Map<String, Object>> getAttachmentData(String entityId, Long billId) {
        throw todo("getAttachmentData");
    }

    public String getBillNameByDataSource(String datasource) {
        throw todo("getBillNameByDataSource");
    }

    public String previewIncomeProofBillPdf(long billId, String printTplId) {
        throw todo("previewIncomeProofBillPdf");
    }

    /** The print template's preview, as the mobile attachment viewer takes it. */
    public Map<String, Object> getPreviewPrintTpl(String printTplId, String printTplName) {
        return Map.of("name", printTplName + ".pdf", "url", previewIncomeProofBillPdf(0L, printTplId));
    }

    public void recycleIncomeProofBillNumber(String billno) {
        if (billno != null && !billno.isEmpty()) {
            CodeRuleServiceHelper.recycleNumber("hcss_incomeproofbill", billno);
        }
    }

    /**
     * The paper (labelpage, "0") and electronic (labelelec, "1") labels: shown unless the issue type
     * is hidden, the one of the current value highlighted.
     */
    public List<IncomeBillIssueTypeDTO> getIncomeBillMobileIssueType(IncomeBillControlDTO issueType) {
        Boolean show = !Boolean.FALSE.equals(issueType.getVisible());
        String value = issueType.getValue() == null ? "" : issueType.getValue().toString();
        return List.of(new IncomeBillIssueTypeDTO("labelpage", show, labelStyle("0".equals(value))),
            new IncomeBillIssueTypeDTO("labelelec", show, labelStyle("1".equals(value))));
    }

    private static Map<String, Object> labelStyle(boolean selected) {
        return Map.of("bgc", selected ? "#5582F3" : "#F2F2F2", "fc", selected ? "#FFFFFF" : "#333333");
    }

    public boolean isExistIncomeProofBillByFilter(QFilter filter, String appId) {
        return BusinessDataServiceHelper.load("hcss_incomeproofbill", "id", new QFilter[] {filter}).length > 0;
    }

    public List<Long> getIncomeProofBillIdListByFilter(String appId) {
        throw todo("getIncomeProofBillIdListByFilter");
    }

    public Tuple<Boolean, List<Long>> getIncomeProofHandleDataPermOrgList(String appId, String entityId,
        String permItemId) {
        throw todo("getIncomeProofHandleDataPermOrgList");
    }

    public Long getBillIdByIssueLogId(Long logId) {
        throw todo("getBillIdByIssueLogId");
    }

    public OperationResult hasPerm(String appId, String permItemId, String permName) {
        throw todo("hasPerm");
    }

    public List<Long> getHavePermBillIds(String appId, List<Long> billIds, String permItemId) {
        throw todo("getHavePermBillIds");
    }

    public BaseResult<?> beforeSscOperation(DynamicObject[] bills) {
        throw todo("beforeSscOperation");
    }

    public DynamicObjectCollection getRevenueFieldCol(String printTplId) {
        throw todo("getRevenueFieldCol");
    }

    public IncomeDealCalResultDTO calIncomeInfo(DynamicObject bill, DynamicObjectCollection revenueFields,
        Date exrateDate) {
        throw todo("calIncomeInfo");
    }

    public Map<String, List<String>> showHideButtons(String[] states) {
        throw todo("showHideButtons");
    }

    public String getPreviewIncomeProofBillPdfTaskId() {
        throw todo("getPreviewIncomeProofBillPdfTaskId");
    }

    public List<PrtTaskResult.Attach> getPreviewIncomeProofBillPdfAttachList(String taskId,
        Map<String, List<Object>> printBillMap, String pageId) {
        throw todo("getPreviewIncomeProofBillPdfAttachList");
    }
}
