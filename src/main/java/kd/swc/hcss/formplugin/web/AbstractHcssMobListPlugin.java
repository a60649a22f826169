/*
 * Base class for mobile list plugins in this module; it resolves the application ID used for
 * permission checks through the shared permission helper.
 */
package kd.swc.hcss.formplugin.web;

import kd.bos.list.plugin.AbstractMobListPlugin;
import kd.swc.hsbp.business.servicehelper.SWCPermissionServiceHelper;

public abstract class AbstractHcssMobListPlugin extends AbstractMobListPlugin
    implements AbstractHcssFormPlugin {

    protected String getCheckRightAppId(String defaultValue) {
        return SWCPermissionServiceHelper.getCheckRightAppId(getView(), defaultValue);
    }

}
