/*
 * Constants shared by the income proof bill plug-ins: the mail receive way, the bill statuses and
 * the processing form's checked and refreshing operation keys.
 */
package kd.swc.hcss.common.common;

import java.util.List;

public interface IncomeProofCommon {

    /** Id of the "mail" receive way; the recipient rows are kept only for it. */
    Long RECEIVEWAY_MAIL = 1L;

    /** Every bill status: A saved, B submitted, C approved, D in approval, G rejected. */
    List<String> BILLSTATUSLIST = List.of("A", "B", "C", "D", "G");

    /** Processing operations checked by decorator(opKey) before they run. */
    List<String> OP_LIST = List.of("checkapprove", "viewflowchart", "firmcommit", "resign", "issued");

    /** Processing operations whose success gets afterOperation, then a refresh. */
    List<String> OP_REFRESH_LIST = List.of("issued", "resign");
}
