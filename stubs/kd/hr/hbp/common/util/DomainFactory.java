/* Stand-in of the sibling module kd.hr.hbp: makes a service of this module by its class. */
package kd.hr.hbp.common.util;

public final class DomainFactory {

    private DomainFactory() {
    }

    public static <T> T getInstance(Class<T> type) {
        try {
            return type.getDeclaredConstructor().newInstance();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }
}
