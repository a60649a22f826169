/* Stand-in of the sibling module kd.swc.hsbp: sets a view's tab caption from a field of its data. */
package kd.swc.hsbp.business.tab;

import kd.bos.form.IFormView;

public final class UpdateTabNameHelper {

    private UpdateTabNameHelper() {
    }

    public static void updateTabName(IFormView view, String fieldKey) {
        view.setCaption(view.getModel().getDataEntity().getString(fieldKey));
    }
}
