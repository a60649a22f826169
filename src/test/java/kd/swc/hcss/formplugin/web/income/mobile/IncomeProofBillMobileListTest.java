/*
 * Checks the mobile bill list. While the user has bills, rows show and the empty panel is hidden.
 * Once the user has none, the list reads no rows, the list control hides and the empty panel
 * shows, with its metadata unchanged.
 */
package kd.swc.hcss.formplugin.web.income.mobile;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.List;

import org.junit.jupiter.api.Test;

import kd.swc.hcss.Play;

class IncomeProofBillMobileListTest {

    @Test
    void listShowsMyBillsOrTheEmptyPanelWhenIHaveNone() {
        List<String> out = Play.file("moblist.txt");
        assertEquals(List.of("form opened: hsbp_emptymoblist MainNewTabPage list", "columns: billno, billstatus",
            "rows: 1001 ZM01001 A | 1002 ZM01002 B | 1003 ZM01003 C", "> show billlistap emptyflex",
            "shown: billlistap {visible=true}", "shown: emptyflex {metadata={vi=true}, visible=false}"), out.subList(2, 8));
        assertEquals(List.of("rows: none", "> show billlistap emptyflex", "shown: billlistap {visible=false}",
            "shown: emptyflex {metadata={vi=true}, visible=true}"), out.subList(out.size() - 4, out.size()));
    }
}
