/*
 * The check of firmcommit: a printed proof needs its checked income saved first; an empty checked
 * value asks before the commit.
 */
package kd.swc.hcss.business.web.income.billop;

import java.util.Objects;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.resource.ResManager;
import kd.swc.hcss.common.util.BaseResult;

/**
 * Answers the firmcommit check from the bill's income rows alone. A bill from an uploaded template
 * passes at once. A printed one fails when it has no rows, and gets a tip the user may confirm
 * past when any row's checked value is null or empty.
 */
public class FirmCommitOperation extends BaseOperation {

    @Override
    public BaseResult<?> beforeOperation(DynamicObject bill) {
        if (bill.getBoolean("isuploadtpl")) {
            return BaseResult.success(null);
        }
        DynamicObjectCollection rows = bill.getDynamicObjectCollection("entryentity");
        // No rows means the income was never checked and saved, so this is a hard failure, not a
        // tip.
        if (rows.isEmpty()) {
            return BaseResult.fail(ResManager.loadKDString("请先核定收入并保存。", "FirmCommitOperation_0",
                "swc-hcss-business"));
        }
        // A null checkvalue counts as empty, so one null row among filled ones still gives the
        // tip.
        if (rows.stream().anyMatch(row -> Objects.toString(row.getString("checkvalue"), "").isEmpty())) {
            return BaseResult.tip(ResManager.loadKDString("有收入字段的核定值为空，确定提交吗？", "FirmCommitOperation_1",
                "swc-hcss-business"));
        }
        return BaseResult.success(null);
    }
}
