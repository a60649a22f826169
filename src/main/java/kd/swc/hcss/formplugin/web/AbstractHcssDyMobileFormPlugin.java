/*
 * Base class for mobile form plug-ins in this module.
 */
package kd.swc.hcss.formplugin.web;

import kd.bos.form.plugin.AbstractMobFormPlugin;

public abstract class AbstractHcssDyMobileFormPlugin extends AbstractMobFormPlugin
    implements AbstractHcssFormPlugin {
}
