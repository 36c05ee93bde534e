package us.calmelor.makemoneyonline.earncash.network;

import android.content.Context;

/**
 * Builds the request for a request id and its payload. createURL takes only the context and the
 * payload, with no request id.
 */
public interface INetworkRequestBuilder {

    /**
     * initiates creation of actual http request/response
     * @param requestId
     * @param data
     * @return http request
     */
    Request createRequest(
            final Context context,
            final NetworkManager.RequestId requestId,
            final Object data);

    /**
     * creation of URL
     * @param data
     * @return url string
     */
    String createURL(
            final Context context,
            final Object data);
}
