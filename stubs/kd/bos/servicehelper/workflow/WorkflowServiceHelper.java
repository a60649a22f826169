/* Stand-in of the host platform: the workflow service; prints what it was asked. */
package kd.bos.servicehelper.workflow;

import kd.bos.host.Host;

public final class WorkflowServiceHelper {

    public static void viewFlowchartWithEntityNumber(String pageId, String entityNumber, Long businessKey) {
        Host.out("flowchart shown: " + entityNumber + " " + businessKey);
    }
}
