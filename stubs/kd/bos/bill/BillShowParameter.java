/* Stand-in of the host platform: opens a bill form, new or by primary key. */
package kd.bos.bill;

import kd.bos.form.FormShowParameter;

public class BillShowParameter extends FormShowParameter {
}
