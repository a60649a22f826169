/* The check of enable: an org may not get a second audited, enabled template. */
package kd.swc.hcss.business.web.incometpl;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.datamodel.ListSelectedRowCollection;
import kd.swc.hcss.common.util.BaseResult;

public class TplEnableOperation extends TplBaseOperation {

    @Override
    public BaseResult<?> beforeOperation(ListSelectedRowCollection rows) {
        DynamicObject org = orgBreaking(rows, this::usableAfter, count -> count > 1);
        return org == null ? BaseResult.success(null) : BaseResult.fail(message(
            "薪酬管理组织“%s”下只能有一个已审核且可用的收入证明方案。", "TplEnableOperation_0", org));
    }

    /** Whether a selected template is audited and enabled once the operation has run. */
    protected boolean usableAfter(DynamicObject tpl) {
        return "C".equals(tpl.getString("status"));
    }
}
