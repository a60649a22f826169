/*
 * The check of one template list operation on the selected rows, picked by
 * IncomeProofTplService.decorator(opKey). This base passes everything.
 */
package kd.swc.hcss.business.web.incometpl;

import kd.bos.entity.datamodel.ListSelectedRowCollection;
import kd.swc.hcss.common.util.BaseResult;

public class TplBaseOperation {

    public BaseResult<?> beforeOperation(ListSelectedRowCollection rows) {
        return BaseResult.success(null);
    }
}
