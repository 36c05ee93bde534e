/*
 * Picks the network executor implementation from a compile-time constant.
 */
package us.calmelor.makemoneyonline.earncash.network;

public class NetworkFactory {

    private static final int volley = 1;

    private static final int executor = volley;

    public static INetworkExecutor get() {
        // executor is fixed to volley, so every call returns a new VolleyExecutor and the default
        // branch is never reached.
        switch(executor) {
            case volley:
                return new VolleyExecutor();
            default:
                throw new IllegalStateException("unexcepted executor selected");
        }
    }
}
