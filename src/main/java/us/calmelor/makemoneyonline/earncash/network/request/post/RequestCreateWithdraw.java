/*
 * Builds the POST request that asks the server to create a withdrawal, and turns its JSON reply
 * into a list for the listener. createRequest gets the URL from createURL, casts the request data
 * to Data and hands it to getParams for the form fields, and adds the shared headers from
 * NetworkManager. Data only carries the five values the caller supplies. ResponseHandler later
 * reads either the reply's "data" or its "errorMessage" and posts it to the listener on the UI
 * thread, while parse failures are logged and routed to onRequestFailed.
 */
package us.calmelor.makemoneyonline.earncash.network.request.post;

import android.content.Context;

import com.crashlytics.android.Crashlytics;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import us.calmelor.makemoneyonline.earncash.R;
import us.calmelor.makemoneyonline.earncash.listener.IDataResponseEventListener;
import us.calmelor.makemoneyonline.earncash.network.INetworkRequestBuilder;
import us.calmelor.makemoneyonline.earncash.network.NetworkManager;
import us.calmelor.makemoneyonline.earncash.network.Request;
import us.calmelor.makemoneyonline.earncash.network.ResponseHandlerBase;
import us.calmelor.makemoneyonline.earncash.util.SystemUtils;

public class RequestCreateWithdraw implements INetworkRequestBuilder
{
    @Override
    public Request createRequest(Context context, NetworkManager.RequestId requestId, Object requestData)
    {
        // The request id is always PostCreateWithdraw. requestData must be a
        // RequestCreateWithdraw.Data; any other type makes the cast throw ClassCastException
        // before a request is built.
        return new Request.Builder()
                .create(
                        createURL(context, requestData),
                        NetworkManager.RequestId.PostCreateWithdraw,
                        requestData)
                .setParams(getParams((RequestCreateWithdraw.Data) requestData))
                .setHeaders(NetworkManager.getHeaders(context))
                .setRequestType(Request.RequestMethod.String_POST)
                .build();
    }

    @Override
    public String createURL(Context context, Object requestData)
    {
        // The URL is the base resource followed directly by the endpoint resource with nothing
        // added between them, so any separator has to come from the resources themselves.
        String url = context.getString(R.string.api_base_url);
        url += context.getString(R.string.api_create_withdraw);

        return url;
    }

    /**
     * A non-static inner class, so a Data can only be constructed through an instance of
     * RequestCreateWithdraw. The amount stays a string and is sent without parsing or checks.
     */
    public class Data
    {
        private String _accessToken;
        private String _refreshToken;
        private String _methodId;
        private String _accountId;
        private String _amount;

        public Data(
                String access_token,
                String refresh_token,
                String method_id,
                String account_id,
                String amount)
        {
            _accessToken = access_token;
            _refreshToken = refresh_token;
            _methodId = method_id;
            _accountId = account_id;
            _amount = amount;
        }

        public String getRefreshToken()
        {
            return _refreshToken;
        }

        public String getAccessToken()
        {
            return _accessToken;
        }

        public String getMethodId()
        {
            return _methodId;
        }

        public String getAccountId()
        {
            return _accountId;
        }

        public String getAmount()
        {
            return _amount;
        }
    }

    public class ResponseHandler extends ResponseHandlerBase
    {
        public ResponseHandler(Context context, Request request, IDataResponseEventListener eventListener)
        {
            super(context, request, eventListener);
        }

        @Override
        public void onRequestSuccess(String response)
        {
            if (getEventListener() != null)
            {
                try
                {
                    Gson gson = new Gson();
                    // Malformed JSON, or a body that is not an object, goes to the catch below.
                    final JsonObject details = gson.fromJson(response, JsonElement.class).getAsJsonObject();
                    final List responseData = new ArrayList();

                    // When the reply has a "data" key it wins, even if "errorMessage" is also
                    // present. The listener gets either value in the same shape, so it cannot tell
                    // success text from error text by type.
                    JsonElement element = details.has("data") ? details.get("data") : details.get("errorMessage");

                    // The listener gets a one-element list holding that value as a string. A reply
                    // with neither key, or a value that is not text, goes to the catch below.
                    responseData.add(element.getAsString());

                    // The listener is called on the UI thread; responseData is final so the
                    // Runnable can capture it after this method returns.
                    SystemUtils.getInstance().runOnUIThread(new Runnable()
                    {
                        @Override
                        public void run()
                        {
                            getEventListener().onResponse(getRequest().getRequestId(), responseData);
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
     * Maps Data onto the form fields. The amount goes out under the key "value", not "amount". A
     * null getter result is stored as a null value, which HashMap allows.
     */
    public HashMap<String, String> getParams(Data data)
    {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("access_token", data.getAccessToken());
        params.put("refresh_token", data.getRefreshToken());
        params.put("method_id", data.getMethodId());
        params.put("account_id", data.getAccountId());
        params.put("value", data.getAmount());

        return params;
    }
}
