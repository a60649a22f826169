/*
 * Checks the income proof handling form. It covers what the form shows for a bill's state, that
 * each operation runs only after its check passes, and how foreign-currency income is converted at
 * the rate for a chosen date.
 */
package kd.swc.hcss.formplugin.web.income.deal;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import org.junit.jupiter.api.Test;

import kd.swc.hcss.Play;

class IncomeProofBillDealPluginTest {

    @Test
    void theFormShowsWhatTheBillsStateAllows() {
        List<String> out = Play.file("dealopen.txt");
        // On opening, income is computed for fields 71 to 73, with a warning for the field that
        // has no salary data. Field 73 stays empty, and the rate table and check controls show.
        assertEquals(List.of("operation result: Warning 计算 核定收入结果: 收入字段“Housing allowance”没有薪资数据。", "> show",
            "shown: hcss_incomeproofhandle \"Xu\" hidden [issued, resign, save, econtpl, lawentity, recipient, recipientphone,"
            + " recipientaddress, attachmentpanel]", "> show entryentity ratetableflex checkapprove",
            "shown: entryentity = [{calvalue=10000.00,10000.00,10000.00, checkvalue=10000.00,10000.00,10000.00, entdescription=,"
            + " revenuefield=71}, {calvalue=38400.00, checkvalue=38400.00, entdescription=, revenuefield=72}, {calvalue=,"
            + " checkvalue=, entdescription=, revenuefield=73}] {}", "shown: ratetableflex {visible=true}",
            "shown: checkapprove {visible=true}"), out.subList(3, 10));
        assertTrue(out.containsAll(List.of("shown: lawentity {visible=true, must=true}", "shown: receiveway {visible=false, must=false}",
            "shown: checkvalue#0 {enable=false}", "shown: attachmentpanel {visible=true}")));
        // The last form shown hides saveincomeinfo, the print template and income info in addition
        // to the issue controls.
        assertTrue(out.get(out.size() - 1).contains("hidden [saveincomeinfo, issued, resign, save,")
            && out.get(out.size() - 1).contains("printtpl, econtpl, lawentity, recipient, recipientphone, recipientaddress, incomeinfo"));
    }

    @Test
    void eachOperationRunsAfterItsCheck() {
        List<String> out = Play.file("dealops.txt");
        // The rate detail form receives a table keyed by field 72 and item 81, holding a USD to
        // CNY rate of 7.1. A check value that differs without a note is refused on row 1. Firm
        // commit asks to confirm empty check values and then sets dealstatus to B.
        assertTrue(out.containsAll(List.of("flowchart shown: hcss_incomeproofbill 901", "form opened: hcss_checkapprove Modal ADDNEW {id=901}",
            "form opened: hcss_ratedetail Modal ADDNEW {ratetable={72:{81:{\"fromCurrency\":\"USD\",\"rate\":7.1,"
            + "\"rateDate\":\"2026-09-30\",\"toCurrency\":\"CNY\"}}}}", "error: 第1行：核定值与计算值不同，请填写说明。",
            "operation saveincomeinfo: done [901]", "confirm: 有收入字段的核定值为空，确定提交吗？", "operation firmcommit: done [901]",
            "shown: dealstatus = B {}", "error: 请先核定收入并保存。", "error: 电子证明请先维护代发法人。", "operation save: done [902]",
            "error: 只有待处理且按打印模板开具的证明可以核定收入。", "error: 证明ZM00902已开具，不能修改。")));
        // After the check, field 72 reads 38200.00, where opening gave 38400.00.
        assertTrue(out.contains("shown: entryentity = [{calvalue=10000.00,10000.00,10000.00, checkvalue=10000.00,10000.00,10000.00,"
            + " entdescription=, revenuefield=71}, {calvalue=38200.00, checkvalue=38200.00, entdescription=, revenuefield=72},"
            + " {calvalue=, checkvalue=, entdescription=, revenuefield=73}] {}"));
        // Printing starts a preview task whose id is matched by pattern, with the PDF named after
        // ZM00902.
        assertTrue(out.stream().anyMatch(line -> line.matches("print preview: task [-0-9a-f]+ \\[ZM00902.pdf"
            + " print/preview.pdf\\?formId=hcss_incomeproofhandle&tplId=22&billId=902]")));
        // The script ends with a modify that is refused for a proof already issued.
        assertEquals("operation modify: cancelled", out.get(out.size() - 1));
    }

    @Test
    void incomeIsConvertedAtTheRateInForceOrReportedWithoutOne() {
        List<String> out = Play.run("user 1", "open hcss_incomeproofhandle 902", "show entryentity", "open hcss_incomeproofhandle 901",
            "op checkapprove", "close {\"isOk\": true, \"exratedate\": \"2026-09-01\"}", "show entryentity");
        // Bill 902 opens with fields 74 and 75 already computed.
        assertEquals("shown: entryentity = [{calvalue=5360.00, checkvalue=5360.00, entdescription=, revenuefield=74},"
            + " {calvalue=1400.00,1400.00,1390.00, checkvalue=1400.00,1400.00,1390.00, entdescription=, revenuefield=75}] {}", out.get(4));
        // A rate date with no USD to CNY rate reports the missing rate for the housing field and
        // leaves field 72 empty.
        assertTrue(out.get(out.size() - 4).contains("没有USD到CNY在2026-09-01的汇率。") && out.get(out.size() - 4).contains("Housing"));
        assertTrue(out.get(out.size() - 1).contains("{calvalue=, checkvalue=, entdescription=, revenuefield=72}"));
    }

    @Test
    void checksRefuseTheWrongBillsAndANoLeavesTheCommitUndone() {
        // Bill 905 is refused for the income check, yet firm commit still runs on it and sets
        // status B.
        assertTrue(Play.run("user 1", "open hcss_incomeproofhandle 905", "op checkapprove", "op firmcommit", "show dealstatus")
            .containsAll(List.of("error: 只有待处理且按打印模板开具的证明可以核定收入。", "operation firmcommit: done [905]", "shown: dealstatus = B {}")));
        // Bill 1001 has no flowchart because it was never submitted.
        assertTrue(Play.run("user 1", "open hcss_incomeproofhandle 1001", "op viewflowchart").contains("error: 单据未提交，没有流程图。"));
        // Answering no to the firm commit confirmation leaves dealstatus empty.
        List<String> out = Play.run("user 1", "open hcss_incomeproofhandle 901", "op checkapprove", "close {\"isOk\": true,"
            + " \"exratedate\": \"2026-10-15\"}", "op saveincomeinfo", "op firmcommit", "confirm no", "show dealstatus");
        assertEquals(List.of("> confirm no", "> show dealstatus", "shown: dealstatus {}"), out.subList(out.size() - 3, out.size()));
    }
}
