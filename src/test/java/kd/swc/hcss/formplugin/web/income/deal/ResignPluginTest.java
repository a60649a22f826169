/*
 * Checks re-signing an issued electronic proof with a chosen legal entity.
 */
package kd.swc.hcss.formplugin.web.income.deal;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.time.LocalDate;
import java.util.List;

import org.junit.jupiter.api.Test;

import kd.swc.hcss.Play;

class ResignPluginTest {

    @Test
    void theChosenLegalEntitySignsAgainAfterThePermissionChecks() {
        List<String> out = Play.file("resign.txt");
        // Resign first opens a modal seeded with entity 1 and bill 903, and the operation is
        // cancelled. Saving the modal with entity 2 returns it to the parent, which then completes
        // resign and refreshes to show Beijing Payroll.
        assertEquals(List.of("form opened: hcss_dealresign Modal ADDNEW {lawentity=1, id=[903]}", "operation refresh: done [903]",
            "operation resign: cancelled", "> show lawentity", "shown: lawentity = 1 Shenzhen Payroll {must=true}", "> set lawentity 2",
            "> op save", "operation save: done [0]", "returned to parent: {lawentity=2, isOk=true}", "closed: hcss_dealresign",
            "operation resign: done [903]", "operation refresh: done [903]", "> show lawentity",
            "shown: lawentity = 2 Beijing Payroll {visible=true, must=true}"), out.subList(4, 18));
        assertTrue(out.containsAll(List.of("operation result: 无“重新签署”的操作权限。",
            "confirm: 您的数据权限已发生变更，无法继续操作，请重新打开页面。")));
        // A save without an entity fails and leaves the field empty but still required.
        int failed = out.indexOf("operation save: failed: lawentity is required");
        assertEquals(List.of("> show lawentity", "shown: lawentity {must=true}"), out.subList(failed + 1, failed + 3));
        // The new log row 953 for ZM00903 carries the date the test runs.
        assertEquals("rows: 951 ZM00903 Xu 2026-12-01 | 953 ZM00903 Xu " + LocalDate.now(), out.get(out.size() - 1));
    }

    @Test
    void onlyAnIssuedElectronicProofIsSignedAgain() {
        // Bill 901 is refused because only an issued electronic proof may be signed again.
        List<String> out = Play.run("user 1", "open hcss_incomeproofhandle 901", "op resign");
        assertEquals(List.of("> op resign", "error: 只有已开具的电子证明可以重新签署。"), out.subList(4, 6));
        assertEquals("operation resign: cancelled", out.get(out.size() - 1));
    }
}
