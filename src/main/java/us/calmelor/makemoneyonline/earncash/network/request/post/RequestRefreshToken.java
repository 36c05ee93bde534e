/*
 * Builds the POST that trades the stored access and refresh tokens for new ones, and handles the
 * server's reply. createRequest combines the URL, form parameters taken from a Data, the shared
 * headers and the PostRefreshToken id. ResponseHandler parses the reply and writes any new tokens
 * into the User singleton. It then clears the expired flag and, on the UI thread, passes
 * expires_in to WorkUtils.GenerateNewAccessToken. A success sends nothing to the event listener;
 * only failures reach it, as a single message string built in onRequestFailed.
 */
package us.calmelor.makemoneyonline.earncash.network.request.post;

import android.content.Context;

import com.crashlytics.android.Crashlytics;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.HashMap;

import us.calmelor.makemoneyonline.earncash.App;
import us.calmelor.makemoneyonline.earncash.R;
import us.calmelor.makemoneyonline.earncash.entity.User;
import us.calmelor.makemoneyonline.earncash.listener.IDataResponseEventListener;
import us.calmelor.makemoneyonline.earncash.network.INetworkRequestBuilder;
import us.calmelor.makemoneyonline.earncash.network.NetworkManager;
import us.calmelor.makemoneyonline.earncash.network.Request;
import us.calmelor.makemoneyonline.earncash.network.ResponseHandlerBase;
import us.calmelor.makemoneyonline.earncash.util.SystemUtils;
import us.calmelor.makemoneyonline.earncash.util.WorkUtils;

public class RequestRefreshToken implements INetworkRequestBuilder {

    /**
     * dataObj must be a RequestRefreshToken.Data, or the cast in getParams throws
     * ClassCastException. The request is always tagged PostRefreshToken, and the handler reads
     * that id back through getRequest().getRequestId().
     */
    @Override
    public Request createRequest(Context context, NetworkManager.RequestId requestId, Object dataObj) {

        return new Request.Builder()
                .create(createURL(context, dataObj),
                        NetworkManager.RequestId.PostRefreshToken,
                        dataObj)
                .setParams(getParams((Data) dataObj))
                .setHeaders(NetworkManager.getHeaders(context))
                .setRequestType(Request.RequestMethod.String_POST)
                .build();
    }

    @Override
    public String createURL(Context context, Object dataObj) {
        // The endpoint is the base URL resource followed directly by the refresh path resource; no
        // separator is added here, so any slash has to come from the resources themselves.
        StringBuilder url = new StringBuilder();
        url.append(context.getString(R.string.api_base_url));
        url.append(context.getString(R.string.api_refresh_token));

        return url.toString();
    }

    /**
     * Sends grant_type refresh_token with the fixed client credentials and both current tokens; a
     * null token from Data goes into the HashMap as a null value.
     */
    public HashMap<String, String> getParams(Data data) {
        HashMap<String, String> params = new HashMap<>();
        params.put("grant_type", "refresh_token");
        params.put("client_id", "YOUR_CLIENT_ID");
        params.put("client_secret", "YOUR_CLIENT_SECRET");
        params.put("access_token", data.getAccessToken());
        params.put("refresh_token", data.getRefreshToken());
        return params;
    }

    /**
     * This is a non-static inner class, so it needs an enclosing instance, as in new
     * RequestRefreshToken().new Data(access, refresh).
     */
    public class Data {
        private String _accessToken;
        private String _refreshToken;

        public Data(String accessToken, String refreshToken) {
            this._accessToken = accessToken;
            this._refreshToken = refreshToken;
        }

        public String getAccessToken() {
            return _accessToken;
        }

        public String getRefreshToken() {
            return _refreshToken;
        }
    }

    public class ResponseHandler extends ResponseHandlerBase {
        public ResponseHandler(Context context, Request request, IDataResponseEventListener eventListener) {
            super(context, request, eventListener);
        }

        @Override
        public void onRequestSuccess(String response) {
            try {
                // A body that is not a JSON object throws here and ends up in the catch below.
                final JsonObject jsonResponse = new Gson().fromJson(response, JsonElement.class).getAsJsonObject();
                // A reply with no top-level data member is treated as a failure, not an empty
                // success, and returns before any User state is changed.
                if (!jsonResponse.has("data")) {
                    onRequestFailed(getRequest().getRequestId(), new Exception("Error Occured!"));
                    return;
                }

                //parse data
                final JsonObject newTokenResponse = jsonResponse.getAsJsonObject("data");
                // Each token is replaced only if the reply carries it, so a reply that has only
                // access_token keeps the old refresh token.
                if (newTokenResponse.has("access_token"))
                    User.getInstance().setAccessToken(newTokenResponse.get("access_token").getAsString());

                if (newTokenResponse.has("refresh_token"))
                    User.getInstance().setRefreshToken(newTokenResponse.get("refresh_token").getAsString());

                // The expired flag is cleared only after the new tokens have been stored.
                User.getInstance().setAccessTokenAsExpired(false);

                // The check inside the runnable runs later on the UI thread and reads
                // isAccessTokenExpired at that moment. If the token is marked expired again before
                // the runnable runs, GenerateNewAccessToken is not called.
                SystemUtils.getInstance().runOnUIThread(new Runnable() {
                    @Override
                    public void run() {
                        if (newTokenResponse.has("expires_in") && !User.getInstance().isAccessTokenExpired()) //schedule get the new token again
                            WorkUtils.GenerateNewAccessToken(newTokenResponse.get("expires_in").getAsLong());
                    }
                });
            } catch (RuntimeException e) {
                // Malformed JSON, or a "data" value that is not an object, is reported as a
                // failure.
                Crashlytics.logException(e);
                onRequestFailed(getRequest().getRequestId(), e);
            }
        }

        @Override
        public void onRequestFailed(NetworkManager.RequestId requestId, Exception exception) {
            // Builds one display string from the exception message. A JSON message yields its
            // email text first and otherwise its errorMessage text; JSON with neither key leaves
            // the string empty; a plain message passes through unchanged.
            String errMsg = "";
            if (isValidJson(exception.getMessage())) {
                JsonObject errorInJson = new Gson().fromJson(exception.getMessage(), JsonElement.class).getAsJsonObject();
                if (errorInJson.has("email"))
                    errMsg = errorInJson.get("email").getAsString();
                else if (errorInJson.has("errorMessage")) {
                    // Example: an errorMessage of "This registered device id is in use" becomes
                    // that text, then ".\n", then the multiple_accounts_error string.
                    if (errorInJson.get("errorMessage").getAsString().contains("registered device id")) {
                        errMsg = errorInJson.get("errorMessage").getAsString() + ".\n" + App.getAppContext().getString(R.string.multiple_accounts_error);
                    } else
                        errMsg = errorInJson.get("errorMessage").getAsString();
                }
            } else
                errMsg = exception.getMessage();
            // With no listener the message is built and then dropped; with one, onError is posted
            // to the UI thread.
            if (getEventListener() != null) {
                final String finalErrMsg = errMsg;
                SystemUtils.getInstance().runOnUIThread(() -> getEventListener().onError(requestId, finalErrMsg));
            }
        }
    }
}
