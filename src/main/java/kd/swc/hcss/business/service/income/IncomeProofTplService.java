/* Services of the income proof templates. */
package kd.swc.hcss.business.service.income;

import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;
import kd.swc.hcss.business.web.incometpl.TplBaseOperation;

public class IncomeProofTplService {

    public List<String> getEnablePrintTplIds() {
        throw new UnsupportedOperationException("getEnablePrintTplIds");
    }

    public DynamicObject[] getAuditAndEnableDataArrayByOrg(Long orgId) {
        throw new UnsupportedOperationException("getAuditAndEnableDataArrayByOrg");
    }

    public List<Long> getReceiveWayIds(DynamicObject incomeTpl) {
        throw new UnsupportedOperationException("getReceiveWayIds");
    }

    public TplBaseOperation decorator(String opKey) {
        return new TplBaseOperation();
    }
}
