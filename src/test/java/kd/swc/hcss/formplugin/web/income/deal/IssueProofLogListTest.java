/*
 * Checks the issue log list against data permission. Under the narrower permission, only log 951
 * shows, and the org, template and print template pickers stay within org 1 data. A bill-number
 * link opens bill 903's handling form in VIEW. Under the wider permission at the end, 952 and all
 * three orgs appear.
 */
package kd.swc.hcss.formplugin.web.income.deal;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.List;

import org.junit.jupiter.api.Test;

import kd.swc.hcss.Play;

class IssueProofLogListTest {

    @Test
    void rowsAndPickersFollowTheDataPermission() {
        List<String> out = Play.file("logs.txt");
        assertEquals(List.of("rows: 951 ZM00903 Xu 2026-12-01", "> filter incomeproofbill.org.name",
            "filter picker incomeproofbill.org.name: 1 Shenzhen Payroll", "> filter incomeproofbill.incometpl.name",
            "filter picker incomeproofbill.incometpl.name: 41 SZ template | 42 SZ draft", "> filter incomeproofbill.printtpl.name",
            "filter picker incomeproofbill.printtpl.name: 21 Standard proof | 22 English proof | 23 Old proof",
            "> link incomeproofbill_billno 951", "form opened: hcss_incomeproofhandle MainNewTabPage VIEW id 903"),
            out.subList(5, 14));
        assertEquals(List.of("rows: 951 ZM00903 Xu 2026-12-01 | 952 ZM00904 Zhao 2026-12-02", "> filter incomeproofbill.org.name",
            "filter picker incomeproofbill.org.name: 1 Shenzhen Payroll | 2 Beijing Payroll | 3 Shanghai Payroll"),
            out.subList(out.size() - 3, out.size()));
    }
}
