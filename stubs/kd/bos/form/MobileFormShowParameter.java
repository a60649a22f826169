/* Stand-in of the host platform: opens a mobile form. */
package kd.bos.form;

public class MobileFormShowParameter extends FormShowParameter {
}
