/*
 * Registers the device's push registration id with the server. createRequest posts the access and
 * refresh tokens, the device id and reg_id under the PostCreateFCM id. ResponseHandler ignores the
 * reply body and only tells the listener, on the UI thread, that the call finished.
 */
package us.calmelor.makemoneyonline.earncash.network.request.post;

import android.content.Context;

import com.crashlytics.android.Crashlytics;

import java.util.HashMap;

import us.calmelor.makemoneyonline.earncash.R;
import us.calmelor.makemoneyonline.earncash.listener.IDataResponseEventListener;
import us.calmelor.makemoneyonline.earncash.network.INetworkRequestBuilder;
import us.calmelor.makemoneyonline.earncash.network.NetworkManager;
import us.calmelor.makemoneyonline.earncash.network.Request;
import us.calmelor.makemoneyonline.earncash.network.ResponseHandlerBase;
import us.calmelor.makemoneyonline.earncash.util.SystemUtils;

public class RequestCreateFCM
        implements INetworkRequestBuilder {

    @Override
    public Request createRequest(final Context context, final NetworkManager.RequestId requestId, final Object objData) {
        // objData must be a RequestCreateFCM.Data, or the cast throws ClassCastException.
        final Data data = (Data)objData;

        return new Request.Builder()
                .create(createURL(context, data), NetworkManager.RequestId.PostCreateFCM, data)
                .setParams(getParams(data))
                .setHeaders(NetworkManager.getHeaders(context))
                .setRequestType(Request.RequestMethod.String_POST)
                .build();
    }

    @Override
    public String createURL(final Context context, final Object objData) {
        // The URL is the base and path string resources joined directly, with no separator added.
        return context.getString(R.string.api_base_url) + context.getString(R.string.api_fcm);
    }

    public HashMap<String, String> getParams(final Data data) {
        final HashMap<String, String> params = new HashMap<>();
        params.put("access_token", data.getAccessToken());
        params.put("refresh_token", data.getRefreshToken());
        params.put("device_id", data.getDeviceId());
        // reg_id is sent as given; a null id stays in the map as a null value.
        params.put("reg_id", data.getRegId());
        return params;
    }

    // NETWORK DATA CLASS

    public class Data {
        private String _accessToken;
        private String _refreshToken;
        private String _deviceId;
        private String _regId;

        /**
         * Inner class: it needs an outer instance, e.g. new RequestCreateFCM().new Data(access,
         * refresh, device, regId).
         */
        public Data(final String accessToken, final String refreshToken, final String deviceId, final String regId) {
            _accessToken = accessToken;
            _refreshToken = refreshToken;
            _deviceId = deviceId;
            _regId = regId;
        }

        public String getAccessToken() {
            return _accessToken;
        }

        public String getRefreshToken() {
            return _refreshToken;
        }

        public String getDeviceId() {
            return _deviceId;
        }

        public String getRegId() {
            return _regId;
        }
    }

    // RESPONSE HANDLER

    public class ResponseHandler
            extends ResponseHandlerBase {

        public ResponseHandler(final Context context, final Request request, final IDataResponseEventListener eventListener) {
            super(context, request, eventListener);
        }

        @Override
        public void onRequestSuccess(final String strResponse) {

            // The listener is checked before the runnable is posted, so with no listener nothing
            // is scheduled.
            if(null != getEventListener()) {
                try {
                    SystemUtils.getInstance()
                            .runOnUIThread(new Runnable() {

                                @Override
                                public void run() {
                                    // The listener receives null, not a list, so it must not read
                                    // data for this request id.
                                    getEventListener().onResponse(getRequest().getRequestId(), null);
                                }
                            });
                } catch (RuntimeException exc) {
                    // Logged to Crashlytics, then reported through onRequestFailed.
                    Crashlytics.logException(exc);

                    onRequestFailed(getRequest().getRequestId(), exc);
                }
            }
        }
    }
}
