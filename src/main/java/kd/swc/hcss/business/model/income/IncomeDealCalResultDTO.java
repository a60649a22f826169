/*
 * The income calculated for a processing bill: per revenue field id the values, the errors, and the
 * exchange rates used (by exchange rate id).
 */
package kd.swc.hcss.business.model.income;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import kd.swc.hcss.common.entity.ExchangeRateDetailDTO;

public class IncomeDealCalResultDTO {

    private final Map<Long, Map<Long, ExchangeRateDetailDTO>> revenueFieldRateMap = new LinkedHashMap<>();
    private final Map<Long, List<String>> resultMap = new LinkedHashMap<>();
    private final Map<Long, Set<String>> errorMap = new LinkedHashMap<>();

    public Map<Long, Map<Long, ExchangeRateDetailDTO>> getRevenueFieldRateMap() {
        return revenueFieldRateMap;
    }

    public Map<Long, List<String>> getResultMap() {
        return resultMap;
    }

    public Map<Long, Set<String>> getErrorMap() {
        return errorMap;
    }
}
