/* The check of saveincomeinfo: a checked value that differs from the calculated one needs a description. */
package kd.swc.hcss.business.web.income.billop;

import java.util.Locale;
import java.util.Objects;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.resource.ResManager;
import kd.swc.hcss.common.util.BaseResult;

/**
 * Walks the income rows in order and fails on the first one whose checked and calculated values
 * differ while its description is empty. Null counts as empty in all three fields.
 */
public class SaveIncomeInfoOperation extends BaseOperation {

    @Override
    public BaseResult<?> beforeOperation(DynamicObject bill) {
        DynamicObjectCollection rows = bill.getDynamicObjectCollection("entryentity");
        for (int index = 0; index < rows.size(); index++) {
            DynamicObject row = rows.get(index);
            // Values are compared as text, so "100" and "100.00" differ, while two nulls match and
            // need no description.
            if (!Objects.toString(row.getString("checkvalue"), "").equals(Objects.toString(row.getString("calvalue"), ""))
                && Objects.toString(row.getString("entdescription"), "").isEmpty()) {
                // The reported row number is one-based: index 2 is shown as row 3.
                return BaseResult.fail(String.format(Locale.ROOT, ResManager.loadKDString(
                    "第%d行：核定值与计算值不同，请填写说明。", "SaveIncomeInfoOperation_0", "swc-hcss-business"), index + 1));
            }
        }
        return BaseResult.success(null);
    }
}
