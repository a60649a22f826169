/* Stand-in of the host platform: string helpers. */
package kd.bos.dataentity.utils;

import java.util.Objects;

public final class StringUtils {

    public static boolean equals(String a, String b) {
        return Objects.equals(a, b);
    }
}
