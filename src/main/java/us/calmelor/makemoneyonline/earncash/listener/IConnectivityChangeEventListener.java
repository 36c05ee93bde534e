package us.calmelor.makemoneyonline.earncash.listener;

/**
 * Receiver for connectivity changes, with one callback for gaining a connection and one for losing
 * it.
 */
public interface IConnectivityChangeEventListener {

    /**
     * callback for successful connection attempt
     */
    void onConnected();

    /**
     * callback in case of disconnection
     */
    void onDisconnected();
}
