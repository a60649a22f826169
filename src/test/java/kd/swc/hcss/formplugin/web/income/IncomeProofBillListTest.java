/*
 * Checks the income proof bill lists. It covers what the self-service list shows for user 5 and
 * the agent list shows for user 6, and how unsubmit on the agent list handles the selection row by
 * row.
 */
package kd.swc.hcss.formplugin.web.income;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import org.junit.jupiter.api.Test;

import kd.swc.hcss.Play;

class IncomeProofBillListTest {

    @Test
    void selfServiceListShowsOnlyMyDatasourceOneBillsAndEnabledTemplates() {
        List<String> out = Play.run("user 5", "list hcss_incomeproofbill", "filter printtpl.name");
        assertTrue(out.contains("columns: billno*, employee.name, billstatus"));
        // User 5 sees only Lin's bills 1001 to 1003, and the print template filter picker leaves
        // out template 23.
        assertTrue(out.contains("rows: 1001 ZM01001 Lin A | 1002 ZM01002 Lin B | 1003 ZM01003 Lin C"));
        assertTrue(out.contains("filter picker printtpl.name: 21 Standard proof | 22 English proof | 24 Other form proof"));
    }

    @Test
    void agentListShowsDatasourceTwoWithCreatorDefaultAndPinnedEmployee() {
        List<String> out = Play.run("user 6", "list hcss_agentincomeproofbill");
        // The agent list opens with a creator filter preset to the current user 6, so only bill
        // 1005 shows.
        assertTrue(out.stream().anyMatch(l -> l.startsWith("filters:") && l.contains("creator.id=6")));
        assertTrue(out.contains("columns: billno*, employee.name*, employee.empnumber*, billstatus"));
        assertTrue(out.contains("rows: 1005 ZM01005 Sun E105 B"));
    }

    @Test
    void unsubmitRefreshesAndRevokesOnlyTheRowsThatSucceeded() {
        List<String> out = Play.file("lists.txt");
        // Ids that are not in the list are reported and left unselected. The unsubmit that follows
        // therefore runs on no rows and reports done with an empty id list.
        int refused = out.indexOf("> select 1006 9999");
        assertEquals(List.of("not selected: 1006 is not in the list", "not selected: 9999 is not in the list", "> op unsubmit",
            "operation unsubmit: done []"), out.subList(refused + 1, refused + 5));
        assertTrue(out.contains("rows: 1005 ZM01005 Sun E105 B | 1006 ZM01006 Wang E102 A"));
        // With 1005 at B and 1006 at A, unsubmit fails for 1006 but still moves 1005 to A. The
        // revocation service is then called with [1005] alone and user 6.
        int failed = out.indexOf("operation unsubmit: failed: 1006 billstatus is A");
        assertTrue(failed > 0);
        assertEquals("rows: 1005 ZM01005 Sun E105 A | 1006 ZM01006 Wang E102 A", out.get(failed + 1));
        assertEquals("service called: hrcs IHRCSActivityService.batchRevocation [[1005], 6]", out.get(failed + 3));
        assertTrue(out.contains("rows: 1005 ZM01005 Sun E105 A | 1006 ZM01006 Wang E102 E"));
        // Once 1006 is at E, the last unsubmit fails and is followed by no service call.
        List<String> last = out.subList(out.lastIndexOf("> op unsubmit"), out.size());
        assertTrue(last.contains("operation unsubmit: failed: 1006 billstatus is E"));
        assertFalse(last.stream().anyMatch(l -> l.startsWith("service called")));
    }
}
