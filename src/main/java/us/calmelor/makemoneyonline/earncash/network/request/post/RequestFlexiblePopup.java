/*
 * Asks the server, with the user's tokens, for the contents of a configurable popup, and hands the
 * listener its fields as a positional list. createRequest builds a form POST from getParams and
 * the shared headers. ResponseHandler requires a "data" object and drops the reply silently when
 * its action_id is negative. Otherwise it collects whichever of the six known fields are present,
 * in a fixed order, and posts them to the listener on the UI thread.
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

public class RequestFlexiblePopup implements INetworkRequestBuilder
{
    @Override
    public Request createRequest(Context context, NetworkManager.RequestId requestId, Object requestData)
    {
        // The request id is always PostFlexiblePopup. requestData must be a
        // RequestFlexiblePopup.Data, or the cast throws.
        return new Request.Builder()
                .create(
                        createURL(context, requestData),
                        NetworkManager.RequestId.PostFlexiblePopup,
                        requestData)
                .setParams(getParams((RequestFlexiblePopup.Data) requestData))
                .setHeaders(NetworkManager.getHeaders(context))
                .setRequestType(Request.RequestMethod.String_POST)
                .build();
    }

    @Override
    public String createURL(Context context, Object requestData)
    {
        String url = context.getString(R.string.api_base_url);
        url += context.getString(R.string.api_flexible_popup);

        return url;
    }

    public class Data
    {
        private String _accessToken;
        private String _refreshToken;

        public Data(
                String access_token,
                String refresh_token)
        {
            _accessToken = access_token;
            _refreshToken = refresh_token;
        }

        public String getRefreshToken()
        {
            return _refreshToken;
        }

        public String getAccessToken()
        {
            return _accessToken;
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
                    final List valuesData = new ArrayList();

                    Gson gson = new Gson();
                    final JsonObject details = gson.fromJson(response, JsonElement.class).getAsJsonObject();
                    // A reply without "data" is reported as a failure rather than as an empty
                    // popup.
                    if (!details.has("data")) {
                        onRequestFailed(getRequest().getRequestId(), new Exception("Error Occured!"));
                        return;
                    }

                    // Throws ClassCastException if "data" is not an object; the catch turns that
                    // into a failure.
                    final JsonObject dataObject = details.getAsJsonObject("data");

                    if (dataObject.has("action_id")) {
                        final int action_id = dataObject.get("action_id").getAsInt();

                        // In this case neither onResponse nor onRequestFailed is called. Zero is
                        // not negative, so an action_id of 0 is passed on.
                        if (action_id < 0) {
                            // Negative action ids get no response
                            return;
                        }

                        // Each field is added only when present, so positions shift. With every
                        // field present the list is [action_id, title, message, btn_pos_text,
                        // btn_neg_text, cancelable]; if title is missing, message lands at index
                        // 1.
                        valuesData.add(dataObject.get("action_id").getAsInt());
                    }

                    if (dataObject.has("title")) {
                        valuesData.add(dataObject.get("title").getAsString());
                    }

                    if (dataObject.has("message")) {
                        valuesData.add(dataObject.get("message").getAsString());
                    }

                    if (dataObject.has("btn_pos_text")) {
                        valuesData.add(dataObject.get("btn_pos_text").getAsString());
                    }

                    if (dataObject.has("btn_neg_text")) {
                        valuesData.add(dataObject.get("btn_neg_text").getAsString());
                    }

                    if (dataObject.has("cancelable")) {
                        // cancelable is added as a Boolean, action_id as an Integer and the rest
                        // as Strings. The raw List holds these mixed types.
                        valuesData.add(dataObject.get("cancelable").getAsBoolean());
                    }

                    SystemUtils.getInstance().runOnUIThread(new Runnable()
                    {
                        @Override
                        public void run()
                        {
                            getEventListener().onResponse(getRequest().getRequestId(), valuesData);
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
     * Only the two tokens are sent.
     */
    public HashMap<String, String> getParams(Data data)
    {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("access_token", data.getAccessToken());
        params.put("refresh_token", data.getRefreshToken());

        return params;
    }
}
