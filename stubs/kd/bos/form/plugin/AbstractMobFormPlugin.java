/* Stand-in of the host platform: base of mobile form plug-ins. */
package kd.bos.form.plugin;

public abstract class AbstractMobFormPlugin extends AbstractFormPlugin {
}
