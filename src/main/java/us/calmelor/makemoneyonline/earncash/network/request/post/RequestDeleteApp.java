/*
 * Builds the POST request that marks an app as deleted for a device, and reports completion to the
 * listener without reading the reply. createRequest uses createURL for the endpoint, casts the
 * request data to Data for getParams, and sends the shared NetworkManager headers. ResponseHandler
 * ignores the body entirely: any successful reply, whatever it contains, becomes a response with
 * null data on the UI thread.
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

public class RequestDeleteApp implements INetworkRequestBuilder
{
    @Override
    public Request createRequest(Context context, NetworkManager.RequestId requestId, Object requestData)
    {
        // The request id is always PostSetAppAsDeleted. requestData must be a
        // RequestDeleteApp.Data, or the cast throws before a request is built.
        return new Request.Builder()
                .create(
                        createURL(context, requestData),
                        NetworkManager.RequestId.PostSetAppAsDeleted,
                        requestData)
                .setParams(getParams((RequestDeleteApp.Data) requestData))
                .setHeaders(NetworkManager.getHeaders(context))
                .setRequestType(Request.RequestMethod.String_POST)
                .build();
    }

    @Override
    public String createURL(Context context, Object requestData)
    {
        String url = context.getString(R.string.api_base_url);
        url += context.getString(R.string.api_delete_app);

        return url;
    }

    public class Data
    {
        private String _accessToken;
        private String _refreshToken;
        private String _appId;
        private String _deviceId;

        /**
         * Parameter order is device id before app id, the reverse of the field order. Swapping
         * them at a call site would send each value under the other's key.
         */
        public Data(
                String access_token,
                String refresh_token,
                String device_id,
                String app_id)
        {
            _accessToken = access_token;
            _refreshToken = refresh_token;
            _appId = app_id;
            _deviceId = device_id;
        }

        public String getRefreshToken()
        {
            return _refreshToken;
        }

        public String getAccessToken()
        {
            return _accessToken;
        }

        public String getAppId()
        {
            return _appId;
        }

        public String getDeviceId()
        {
            return _deviceId;
        }
    }

    public class ResponseHandler extends ResponseHandlerBase {
        public ResponseHandler(Context context, Request request, IDataResponseEventListener eventListener) {
            super(context, request, eventListener);
        }

        @Override
        public void onRequestSuccess(String response)
        {
            if (getEventListener() != null)
            {
                try
                {
                    // Only scheduling the Runnable runs inside this try. An exception thrown later
                    // by the listener on the UI thread is not caught here.
                    SystemUtils.getInstance().runOnUIThread(new Runnable()
                    {
                        @Override
                        public void run()
                        {
                            // The response data is null, so listeners for this request id must not
                            // read it.
                            getEventListener().onResponse(getRequest().getRequestId(), null);
                        }
                    });
                }
                catch (RuntimeException ex)
                {
                    Crashlytics.logException(ex);
                    onRequestFailed(getRequest().getRequestId(), ex);
                }
            }
        }
    }

    /**
     * Four form fields, each taken straight from Data with no checks.
     */
    public HashMap<String, String> getParams(Data data)
    {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("access_token", data.getAccessToken());
        params.put("refresh_token", data.getRefreshToken());
        params.put("app_id", data.getAppId());
        params.put("device_id", data.getDeviceId());

        return params;
    }
}
