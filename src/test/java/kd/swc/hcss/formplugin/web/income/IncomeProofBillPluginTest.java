/*
 * Checks the self-service income proof form through scripted transcripts. It covers when a new
 * bill may open, and how field changes show, hide and require controls. It also covers how pickers
 * narrow to the chosen reason, and the checks made on save, submit and unsubmit.
 */
package kd.swc.hcss.formplugin.web.income;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import org.junit.jupiter.api.Test;

import kd.swc.hcss.Play;

class IncomeProofBillPluginTest {

    /**
     * Asserts that each line appears anywhere in the transcript, so their order is not checked. On
     * failure the message prints the whole transcript.
     */
    private static void has(List<String> out, String... lines) {
        for (String line : lines) {
            assertTrue(out.contains(line), line + " not in " + out);
        }
    }

    @Test
    void newBillOpensOnlyWithOneUsableTemplateInTheFileOrg() {
        // New bills in the Beijing and Shanghai payroll orgs are refused, naming the org. The
        // Shenzhen one opens for employee 101 with template 41 and org 1, and the upload template
        // flag is off but visible.
        List<String> out = Play.file("newbill.txt");
        has(out, "form refused: hcss_incomeproofbill: 薪酬管理组织“Beijing Payroll”下，无可用的收入证明方案，无法申请。",
            "form refused: hcss_incomeproofbill: 薪酬管理组织“Shanghai Payroll”下，无可用的收入证明方案，无法申请。",
            "form opened: hcss_incomeproofbill MainNewTabPage ADDNEW {employee=101, incometpl=41, org=1}",
            "shown: hcss_incomeproofbill hidden [vectorprinttpl, flextips, issueinfotipsflex, issuetype, issuenum, receiveway,"
                + " mailinginfo, attachmentpanel, incomeinfo, attachmentpanelhandle]",
            "shown: empposorgrel = 201 Lin - Engineer {}", "shown: incometpl = 41 SZ template {}",
            "shown: isuploadtpl = false {visible=true}");
    }

    @Test
    void changesWalkTheControlGraphAndSavedBillsReplayIt() {
        // Through the script, print template, issue type, receive way and address become visible
        // and required in turn, and the tips text takes the chosen template's name. Saved bill
        // ZM01001 reopens with its own hidden set, and a tip is shown for a print template that is
        // gone.
        List<String> out = Play.file("linkage.txt");
        has(out, "shown: printtpl {visible=true, must=true}", "shown: issuetype {visible=true, must=true}",
            "shown: tips {text=可点击图标预览打印模板“Standard proof”。}", "shown: receiveway {visible=true, must=true}",
            "shown: recipientaddress {visible=true, must=true}", "shown: receiveway {visible=false, must=false}",
            "shown: issueinfotips {text=电子证明以电子签模板“E-sign proof”签章后发放。}", "shown: printtpl {visible=false, must=false}",
            "shown: attachmentpanel {visible=true}", "shown: issuetype = 1 {visible=true, must=true}",
            "shown: hcss_incomeproofbill \"ZM01001\" hidden [attachmentpanel, incomeinfo, econtpl, attachmentpanelhandle]",
            "shown: receiveway = 1 Mail {visible=true, must=true}", "shown: splitcontainerap {rightPanelHidden=true}",
            "tip: 打印模板已被删除，请联系系统管理员。",
            "shown: attachmentpanelhandle {visible=true, data=[{name=ZM01003.pdf, url=files/ZM01003.pdf}]}");
    }

    @Test
    void savedBillReplayDecidesTheUploadControlsByTheTemplate() {
        List<String> out = Play.file("linkage.txt");
        // Bill 1004 replays with upload template false, so the attachment panel is hidden and
        // empty. Bill 905 replays with true and shows its uploaded file.
        int at = out.indexOf("> open hcss_incomeproofbill 1004");
        assertEquals(List.of("shown: isuploadtpl = false {visible=false}", "shown: attachmentpanel {data=[], visible=false}"),
            out.subList(at + 4, at + 6));
        at = out.indexOf("> open hcss_incomeproofbill 905");
        assertEquals(List.of("shown: isuploadtpl = true {visible=true}",
            "shown: attachmentpanel {data=[{name=bank_form.docx, url=files/bank_form.docx}], visible=true}"),
            out.subList(at + 3, at + 5));
    }

    @Test
    void aNewReasonClearsThePrintTemplateAndHidesWhatHungOnIt() {
        // Changing the reason from 11 to 12 clears the print template, which stays visible and
        // required. It also hides the issue type, receive way and mailing info that hung on the
        // template.
        List<String> out = Play.run("user 5", "open hcss_incomeproofbill", "set applyreason 11", "set printtpl 21",
            "set issuetype 0", "set receiveway 1", "set applyreason 12", "show printtpl issuetype receiveway mailinginfo");
        assertEquals(List.of("shown: printtpl {visible=true, must=true}", "shown: issuetype {visible=false, must=false}",
            "shown: receiveway {visible=false, must=false}", "shown: mailinginfo {visible=false}"), out.subList(out.size() - 4,
            out.size()));
    }

    @Test
    void pickersFollowTheTemplate() {
        // Picking a print template before a reason gives a tip and the picker is cancelled. Reason
        // 12 allows only template 22, while reason 11 allows 21 and 22.
        assertEquals(List.of("tip: 请先选择证明用途。", "picker printtpl: cancelled", "> pick applyreason",
            "picker applyreason: 11 Visa | 12 Loan", "> set applyreason 12", "> pick printtpl", "picker printtpl: 22 English proof",
            "> set applyreason 11", "> pick printtpl", "picker printtpl: 21 Standard proof | 22 English proof", "> pick receiveway",
            "picker receiveway: 1 Mail | 2 Self pickup"), Play.file("pickers.txt").subList(4, 16));
    }

    @Test
    void saveAndSubmitAreChecked() {
        List<String> out = Play.file("submit.txt");
        // Covers a submit refused for an empty or disabled print template, and a preview url built
        // with billId 0 for an unsaved bill. It also covers save and submit of 1007, its
        // revocation through the service for user 5, a missing upload refused, and 1008 submitted.
        // Finally a save is refused once the template is no longer usable.
        has(out, "error: 打印模板为空或已禁用，请重新选择。", "operation submit: cancelled",
            "url opened: print/preview.pdf?formId=hcss_incomeproofhandle&tplId=21&billId=0", "operation save: done [1007]",
            "operation submit: done [1007]", "shown: flextips {visible=false}", "shown: splitcontainerap {rightPanelHidden=false}",
            "service called: hrcs IHRCSActivityService.batchRevocation [[1007], 5]", "error: 请上传证明模板。",
            "operation submit: done [1008]", "error: 收入证明方案已不可用，无法申请。", "operation save: cancelled");
        // An unsubmit that fails on status A prints nothing more: the very next transcript line is
        // the following command.
        int failed = out.indexOf("operation unsubmit: failed: billstatus is A");
        assertEquals("> open hcss_incomeproofbill", out.get(failed + 1));
    }
}
