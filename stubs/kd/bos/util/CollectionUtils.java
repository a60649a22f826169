/* Stand-in of the host platform: collection helpers. */
package kd.bos.util;

import java.util.Collection;

public final class CollectionUtils {

    public static boolean isNotEmpty(Collection<?> c) {
        return c != null && !c.isEmpty();
    }
}
