/*
 * Checks the submit-success page. View refreshes bill 1001 before it finishes. Tomain opens the
 * mobile list floating, showing three bills, before it reports done.
 */
package kd.swc.hcss.formplugin.web.income.mobile;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.List;

import org.junit.jupiter.api.Test;

import kd.swc.hcss.Play;

class IncomeProofSubmitSuccessPluginTest {

    @Test
    void viewRefreshesTheApplyFormAndTomainOpensTheList() {
        assertEquals(List.of("> op view", "operation refresh: done [1001]", "operation view: done [0]", "> op tomain",
            "form opened: hsbp_emptymoblist Floating list", "columns: billno, billstatus",
            "rows: 1001 ZM01001 B | 1002 ZM01002 B | 1003 ZM01003 C", "operation tomain: done [0]"),
            Play.file("success.txt").subList(8, 16));
    }
}
