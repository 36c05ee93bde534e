/*
 * Posts an email address to the forgot-password endpoint and passes the server's "data" text, if
 * any, to the listener. createRequest builds the form POST from getParams and the shared headers.
 * ResponseHandler parses the reply on the calling thread, delivers a one-element list on the UI
 * thread, and sends parse failures to onRequestFailed.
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

public class RequestForgotPassword implements INetworkRequestBuilder
{
    @Override
    public Request createRequest(Context context, NetworkManager.RequestId requestId, Object requestData)
    {
        // The request id is always PostForgotPassword. requestData must be a
        // RequestForgotPassword.Data.
        return new Request.Builder()
                .create(
                        createURL(context, requestData),
                        NetworkManager.RequestId.PostForgotPassword,
                        requestData)
                .setParams(getParams((RequestForgotPassword.Data) requestData))
                .setHeaders(NetworkManager.getHeaders(context))
                .setRequestType(Request.RequestMethod.String_POST)
                .build();
    }

    @Override
    public String createURL(Context context, Object requestData)
    {
        String url = context.getString(R.string.api_base_url);
        url += context.getString(R.string.api_forgot_password);

        return url;
    }

    public class Data
    {
        private String _email;

        public Data(String email)
        {
            _email = email;
        }

        public String getEmail()
        {
            return _email;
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
                    final JsonObject details = gson.fromJson(response, JsonElement.class).getAsJsonObject();
                    final List responseData = new ArrayList();

                    // A reply without "data" still counts as success, and the list then holds an
                    // empty string. A "data" value that is JSON null or an object makes
                    // getAsString throw, and the catch turns that into a failure.
                    responseData.add(details.has("data") ? details.get("data").getAsString() : "");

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
     * The email is the only form field and goes out as given, with no checks.
     */
    public HashMap<String, String> getParams(Data data)
    {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("email", data.getEmail());

        return params;
    }
}
