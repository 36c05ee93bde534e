/*
 * Builds the POST request that sends the access and refresh tokens plus device id, OS version and
 * app version to the account-sync endpoint, and handles its reply. createRequest casts the
 * caller's object to the inner Data holder, joins two string resources into the URL, turns Data
 * into form fields through getParams and tags the request PostSyncAccount. ResponseHandler never
 * reads the reply body; when a listener is set it reports success on the UI thread with a null
 * payload.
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

public class RequestSyncAccount implements INetworkRequestBuilder {

    @Override
    public Request createRequest(Context context, NetworkManager.RequestId requestId, Object data) {

        Request.Builder builder = new Request.Builder();
        // The data argument must be a RequestSyncAccount.Data, or the cast in setParams throws
        // ClassCastException. The request is tagged PostSyncAccount whatever requestId was passed,
        // and ResponseHandler hands that tag back to the listener.
        return builder.create(
                createURL(context, data),
                NetworkManager.RequestId.PostSyncAccount,
                data)
                .setParams(getParams((RequestSyncAccount.Data) data))
                .setHeaders(NetworkManager.getHeaders(context))
                .setRequestType(Request.RequestMethod.String_POST)
                .build();
    }

    @Override
    public String createURL(Context context, Object data) {
        String apiUrl = context.getString(R.string.api_base_url);
        String apiTail = context.getString(R.string.api_account_sync);

        // Plain concatenation with no separator, so any slash between base and tail has to be
        // inside the resource strings.
        return apiUrl + apiTail;
    }

    public HashMap<String, String> getParams(RequestSyncAccount.Data data) {
        // HashMap accepts null values, so a null getter result is sent as a key with a null value;
        // a null data object fails with NullPointerException on the first put.
        HashMap<String, String> params = new HashMap<>();
        params.put("access_token", data.getAccessToken());
        params.put("refresh_token", data.getRefreshToken());
        params.put("device_id", data.getDeviceId());
        params.put("os_version", data.getOsVersion());
        params.put("app_version",data.getAppVersion());
        return params;
    }

    /**
     * An inner, non-static class, so each Data needs an enclosing RequestSyncAccount instance, as
     * in builder.new Data(...).
     */
    public class Data {
        private String _accessToken;
        private String _refreshToken;
        private String _deviceId;
        private String _osVersion;
        private String _appVersion;

        public Data(String accessToken, String refreshToken, String deviceId, String osVersion, String appVersion) {
            this._accessToken = accessToken;
            this._refreshToken = refreshToken;
            this._deviceId = deviceId;
            this._osVersion = osVersion;
            this._appVersion = appVersion;
        }

        public String getRefreshToken() {
            return _refreshToken;
        }

        public String getAccessToken() {
            return _accessToken;
        }

        public String getDeviceId() {
            return _deviceId;
        }

        public String getOsVersion() {
            return _osVersion;
        }

        public String getAppVersion() {
            return _appVersion;
        }
    }

    public class ResponseHandler extends ResponseHandlerBase {

        public ResponseHandler(Context context, Request request, IDataResponseEventListener eventListener) {
            super(context, request, eventListener);
        }

        @Override
        public void onRequestSuccess(String response) {

            // With no listener the reply is dropped and nothing is reported, not even a failure.
            if (getEventListener() != null) {
                try {
                    SystemUtils.getInstance().runOnUIThread(new Runnable() {
                        @Override
                        public void run() {
                            // Success carries no data: only the request id tells the listener
                            // which call finished.
                            getEventListener().onResponse(getRequest().getRequestId(), null);
                        }
                    });
                } catch (RuntimeException ex) {
                    // Any RuntimeException raised while handing the callback to the UI thread is
                    // logged and turned into a failure report for the same request id.
                    Crashlytics.logException(ex);
                    onRequestFailed(getRequest().getRequestId(), ex);
                }
            }
        }
    }
}
