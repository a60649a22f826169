/* What every plug-in of this module shares: it hands out the view handles by kind. */
package kd.swc.hcss.formplugin.web;

import kd.swc.hcss.business.handle.action.EntryHandle;
import kd.swc.hcss.business.handle.action.FieldsHandle;
import kd.swc.hcss.business.handle.action.FormHandle;
import kd.swc.hcss.business.handle.action.IViewHandle;
import kd.swc.hcss.common.enums.HandleTypeEnum;

public interface AbstractHcssFormPlugin {

    default IViewHandle getViewHandle(HandleTypeEnum type) {
        switch (type) {
            case FORM_HANDLE:
                return new FormHandle();
            case ENTRY_HANDLE:
                return new EntryHandle();
            default:
                return new FieldsHandle();
        }
    }
}
