/* Stand-in of the sibling module kd.hr.hbp: reads values out of custom parameters. */
package kd.hr.hbp.common.util;

public final class HRJSONUtils {

    private HRJSONUtils() {
    }

    public static Long getLongValOfCustomParam(Object value) {
        if (value == null || "".equals(value)) {
            return null;
        }
        return value instanceof Number ? ((Number) value).longValue() : Long.valueOf(value.toString());
    }
}
