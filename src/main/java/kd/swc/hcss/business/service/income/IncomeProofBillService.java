/* Services of the income proof bills. */
package kd.swc.hcss.business.service.income;

import com.google.common.graph.ElementOrder;
import com.google.common.graph.GraphBuilder;
import com.google.common.graph.MutableGraph;
import com.google.common.graph.Traverser;

import java.util.Arrays;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.function.Function;
import java.util.stream.Collectors;

import kd.bos.context.RequestContext;
import kd.bos.dataentity.Tuple;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.resource.ResManager;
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
import kd.swc.hcss.common.common.IncomeProofCommon;
import kd.swc.hcss.common.util.BaseResult;

public class IncomeProofBillService {

    /** Nodes of the control graph that are not fields of the bill: containers, labels, the upload panel. */
    private static final Set<String> NOT_FIELDS = Set.of("vectorprinttpl", "flextips", "tips", "attachmentpanel",
        "issueinfotipsflex", "issueinfotips", "mailinginfo");

    private static UnsupportedOperationException todo(String name) {
        return new UnsupportedOperationException(name);
    }

    /** The employee of the current user, or 0. */
    public Long getCurEmployeeInfo() {
        DynamicObject[] employees = BusinessDataServiceHelper.load("hrpi_employee", "id",
            new QFilter[] {new QFilter("user", "=", RequestContext.get().getCurrUserId())});
        return employees.length == 0 ? 0L : employees[0].getLong("id");
    }

    /** The salary file org of the employee. */
    public DynamicObject getEmployeeFileOrg(Long employeeId) {
        return BusinessDataServiceHelper.loadSingle(employeeId, "hrpi_employee").getDynamicObject("fileorg");
    }

    /**
     * The bill's employee fields: the employee, its position relation (the given one, else the
     * employee's own) with position, admin org and company, and name, number and phone.
     */
    public Map<String, Object> getEmployeeInfoMap(Long employeeId, DynamicObject empposorgrel) {
        DynamicObject employee = BusinessDataServiceHelper.loadSingle(employeeId, "hrpi_employee");
        DynamicObject relation = empposorgrel;
        if (relation == null) {
            DynamicObject[] relations = BusinessDataServiceHelper.load("hrpi_empposorgrel", "id",
                new QFilter[] {new QFilter("employee", "=", employeeId)});
            relation = relations.length == 0 ? null : relations[0];
        }
        Map<String, Object> info = new LinkedHashMap<>(16);
        info.put("employee", employee);
        info.put("empposorgrel", relation);
        for (String key : new String[] {"position", "adminorg", "company"}) {
            info.put(key, relation == null ? null : relation.getDynamicObject(key));
        }
        info.put("name", employee.getString("name"));
        info.put("number", employee.getString("empnumber"));
        info.put("phone", employee.getString("phone"));
        return info;
    }

    public Map<String, Object> getEmployeeInfoMap(Long employeeId) {
        return getEmployeeInfoMap(employeeId, null);
    }

    /** Which field decides which: the reason, upload, print template, issue type, e-sign template and receive way. */
    public MutableGraph<IncomeBillControlDTO> getFieldControlGraph() {
        return graph("applyreason>printtpl", "isuploadtpl>printtpl,attachmentpanel,issuetype",
            "printtpl>vectorprinttpl,flextips,tips,issuetype",
            "issuetype>issuenum,receiveway,econtpl,issueinfotipsflex,issueinfotips", "econtpl>issueinfotips",
            "receiveway>mailinginfo,recipient,recipientphone,recipientaddress");
    }

    /** A graph from edges "source>target,target", keeping the order they are given in. */
    private static MutableGraph<IncomeBillControlDTO> graph(String... edges) {
        MutableGraph<IncomeBillControlDTO> graph = GraphBuilder.directed().incidentEdgeOrder(ElementOrder.stable())
            .build();
        for (String edge : edges) {
            String[] parts = edge.split(">");
            for (String target : parts[1].split(",")) {
                graph.putEdge(new IncomeBillControlDTO(parts[0]), new IncomeBillControlDTO(target));
            }
        }
        return graph;
    }

    public MutableGraph<IncomeBillControlDTO> getDealFieldControlGraph() {
        throw todo("getDealFieldControlGraph");
    }

    /** Decides the fields the changed one controls, from its new value and the bill's other values. */
    public void fieldPropertyChanged(IncomeBillControlDTO changed, DynamicObject bill,
        MutableGraph<IncomeBillControlDTO> graph, Map<String, IncomeBillControlDTO> resultMap) {
        walk(changed, bill, graph, resultMap, false);
    }

    /** Decides the states of the fields the start controls, keeping the values the bill holds. */
    public void fieldInitData(IncomeBillControlDTO start, DynamicObject bill, MutableGraph<IncomeBillControlDTO> graph,
        Map<String, IncomeBillControlDTO> resultMap) {
        start.setValue(bill.get(start.getFieldKey()));
        walk(start, bill, graph, resultMap, true);
    }

    /** Visits the graph breadth first from the start; a field reads what the walk decided, else the bill. */
    private void walk(IncomeBillControlDTO start, DynamicObject bill, MutableGraph<IncomeBillControlDTO> graph,
        Map<String, IncomeBillControlDTO> resultMap, boolean keepValues) {
        Function<String, Object> value = key -> key.equals(start.getFieldKey()) ? start.getValue()
            : resultMap.containsKey(key) ? resultMap.get(key).getValue() : bill.get(key);
        for (IncomeBillControlDTO node : Traverser.forGraph(graph).breadthFirst(start)) {
            if (!node.equals(start)) {
                decide(node, value);
                if (keepValues && !NOT_FIELDS.contains(node.getFieldKey())) {
                    node.setValue(bill.get(node.getFieldKey()));
                }
                resultMap.put(node.getFieldKey(), node);
            }
        }
    }

    /**
     * The rule of one node. The print template is needed once a reason is picked, unless a template
     * is uploaded; the issue type once either is there; paper ("0") asks the number and the receive
     * way, electronic ("1") the e-sign template; mail asks the recipient's details. A field hidden
     * by its rule loses its value.
     */
    private void decide(IncomeBillControlDTO node, Function<String, Object> value) {
        String key = node.getFieldKey();
        boolean upload = "true".equals(String.valueOf(value.apply("isuploadtpl")));
        boolean printable = upload || value.apply("printtpl") != null;
        String issueType = printable && value.apply("issuetype") != null ? value.apply("issuetype").toString() : "";
        boolean paper = "0".equals(issueType);
        boolean mail = paper && id(value.apply("receiveway")) == IncomeProofCommon.RECEIVEWAY_MAIL;
        switch (key) {
            case "printtpl":
                state(node, null, !upload, !upload && value.apply("applyreason") != null);
                break;
            case "vectorprinttpl":
            case "flextips":
                node.setVisible(value.apply("printtpl") != null);
                break;
            case "tips":
                node.setValue(value.apply("printtpl") == null ? "" : String.format(Locale.ROOT, ResManager.loadKDString(
                    "可点击图标预览打印模板“%s”。", "IncomeProofBillService_0", "swc-hcss-business"), name(value.apply("printtpl"))));
                break;
            case "attachmentpanel":
                node.setValue(upload);
                node.setVisible(upload);
                break;
            case "issuetype":
                state(node, value.apply(key), printable, printable);
                break;
            case "issuenum":
            case "receiveway":
                state(node, value.apply(key), paper, paper);
                break;
            case "econtpl":
                state(node, value.apply(key), "1".equals(issueType), "1".equals(issueType));
                break;
            case "issueinfotipsflex":
                node.setVisible(!issueType.isEmpty());
                break;
            case "issueinfotips":
                node.setValue(paper ? ResManager.loadKDString("纸质证明开具后按领取方式发放。", "IncomeProofBillService_1",
                    "swc-hcss-business") : issueType.isEmpty() ? "" : String.format(Locale.ROOT, ResManager.loadKDString(
                    "电子证明以电子签模板“%s”签章后发放。", "IncomeProofBillService_2", "swc-hcss-business"),
                    name(value.apply("econtpl"))));
                break;
            case "mailinginfo":
                node.setVisible(mail);
                break;
            default:
                state(node, value.apply(key), mail, mail);
        }
    }

    private static void state(IncomeBillControlDTO node, Object value, boolean visible, boolean must) {
        node.setValue(visible ? value : null);
        node.setVisible(visible);
        node.setMust(must);
    }

    private static long id(Object value) {
        return value instanceof DynamicObject ? ((DynamicObject) value).getLong("id")
            : value == null ? 0L : Long.parseLong(value.toString());
    }

    private static String name(Object value) {
        return value instanceof DynamicObject ? ((DynamicObject) value).getString("name") : "";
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

    /** The proofs the handlers attached to the bill. */
    public List<Map<String, Object>> getDealAttachmentData(Long billId) {
        return getAttachmentData("hcss_incomeproofhandle", billId);
    }

    /** The attachments (name, url) of the bill on the form. */
    public List<Map<String, Object>> getAttachmentData(String entityId, Long billId) {
        return Arrays.stream(BusinessDataServiceHelper.load("bos_attachment", "name,url", new QFilter[] {
            new QFilter("entity", "=", entityId), new QFilter("billid", "=", billId)}))
            .map(row -> new TreeMap<String, Object>(Map.of("name", row.getString("name"), "url", row.getString("url"))))
            .collect(Collectors.toList());
    }

    public String getBillNameByDataSource(String datasource) {
        throw todo("getBillNameByDataSource");
    }

    /** The url of the pdf the print template makes of the bill (0: the template alone). */
    public String previewIncomeProofBillPdf(long billId, String printTplId) {
        DynamicObject printTpl = BusinessDataServiceHelper.loadSingle(Long.valueOf(printTplId), "bos_printtpl");
        return String.format(Locale.ROOT, "print/preview.pdf?formId=%s&tplId=%s&billId=%d",
            printTpl.getString("formid.number"), printTplId, billId);
    }

    /** The print template's preview, as the mobile attachment viewer takes it. */
    public Map<String, Object> getPreviewPrintTpl(String printTplId, String printTplName) {
        return new TreeMap<>(Map.of("name", printTplName + ".pdf", "url", previewIncomeProofBillPdf(0L, printTplId)));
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
        return new TreeMap<>(Map.of("bgc", selected ? "#5582F3" : "#F2F2F2", "fc", selected ? "#FFFFFF" : "#333333"));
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
