/* The check of disable: a tip when an org is left without a usable template. */
package kd.swc.hcss.business.web.incometpl;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.datamodel.ListSelectedRowCollection;
import kd.swc.hcss.common.util.BaseResult;

public class TplDisableOperation extends TplBaseOperation {

    @Override
    public BaseResult<?> beforeOperation(ListSelectedRowCollection rows) {
        DynamicObject org = orgBreaking(rows, tpl -> false, count -> count == 0);
        return org == null ? BaseResult.success(null) : BaseResult.tip(message(
            "操作后薪酬管理组织“%s”下将无可用的收入证明方案，员工无法申请，是否继续？", "TplDisableOperation_0", org));
    }
}
