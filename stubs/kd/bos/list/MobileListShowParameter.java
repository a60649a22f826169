/* Stand-in of the host platform: opens a mobile list. */
package kd.bos.list;

public class MobileListShowParameter extends ListShowParameter {
}
