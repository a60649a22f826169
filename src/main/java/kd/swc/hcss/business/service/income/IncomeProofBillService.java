/* Services of the income proof bills. */
package kd.swc.hcss.business.service.income;

import com.google.common.graph.ElementOrder;
import com.google.common.graph.GraphBuilder;
import com.google.common.graph.MutableGraph;
import com.google.common.graph.Traverser;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.Set;
import java.util.TreeMap;
import java.util.UUID;
import java.util.function.Function;
import java.util.stream.Collectors;

import kd.bos.context.RequestContext;
import kd.bos.dataentity.Tuple;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.entity.operate.result.OperationResult;
import kd.bos.orm.query.QFilter;
import kd.bos.permission.api.HasPermOrgResult;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.coderule.CodeRuleServiceHelper;
import kd.bos.servicehelper.permission.PermissionServiceHelper;
import kd.bos.svc.util.print.PrtTaskResult;
import kd.swc.hcss.business.model.income.IncomeBillControlDTO;
import kd.swc.hcss.business.model.income.IncomeBillIssueTypeDTO;
import kd.swc.hcss.business.model.income.IncomeDealCalResultDTO;
import kd.swc.hcss.business.web.income.billop.BaseOperation;
import kd.swc.hcss.business.web.income.billop.CheckApproveOperation;
import kd.swc.hcss.business.web.income.billop.FirmCommitOperation;
import kd.swc.hcss.business.web.income.billop.IssuedOperation;
import kd.swc.hcss.business.web.income.billop.ResignOperation;
import kd.swc.hcss.business.web.income.billop.SaveIncomeInfoOperation;
import kd.swc.hcss.business.web.income.billop.SaveOperation;
import kd.swc.hcss.business.web.income.billop.SubmitOperation;
import kd.swc.hcss.business.web.income.billop.ViewFlowchartOperation;
import kd.swc.hcss.common.common.IncomeProofCommon;
import kd.swc.hcss.common.entity.ExchangeRateDetailDTO;
import kd.swc.hcss.common.util.BaseResult;

public class IncomeProofBillService {

    /** Nodes of the control graph that are not fields of the bill: containers, labels, the upload panel. */
    private static final Set<String> NOT_FIELDS = Set.of("vectorprinttpl", "flextips", "tips", "attachmentpanel",
        "issueinfotipsflex", "issueinfotips", "mailinginfo");

    /** The processing form, whose permissions guard the handling of bills. */
    private static final String HANDLE = "hcss_incomeproofhandle";

    /** The permission item to view bills. */
    static final String VIEW_PERM = "47150e89000000ac";

    /** The processing form's buttons that depend on the bill's state. */
    private static final List<String> DEAL_BUTTONS = List.of("saveincomeinfo", "firmcommit", "modify", "issued",
        "resign", "save");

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
            DynamicObject[] relations = BusinessDataServiceHelper.load("hrpi_empposorgrel", "id,position,adminorg,company",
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

    /**
     * Which field decides which: the reason, upload, print template, issue type, e-sign template and
     * receive way. The reason reaches the upload checkbox, so a saved bill's replay decides it too.
     */
    public MutableGraph<IncomeBillControlDTO> getFieldControlGraph() {
        MutableGraph<IncomeBillControlDTO> graph = newGraph();
        putEdges(graph, "applyreason", "printtpl", "isuploadtpl");
        putEdges(graph, "isuploadtpl", "printtpl", "attachmentpanel", "issuetype");
        putEdges(graph, "printtpl", "vectorprinttpl", "flextips", "tips", "issuetype");
        putEdges(graph, "issuetype", "issuenum", "receiveway", "econtpl", "issueinfotipsflex", "issueinfotips");
        putEdges(graph, "econtpl", "issueinfotips");
        putEdges(graph, "receiveway", "mailinginfo", "recipient", "recipientphone", "recipientaddress");
        return graph;
    }

    /** The processing form's graph: the reason's chain down to the receive way, and the legal entity that signs. */
    public MutableGraph<IncomeBillControlDTO> getDealFieldControlGraph() {
        MutableGraph<IncomeBillControlDTO> graph = newGraph();
        putEdges(graph, "applyreason", "printtpl");
        putEdges(graph, "printtpl", "issuetype");
        putEdges(graph, "issuetype", "issuenum", "receiveway", "econtpl", "lawentity");
        putEdges(graph, "receiveway", "recipient", "recipientphone", "recipientaddress");
        putEdges(graph, "lawentity", "econtpl");
        return graph;
    }

    /** A directed graph that keeps its edges in the order they are put. */
    private static MutableGraph<IncomeBillControlDTO> newGraph() {
        return GraphBuilder.directed().incidentEdgeOrder(ElementOrder.stable()).build();
    }

    private static void putEdges(MutableGraph<IncomeBillControlDTO> graph, String source, String... targets) {
        for (String target : targets) {
            graph.putEdge(new IncomeBillControlDTO(source), new IncomeBillControlDTO(target));
        }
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
            case "isuploadtpl":
                DynamicObject incomeTpl = (DynamicObject) value.apply("incometpl");
                boolean allowed = incomeTpl != null && incomeTpl.getBoolean("isuploadtpl");
                node.setValue(allowed && upload);
                node.setVisible(allowed);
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
            case "lawentity":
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

    /** The check of the operation: its own for the keys that have a rule, else the base, which passes. */
    public BaseOperation decorator(String opKey) {
        switch (opKey) {
            case "save":
                return new SaveOperation();
            case "submit":
                return new SubmitOperation();
            case "checkapprove":
                return new CheckApproveOperation();
            case "firmcommit":
                return new FirmCommitOperation();
            case "saveincomeinfo":
                return new SaveIncomeInfoOperation();
            case "issued":
                return new IssuedOperation();
            case "resign":
                return new ResignOperation();
            case "viewflowchart":
                return new ViewFlowchartOperation();
            default:
                return new BaseOperation();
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

    /** The bill's entity for its datasource: "2" an agent's bill, else the employee's own. */
    public String getBillNameByDataSource(String datasource) {
        return "2".equals(datasource) ? "hcss_agentincomeproofbill" : "hcss_incomeproofbill";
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

    /** The bills the user may handle under the app: those of the orgs the view permission reaches. */
    public List<Long> getIncomeProofBillIdListByFilter(String appId) {
        Tuple<Boolean, List<Long>> perm = getIncomeProofHandleDataPermOrgList(appId, HANDLE, VIEW_PERM);
        return billIds(perm.item1 ? new QFilter[0] : new QFilter[] {new QFilter("org", "in", perm.item2)});
    }

    /** Whether the user reaches every org with the permission item on the entity, else the orgs it reaches. */
    public Tuple<Boolean, List<Long>> getIncomeProofHandleDataPermOrgList(String appId, String entityId,
        String permItemId) {
        HasPermOrgResult orgs = PermissionServiceHelper.getAllPermOrgs(RequestContext.get().getCurrUserId(), appId,
            entityId, permItemId);
        return new Tuple<>(orgs.hasAllOrgPerm(), orgs.getHasPermOrgs());
    }

    public Long getBillIdByIssueLogId(Long logId) {
        return BusinessDataServiceHelper.loadSingle(logId, "hcss_issueprooflog").getLong("incomeproofbill");
    }

    /** Whether the user holds the permission item on the processing form, else a failure naming it. */
    public OperationResult hasPerm(String appId, String permItemId, String permName) {
        OperationResult result = new OperationResult();
        if (!PermissionServiceHelper.checkPermission(RequestContext.get().getCurrUserId(), appId, HANDLE, permItemId)) {
            result.setSuccess(false);
            result.setMessage(String.format(Locale.ROOT, ResManager.loadKDString("无“%s”的操作权限。",
                "IncomeProofBillService_3", "swc-hcss-business"), permName));
        }
        return result;
    }

    /** Those of the bills whose org the user reaches with the permission item. */
    public List<Long> getHavePermBillIds(String appId, List<Long> billIds, String permItemId) {
        Tuple<Boolean, List<Long>> perm = getIncomeProofHandleDataPermOrgList(appId, HANDLE, permItemId);
        QFilter ids = new QFilter("id", "in", billIds);
        return billIds(perm.item1 ? new QFilter[] {ids} : new QFilter[] {ids, new QFilter("org", "in", perm.item2)});
    }

    private static List<Long> billIds(QFilter[] filters) {
        return Arrays.stream(BusinessDataServiceHelper.load("hcss_incomeproofbill", "id", filters))
            .map(bill -> bill.getLong("id")).collect(Collectors.toList());
    }

    /** The check of modify: a proof already issued can no longer be changed. */
    public BaseResult<?> beforeSscOperation(DynamicObject[] bills) {
        for (DynamicObject bill : bills) {
            if (!List.of("", "A", "B").contains(Objects.toString(bill.getString("dealstatus"), ""))) {
                return BaseResult.fail(String.format(Locale.ROOT, ResManager.loadKDString("证明%s已开具，不能修改。",
                    "IncomeProofBillService_4", "swc-hcss-business"), bill.getString("billno")));
            }
        }
        return BaseResult.success(null);
    }

    /** The revenue fields the print template shows. */
    public DynamicObjectCollection getRevenueFieldCol(String printTplId) {
        DynamicObjectCollection fields = new DynamicObjectCollection();
        fields.addAll(Arrays.asList(BusinessDataServiceHelper.load("hcss_revenuefield",
            "id,name,exratedate,salaryitem,currency,total",
            new QFilter[] {new QFilter("printtpl", "=", printTplId)})));
        return fields;
    }

    /**
     * The employee's income per revenue field: the field's salary item from the salary results, in
     * pay date order, each converted to the field's currency at the rate in force on the chosen date
     * (fields with exratedate "1", when a date is chosen) or else on the pay date; one value per
     * result, or their sum for a total field. A field without results or without a rate gets no value
     * and an error. Null when the print template is gone.
     */
    public IncomeDealCalResultDTO calIncomeInfo(DynamicObject bill, DynamicObjectCollection revenueFields,
        Date exrateDate) {
        if (bill.getDynamicObject("printtpl") == null) {
            return null;
        }
        IncomeDealCalResultDTO result = new IncomeDealCalResultDTO();
        for (DynamicObject field : revenueFields) {
            Long fieldId = field.getLong("id");
            List<DynamicObject> salaries = Arrays.stream(BusinessDataServiceHelper.load("hsas_salaryresult",
                "paydate,amount,currency", new QFilter[] {new QFilter("employee", "=", bill.getLong("employee.id")),
                    new QFilter("salaryitem", "=", field.getString("salaryitem"))}))
                .sorted(Comparator.comparing(salary -> salary.getString("paydate"))).collect(Collectors.toList());
            Map<Long, ExchangeRateDetailDTO> rates = new LinkedHashMap<>(16);
            Set<String> errors = new LinkedHashSet<>(16);
            if (salaries.isEmpty()) {
                errors.add(String.format(Locale.ROOT, ResManager.loadKDString("收入字段“%s”没有薪资数据。",
                    "IncomeProofBillService_5", "swc-hcss-business"), field.getString("name")));
            }
            List<BigDecimal> values = new ArrayList<>(salaries.size());
            for (DynamicObject salary : salaries) {
                String date = "1".equals(field.getString("exratedate")) && exrateDate != null
                    ? new SimpleDateFormat("yyyy-MM-dd", Locale.ROOT).format(exrateDate) : salary.getString("paydate");
                BigDecimal rate = rate(salary.getDynamicObject("currency"), field.getDynamicObject("currency"), date,
                    rates, errors);
                values.add(rate == null ? null : new BigDecimal(salary.getString("amount")).multiply(rate));
            }
            if (!errors.isEmpty()) {
                result.getErrorMap().put(fieldId, errors);
                result.getResultMap().put(fieldId, null);
                continue;
            }
            if (field.getBoolean("total")) {
                values = List.of(values.stream().reduce(BigDecimal.ZERO, BigDecimal::add));
            }
            result.getResultMap().put(fieldId, values.stream()
                .map(value -> value.setScale(2, RoundingMode.HALF_UP).toPlainString()).collect(Collectors.toList()));
            if (!rates.isEmpty()) {
                result.getRevenueFieldRateMap().put(fieldId, rates);
            }
        }
        return result;
    }

    /** The rate from one currency to the other last in force on the date (1 for the same), noted in rates, else an error. */
    private static BigDecimal rate(DynamicObject from, DynamicObject to, String date,
        Map<Long, ExchangeRateDetailDTO> rates, Set<String> errors) {
        if (from.getLong("id") == to.getLong("id")) {
            return BigDecimal.ONE;
        }
        Optional<DynamicObject> rate = Arrays.stream(BusinessDataServiceHelper.load("bd_exrate", "rate,effectdate",
            new QFilter[] {new QFilter("fromcurrency", "=", from.getLong("id")),
                new QFilter("tocurrency", "=", to.getLong("id"))}))
            .filter(row -> row.getString("effectdate").compareTo(date) <= 0)
            .max(Comparator.comparing(row -> row.getString("effectdate")));
        if (rate.isEmpty()) {
            errors.add(String.format(Locale.ROOT, ResManager.loadKDString("没有%s到%s在%s的汇率。",
                "IncomeProofBillService_6", "swc-hcss-business"), from.getString("number"), to.getString("number"), date));
            return null;
        }
        rates.put(rate.get().getLong("id"), new ExchangeRateDetailDTO(from.getString("number"), to.getString("number"),
            rate.get().getString("effectdate"), new BigDecimal(rate.get().getString("rate"))));
        return new BigDecimal(rate.get().getString("rate"));
    }

    /**
     * The buttons of the processing form by {dealstatus, isuploadtpl, issuetype}: a bill to handle
     * gets the income save (unless uploaded), commit and modify; a committed one modify and issue; an
     * issued electronic one re-sign. The others, and save (shown by modify), are hidden.
     */
    public Map<String, List<String>> showHideButtons(String[] states) {
        String dealStatus = states[0] == null ? "" : states[0];
        List<String> show = new ArrayList<>(DEAL_BUTTONS.size());
        if (dealStatus.isEmpty() || "A".equals(dealStatus)) {
            if (!Boolean.parseBoolean(states[1])) {
                show.add("saveincomeinfo");
            }
            show.addAll(List.of("firmcommit", "modify"));
        } else if ("B".equals(dealStatus)) {
            show.addAll(List.of("modify", "issued"));
        } else if ("K".equals(dealStatus) && "1".equals(states[2])) {
            show.add("resign");
        }
        List<String> hide = DEAL_BUTTONS.stream().filter(button -> !show.contains(button)).collect(Collectors.toList());
        return Map.of("showButtons", show, "hideButtons", hide);
    }

    /** A new print task. */
    public String getPreviewIncomeProofBillPdfTaskId() {
        return UUID.randomUUID().toString();
    }

    /** One pdf per bill to print, by the print template it is printed with. */
    public List<PrtTaskResult.Attach> getPreviewIncomeProofBillPdfAttachList(String taskId,
        Map<String, List<Object>> printBillMap, String pageId) {
        List<PrtTaskResult.Attach> attachList = new ArrayList<>(16);
        printBillMap.forEach((printTplId, billIds) -> billIds.forEach(billId -> attachList.add(new PrtTaskResult.Attach(
            BusinessDataServiceHelper.loadSingle(billId, "hcss_incomeproofbill").getString("billno") + ".pdf",
            previewIncomeProofBillPdf(Long.parseLong(billId.toString()), printTplId)))));
        return attachList;
    }
}
