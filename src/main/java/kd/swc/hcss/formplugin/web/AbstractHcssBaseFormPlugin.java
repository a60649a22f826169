/*
 * Base class for bill form plug-ins in this module.
 */
package kd.swc.hcss.formplugin.web;

import kd.bos.bill.AbstractBillPlugIn;

public abstract class AbstractHcssBaseFormPlugin extends AbstractBillPlugIn
    implements AbstractHcssFormPlugin {
}
