/*
 * Checks the income proof template list. Audit, enable, disable and unaudit keep at most one
 * audited, usable template per payroll org, and ask for confirmation before leaving an org with
 * none.
 */
package kd.swc.hcss.formplugin.web.income;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.List;

import org.junit.jupiter.api.Test;

import kd.swc.hcss.Play;

class IncomeProofTplListTest {

    /**
     * Confirmation text naming Shenzhen Payroll. It appears twice in the transcript because the
     * first answer given is no.
     */
    private static final String SZ_NONE_LEFT = "confirm: 操作后薪酬管理组织“Shenzhen Payroll”下将无可用的收入证明方案，员工无法申请，是否继续？";

    @Test
    void operationsKeepOneUsableTemplatePerOrgAndAConfirmLetsOneRunPass() {
        List<String> out = Play.file("templates.txt");
        assertEquals(List.of("filters: org.name=, reason.fbasedataid.name=", "columns: number, name, org.name, status, enable"),
            out.subList(3, 5));
        // Audit of 42 is refused while Shenzhen already has one. Disabling 41 stops for
        // confirmation: a no leaves it cancelled and the next try asks again, while a yes re-runs
        // it to done. Unaudit of 41 is refused because a bill in approval uses it.
        assertEquals(List.of("filter picker reason.fbasedataid.name: 11 Visa | 12 Loan | 13 Rental", "> select 42", "> op audit",
            "error: 薪酬管理组织“Shenzhen Payroll”下只能有一个已审核且可用的收入证明方案。", "operation audit: cancelled", "> select 45",
            "> op enable", "operation enable: done [45]", "> select 44", "> op disable", "operation disable: done [44]", "> select 41",
            "> op disable", SZ_NONE_LEFT, "operation disable: cancelled", "> confirm no", "> op disable", SZ_NONE_LEFT,
            "operation disable: cancelled", "> confirm yes", "operation disable: done [41]", "> select 41", "> op unaudit",
            "error: 收入证明方案已被审批中的申请单使用，无法反审核。", "operation unaudit: cancelled", "> select 43", "> op unaudit",
            "confirm: 操作后薪酬管理组织“Shanghai Payroll”下将无可用的收入证明方案，员工无法申请，是否继续？", "operation unaudit: cancelled",
            "> confirm yes", "operation unaudit: done [43]"), out.subList(7, 38));
        // Final rows show 41 and 44 disabled, 42, 43 and 45 enabled, and 43 back at status A.
        assertEquals("rows: 41 T41 SZ template Shenzhen Payroll C 0 | 42 T42 SZ draft Shenzhen Payroll A 1 | 43 T43 SH template A"
            + " Shanghai Payroll A 1 | 44 T44 SH template B Shanghai Payroll C 0 | 45 T45 BJ disabled Beijing Payroll C 1",
            out.get(out.size() - 3));
        // After these operations the reason filter picker no longer offers reason 13.
        assertEquals("filter picker reason.fbasedataid.name: 11 Visa | 12 Loan", out.get(out.size() - 1));
    }

    @Test
    void enablingASecondAuditedTemplateIsRefused() {
        // Once 44 is disabled, enabling it again is refused by the one-per-org rule for Shanghai
        // Payroll.
        List<String> out = Play.run("user 1", "list hcss_incomeprooftpl", "select 44", "op disable", "select 44", "op enable");
        assertEquals(List.of("operation disable: done [44]", "> select 44", "> op enable",
            "error: 薪酬管理组织“Shanghai Payroll”下只能有一个已审核且可用的收入证明方案。", "operation enable: cancelled"),
            out.subList(out.size() - 5, out.size()));
    }
}
