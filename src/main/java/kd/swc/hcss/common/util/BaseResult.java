/*
 * The outcome of a check or a service call: success with data, a failure with its message, or a
 * tip, a failure the user may confirm past.
 */
package kd.swc.hcss.common.util;

public class BaseResult<T> {

    private final boolean success;
    private final boolean tip;
    private final String message;
    private final T data;

    private BaseResult(boolean success, boolean tip, String message, T data) {
        this.success = success;
        this.tip = tip;
        this.message = message;
        this.data = data;
    }

    public static <T> BaseResult<T> success(T data) {
        return new BaseResult<>(true, false, "", data);
    }

    public static <T> BaseResult<T> fail(String message) {
        return new BaseResult<>(false, false, message, null);
    }

    public static <T> BaseResult<T> tip(String message) {
        return new BaseResult<>(false, true, message, null);
    }

    public boolean isSuccess() {
        return success;
    }

    public boolean isTip() {
        return tip;
    }

    public String getMessage() {
        return message;
    }

    public T getData() {
        return data;
    }
}
