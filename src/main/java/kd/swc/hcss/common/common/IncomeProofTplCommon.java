/* Constants of the income proof template list. */
package kd.swc.hcss.common.common;

public interface IncomeProofTplCommon {
}
