/* Stand-in of the host platform: a logger; this stand-in keeps the log out of the transcript. */
package kd.bos.logging;

public interface Log {

    default void info(String format, Object... args) {
    }
}
