/*
 * Checks the apply reason form through reason.txt. The number field opens enabled. A save is
 * cancelled with an error while the user lacks the data right on org 1. A later save stores reason
 * 14 as R14 in org 1.
 */
package kd.swc.hcss.formplugin.web.income;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.List;

import org.junit.jupiter.api.Test;

import kd.swc.hcss.Play;

class AppliyReasonPluginTest {

    @Test
    void saveNeedsTheDataRightOnTheOrg() {
        List<String> out = Play.file("reason.txt");
        assertEquals(List.of("shown: number {enable=true}"), out.subList(4, 5));
        assertEquals(List.of("error: no data right on hcss_applyreason of org 1", "operation save: cancelled"), out.subList(9, 11));
        assertEquals(List.of("operation save: done [14]", "> show number name org", "shown: number = R14 {enable=true}",
            "shown: name = Mortgage {}", "shown: org = 1 Shenzhen Payroll {}"), out.subList(out.size() - 5, out.size()));
    }
}
