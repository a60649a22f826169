/* Stand-in of the host platform: opens the list of a bill form. */
package kd.bos.list;

import kd.bos.form.FormShowParameter;

public class ListShowParameter extends FormShowParameter {
}
