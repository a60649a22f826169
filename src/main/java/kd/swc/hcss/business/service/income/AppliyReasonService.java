/* Services of the apply reasons. */
package kd.swc.hcss.business.service.income;

import kd.bos.orm.query.QFilter;

public class AppliyReasonService {

    public QFilter getDataRuleViewFilter(String appId) {
        throw new UnsupportedOperationException("getDataRuleViewFilter");
    }
}
