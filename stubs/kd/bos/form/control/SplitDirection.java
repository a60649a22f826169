/* Stand-in of the host platform: a panel of a split container. */
package kd.bos.form.control;

public enum SplitDirection {
    left, right
}
