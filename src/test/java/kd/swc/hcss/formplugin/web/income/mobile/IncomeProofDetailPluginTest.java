/*
 * Checks applying on the mobile form through scripted transcripts. It covers refusal by org and
 * pickers that follow the reason as on the desktop form but answer with a message. It also covers
 * the tab labels, submit and revocation, and read-only views of submitted bills.
 */
package kd.swc.hcss.formplugin.web.income.mobile;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import org.junit.jupiter.api.Test;

import kd.swc.hcss.Play;

class IncomeProofDetailPluginTest {

    @Test
    void applyOnTheMobileForm() {
        List<String> out = Play.file("mobile.txt");
        assertEquals("form refused: hcss_incomeproofbillmob: 薪酬管理组织“Shanghai Payroll”下，无可用的收入证明方案，无法申请。", out.get(2));
        // As on the desktop form, reason 11 narrows the print templates to 21 and 22.
        assertEquals(List.of("> pick printtpl", "message: 请先选择证明用途。", "picker printtpl: cancelled", "> pick applyreason",
            "picker applyreason: 11 Visa | 12 Loan", "> set applyreason 11", "> pick printtpl",
            "picker printtpl: 21 Standard proof | 22 English proof"), out.subList(8, 16));
        // Each line must appear somewhere in the transcript. The chosen label and the other one
        // get different styles, and the success page opens inside perchflex for bill 1007.
        for (String line : List.of("shown: labelpage {visible=true, metadata={s={bgc=#5582F3, fc=#FFFFFF}}}",
            "shown: labelelec {visible=true, metadata={s={bgc=#F2F2F2, fc=#333333}}}", "shown: issuenum {visible=true, must=true}",
            "attachment preview: {name=Standard proof.pdf, url=print/preview.pdf?formId=hcss_incomeproofhandle&tplId=21&billId=0}",
            "shown: closeflex {visible=false}", "shown: flexrecipient {visible=false}", "shown: flexorg {visible=true}",
            "form opened: hcss_incomeproofsuccess InContainer in perchflex ADDNEW {incomeproofbill=1007}",
            "service called: hrcs IHRCSActivityService.batchRevocation [[1007], 5]", "shown: billstatus = E {}",
            "shown: receiveway = 1 Mail {visible=true, must=true}", "shown: modifyflex {visible=true}")) {
            assertTrue(out.contains(line), line);
        }
        // Clicking labelpage is followed directly by picking receive way, with no output between
        // them.
        assertEquals(List.of("> click labelpage", "> pick receiveway"), out.subList(28, 30));
        // a refused submit gives the number back
        int at = out.indexOf("operation submit: failed: issuenum is required");
        assertEquals("bill number recycled: hcss_incomeproofbill ZM01007", out.get(at + 1));
        // submitted bills open read-only with their status
        assertEquals(List.of("shown: viewflex {visible=true}", "shown: b {visible=true}", "shown: a {visible=false}",
            "shown: approvalrecordap {metadata={businessKey=1002, hideChat=true}}",
            "shown: attachmentpanelap {data=[{name=payslip.pdf, url=files/payslip.pdf}]}", "shown: openflex {visible=true}",
            "shown: flexreceiveway {visible=false}", "> mobile hcss_incomeproofbillmob 1003",
            "form opened: hcss_incomeproofbillmob MainNewTabPage EDIT id 1003", "> show c attachmentpanelhandle btnflex",
            "shown: c {visible=true}", "shown: attachmentpanelhandle {visible=true, data=[{name=ZM01003.pdf, url=files/ZM01003.pdf}]}",
            "shown: btnflex {visible=false}"), out.subList(out.size() - 13, out.size()));
    }

    @Test
    void anUploadedTemplateStaysWithTheBill() {
        List<String> out = Play.file("mobupload.txt");
        // The uploaded file shows on the apply form and, after two submits of 1007, again on the
        // read view.
        assertTrue(out.contains("shown: attachmentpanel {data=[{name=my-proof.docx, url=files/my-proof.docx}], visible=true}"));
        assertEquals(2, out.stream().filter("operation submit: done [1007]"::equals).count());
        assertEquals("shown: attachmentpanelap {data=[{name=my-proof.docx, url=files/my-proof.docx}]}", out.get(out.size() - 1));
    }
}
