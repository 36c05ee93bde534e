/*
 * Sends a referral code for the current user and hands the server's "data" text back to the
 * caller. createRequest posts the two tokens and the code under the PostCreateReferral id. Its
 * params come from getParams, and its URL from two string resources. On success, ResponseHandler
 * parses the reply and calls the listener on the UI thread with the "data" value.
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

public class RequestCreateReferral
        implements INetworkRequestBuilder {

    @Override
    public Request createRequest(final Context context, final NetworkManager.RequestId requestId, final Object objData) {
        // objData must be a RequestCreateReferral.Data, or the cast throws ClassCastException.
        final Data data = (Data)objData;

        return new Request.Builder()
                .create(createURL(context, data), NetworkManager.RequestId.PostCreateReferral, data)
                .setParams(getParams(data))
                .setHeaders(NetworkManager.getHeaders(context))
                .setRequestType(Request.RequestMethod.String_POST)
                .build();
    }

    @Override
    public String createURL(final Context context, final Object objData) {
        // Base URL and referral path resource are concatenated with no separator added.
        return context.getString(R.string.api_base_url) + context.getString(R.string.api_referral);
    }

    public HashMap<String, String> getParams(final Data data) {
        HashMap<String, String> params = new HashMap<>();
        params.put("access_token", data.getAccessToken());
        params.put("refresh_token", data.getRefreshToken());
        // The code is sent under the field name ref_id; getReferralCode returns the _refCode value
        // set by the constructor.
        params.put("ref_id", data.getReferralCode());
        return params;
    }

    // NETWORK DATA CLASS

    public class Data {
        private String _accessToken;
        private String _refreshToken;
        private String _refCode;

        /**
         * Inner class: it is built through an outer instance, e.g. new RequestCreateReferral().new
         * Data(access, refresh, code).
         */
        public Data(final String accessToken,
                    final String refreshToken,
                    final String refCode) {

            _accessToken = accessToken;
            _refreshToken = refreshToken;
            _refCode = refCode;
        }

        public String getAccessToken() {
            return _accessToken;
        }

        public String getRefreshToken() {
            return _refreshToken;
        }

        public String getReferralCode() {
            return _refCode;
        }
    }

    // RESPONSE HANDLER

    public class ResponseHandler extends ResponseHandlerBase {

        public ResponseHandler(final Context context,
                               final Request request,
                               final IDataResponseEventListener eventListener) {
            super(context,
                    request,
                    eventListener);
        }

        @Override
        public void onRequestSuccess(final String strResponse) {
            // With no listener the reply is not parsed.
            if(null != getEventListener()) {
                try {
                    // Malformed JSON, or a top level that is not an object, throws into the catch,
                    // so the listener gets a failure instead of a response.
                    final JsonObject jsonData = new Gson().fromJson(strResponse, JsonElement.class).getAsJsonObject();

                    final List<Object> messages = new ArrayList<>();
                    // The list always holds exactly one string: the "data" value read as text, or
                    // "" when the key is missing. Listeners can therefore read index 0 without a
                    // size check, and an empty string means the reply had no data. A "data" that
                    // is not text goes to the catch below.
                    messages.add(jsonData.has("data") ? jsonData.get("data").getAsString() : "");

                    SystemUtils.getInstance()
                            .runOnUIThread(new Runnable() {

                                @Override
                                public void run() {
                                    // messages is filled before the runnable is posted, so the
                                    // UI-thread callback sees the one-element list.
                                    getEventListener().onResponse(getRequest().getRequestId(), messages);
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
