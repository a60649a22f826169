/* Stand-in of the host platform: makes loggers. */
package kd.bos.logging;

public final class LogFactory {

    public static Log getLog(Class<?> type) {
        return new Log() { };
    }
}
