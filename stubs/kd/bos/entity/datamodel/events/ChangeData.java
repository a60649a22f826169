/* Stand-in of the host platform: one changed value. */
package kd.bos.entity.datamodel.events;

/**
 * Holds no row index, unlike the platform's.
 */
public class ChangeData {

    private final Object oldValue;
    private final Object newValue;

    public ChangeData(Object oldValue, Object newValue) {
        this.oldValue = oldValue;
        this.newValue = newValue;
    }

    public Object getOldValue() {
        return oldValue;
    }

    public Object getNewValue() {
        return newValue;
    }
}
