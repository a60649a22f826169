/*
 * Base class for dynamic form plug-ins in this module; it resolves the application ID used for
 * permission checks through the shared permission helper.
 */
package kd.swc.hcss.formplugin.web;

import kd.bos.form.plugin.AbstractFormPlugin;
import kd.swc.hsbp.business.servicehelper.SWCPermissionServiceHelper;

public abstract class AbstractHcssDyFormPlugin extends AbstractFormPlugin
    implements AbstractHcssFormPlugin {

    protected String getCheckRightAppId(String defaultValue) {
        return SWCPermissionServiceHelper.getCheckRightAppId(getView(), defaultValue);
    }

}
