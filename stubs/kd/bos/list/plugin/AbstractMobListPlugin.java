/* Stand-in of the host platform: base of mobile list plug-ins. */
package kd.bos.list.plugin;

public abstract class AbstractMobListPlugin extends AbstractListPlugin {
}
