/*
 * Checks the agent application form through the agent.txt transcript. The employee must be chosen
 * before a reason can be picked. Only an employee whose payroll org has a usable template is
 * accepted. The submitted bill records the agent as its creator and has datasource 2.
 */
package kd.swc.hcss.formplugin.web.income;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.List;

import org.junit.jupiter.api.Test;

import kd.swc.hcss.Play;

class AgentIncomeProofBillPluginTest {

    @Test
    void theApplicantDecidesTheTemplateOrIsRefused() {
        List<String> out = Play.file("agent.txt");
        // Choosing 203 or 204 is refused, naming the org, and leaves employee empty. Choosing 205
        // fills employee, org, template and phone. Switching to 201 runs a refresh, after which
        // employee is 101.
        assertEquals(List.of("shown: hcss_agentincomeproofbill hidden [personflex, vectorprinttpl, attachmentpanel, isuploadtpl,"
            + " flextips, mailinginfo, incomeinfo, issueinfotipsflex, issuetype, issuenum, receiveway, attachmentpanelhandle]",
            "> pick applyreason", "tip: 请先选择代申请员工。", "picker applyreason: cancelled", "> pick empposorgrel",
            "picker empposorgrel: 201 Lin - Engineer | 203 Zhao - Engineer | 204 Qian - Engineer | 205 Sun - Engineer",
            "> set empposorgrel 203", "error: 薪酬管理组织“Beijing Payroll”下，无可用的收入证明方案，无法申请。", "> show employee",
            "shown: employee {}", "> set empposorgrel 204",
            "error: 薪酬管理组织“Shanghai Payroll”下，无可用的收入证明方案，无法申请。", "> set empposorgrel 205",
            "> show personflex employee org incometpl phone", "shown: personflex {visible=true}", "shown: employee = 105 Sun {}",
            "shown: org = 1 Shenzhen Payroll {}", "shown: incometpl = 41 SZ template {}", "shown: phone = 13800000105 {visible=true}",
            "> set empposorgrel 201", "operation refresh: done [0]", "> show employee phone", "shown: employee = 101 Lin {}"),
            out.subList(4, 27));
        // The last six lines show bill 1007 numbered ZM01007, with status B and creator 6.
        assertEquals(List.of("operation submit: done [1007]", "> show billno billstatus datasource creator",
            "shown: billno = ZM01007 {}", "shown: billstatus = B {}", "shown: datasource = 2 {}", "shown: creator = 6 Wang (agent) {}"),
            out.subList(out.size() - 6, out.size()));
    }
}
