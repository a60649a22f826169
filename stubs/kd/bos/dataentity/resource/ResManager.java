/* Stand-in of the host platform: localised strings; this stand-in keeps the source text. */
package kd.bos.dataentity.resource;

public final class ResManager {

    public static String loadKDString(String text, String key, String project, Object... args) {
        return text;
    }
}
