/* Stand-in of the sibling module kd.hr.hbp: calls a service of another app; this stand-in prints the call. */
package kd.hr.hbp.business.servicehelper;

import java.util.Arrays;

import kd.bos.host.Host;

public final class HRMServiceHelper {

    private HRMServiceHelper() {
    }

    public static Object invokeHRMPService(String appId, String service, String method, Object[] args) {
        Host.out("service called: " + appId + " " + service + "." + method + " " + Arrays.deepToString(args));
        return null;
    }
}
