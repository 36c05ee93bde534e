package us.calmelor.makemoneyonline.earncash.listener;

import java.util.List;

import us.calmelor.makemoneyonline.earncash.network.NetworkManager;

/**
 * Receives the outcome of a network request. The request id tells the receiver which request a
 * success or error belongs to.
 */
public interface IDataResponseEventListener {

    /**
     * success callback with server response
     * @param requestId
     * @param response
     */
    void onResponse(NetworkManager.RequestId requestId, List<?> response);

    /**
     * callback on failure
     * @param requestId
     * @param errorString
     */
    void onError(NetworkManager.RequestId requestId, String errorString);
}
