/* Stand-in of the host platform: the request of the current user. */
package kd.bos.context;

import kd.bos.host.Host;

public final class RequestContext {

    private static final RequestContext CURRENT = new RequestContext();

    public static RequestContext get() {
        return CURRENT;
    }

    public long getCurrUserId() {
        return Host.user();
    }
}
