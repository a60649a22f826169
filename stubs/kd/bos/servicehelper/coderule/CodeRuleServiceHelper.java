/* Stand-in of the host platform: bill number rules; this stand-in prints a number given back. */
package kd.bos.servicehelper.coderule;

import kd.bos.host.Host;

public final class CodeRuleServiceHelper {

    private CodeRuleServiceHelper() {
    }

    public static void recycleNumber(String entity, String number) {
        Host.out("bill number recycled: " + entity + " " + number);
    }
}
