/* The check of audit: as enable, for the enabled templates being audited. */
package kd.swc.hcss.business.web.incometpl;

import kd.bos.dataentity.entity.DynamicObject;

public class TplAuditOperation extends TplEnableOperation {

    @Override
    protected boolean usableAfter(DynamicObject tpl) {
        return tpl.getBoolean("enable");
    }
}
