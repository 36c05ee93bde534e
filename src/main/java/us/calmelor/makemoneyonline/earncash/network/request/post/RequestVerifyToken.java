/*
 * Builds the POST request that sends an email and token to the token-verification endpoint, and
 * reports the outcome together with the values that were sent. createRequest casts the caller's
 * object to Data, sends "email" and "token" as form fields and tags the request PostVerifyToken.
 * ResponseHandler reads the email and token back from the request's own Data, adds the reply's
 * "data" field and gives the three strings to the listener on the UI thread; parse errors are
 * logged and reported as failures.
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

public class RequestVerifyToken implements INetworkRequestBuilder {

    @Override
    public Request createRequest(Context context, NetworkManager.RequestId requestId, Object data) {

        Request.Builder builder = new Request.Builder();
        // The caller's object must be a RequestVerifyToken.Data or the cast in setParams throws
        // ClassCastException; the request always carries PostVerifyToken.
        return builder.create(
                createURL(context, data),
                NetworkManager.RequestId.PostVerifyToken,
                data)
                .setParams(getParams((RequestVerifyToken.Data) data))
                .setHeaders(NetworkManager.getHeaders(context))
                .setRequestType(Request.RequestMethod.String_POST)
                .build();
    }

    @Override
    public String createURL(Context context, Object data) {
        String apiUrl = context.getString(R.string.api_base_url);
        String apiTail = context.getString(R.string.api_verify_token);

        // Joined as-is, so any slash must be inside the resources.
        return apiUrl + apiTail;
    }

    public HashMap<String, String> getParams(RequestVerifyToken.Data data) {
        // A null email or token is sent as a null value; a null data object throws
        // NullPointerException.
        HashMap<String, String> params = new HashMap<>();
        params.put("email", data.getEmail());
        params.put("token", data.getToken());
        return params;
    }

    /**
     * Inner, non-static class: it needs an enclosing RequestVerifyToken instance to be created.
     */
    public class Data {
        private String _email;
        private String _token;

        public Data(String email, String token) {
            this._email = email;
            this._token = token;
        }

        public String getEmail() {
            return _email;
        }

        public String getToken() {
            return _token;
        }
    }

    public class ResponseHandler extends ResponseHandlerBase {

        public ResponseHandler(Context context, Request request, IDataResponseEventListener eventListener) {
            super(context, request, eventListener);
        }

        @Override
        public void onRequestSuccess(String response) {
            // Done before the listener check and outside the try, so request data of another type
            // throws ClassCastException straight to the caller instead of reaching
            // onRequestFailed.
            RequestVerifyToken.Data data = (RequestVerifyToken.Data) getRequest().getData();

            if (getEventListener() != null) {
                try {
                    JsonObject jsonObject = new Gson().fromJson(response, JsonElement.class).getAsJsonObject();
                    final List<String> responseMsg = new ArrayList<>();
                    // String concatenation turns a null email into "email:null" rather than
                    // failing.
                    responseMsg.add("email:" + data.getEmail());
                    responseMsg.add("token:" + data.getToken());
                    responseMsg.add(jsonObject.has("data") ? jsonObject.get("data").getAsString() : "");
                    SystemUtils.getInstance().runOnUIThread(new Runnable() {
                        @Override
                        public void run() {
                            getEventListener().onResponse(getRequest().getRequestId(), responseMsg);
                        }
                    });
                } catch (RuntimeException ex) {
                    // Malformed JSON, or a body of another shape, reaches onRequestFailed.
                    Crashlytics.logException(ex);
                    onRequestFailed(getRequest().getRequestId(), ex);
                }
            }
        }
    }
}
