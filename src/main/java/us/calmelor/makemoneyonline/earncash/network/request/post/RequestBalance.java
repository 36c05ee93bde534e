/*
 * Builds the POST request that fetches the user's balance and applies the reply to the shared User
 * singleton. createRequest wraps a Data holding the two tokens into a Request tagged PostBalance,
 * with the URL built from string resources, form params from getParams and headers from
 * NetworkManager. When the server answers, ResponseHandler parses the JSON and copies any fields
 * it finds under "data" into User. Then, on the UI thread, it may show the contact-support popup
 * and notifies the listener.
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
import us.calmelor.makemoneyonline.earncash.entity.User;
import us.calmelor.makemoneyonline.earncash.listener.IDataResponseEventListener;
import us.calmelor.makemoneyonline.earncash.network.INetworkRequestBuilder;
import us.calmelor.makemoneyonline.earncash.network.NetworkManager;
import us.calmelor.makemoneyonline.earncash.network.Request;
import us.calmelor.makemoneyonline.earncash.network.ResponseHandlerBase;
import us.calmelor.makemoneyonline.earncash.util.DialogUtils;
import us.calmelor.makemoneyonline.earncash.util.SystemUtils;

public class RequestBalance implements INetworkRequestBuilder {

    @Override
    public Request createRequest(final Context context, final NetworkManager.RequestId requestId, final Object objData) {
        // objData must be a RequestBalance.Data; any other type throws ClassCastException here,
        // before a request is built.
        final Data data = (Data)objData;

        return new Request.Builder()
                .create(createURL(context, data), NetworkManager.RequestId.PostBalance, data)
                .setParams(getParams(data))
                .setHeaders(NetworkManager.getHeaders(context))
                .setRequestType(Request.RequestMethod.String_POST)
                .build();
    }

    @Override
    public String createURL(final Context context, final Object objData) {
        // The endpoint is the base URL resource with the balance path resource appended directly,
        // so any separator must already be in one of the two strings.
        return context.getString(R.string.api_base_url) + context.getString(R.string.api_balance);
    }

    public HashMap<String, String> getParams(final Data data) {
        // Both tokens are sent as form fields; a HashMap keeps a null token as a null value rather
        // than dropping the key.
        HashMap<String, String> params = new HashMap<>();
        params.put("access_token", data.getAccessToken());
        params.put("refresh_token", data.getRefreshToken());
        return params;
    }

    // NETWORK DATA CLASS

    public class Data {
        /**
         * Data is an inner (non-static) class, so it is created through an outer instance, e.g.
         * new RequestBalance().new Data(access, refresh).
         */
        private String _accessToken;
        private String _refreshToken;

        public Data(String accessToken,
                    String refreshToken) {

            _accessToken = accessToken;
            _refreshToken = refreshToken;
        }

        public String getRefreshToken() {
            return _refreshToken;
        }

        public String getAccessToken() {
            return _accessToken;
        }
    }

    // RESPONSE HANDLER

    public class ResponseHandler extends ResponseHandlerBase {
        public ResponseHandler(final Context context, final Request request, final IDataResponseEventListener eventListener) {
            super(context, request, eventListener);
        }

        @Override
        public void onRequestSuccess(final String strResponse) {
            // With no listener the reply is not parsed at all, so User is left unchanged.
            if(null != getEventListener()) {
                try {
                    final List<Object> messages = new ArrayList<>();

                    // Malformed JSON, or a top level that is not an object, throws a runtime
                    // exception that the catch below logs and reports as a failure.
                    final JsonObject jsonData = new Gson().fromJson(strResponse, JsonElement.class).getAsJsonObject();

                    // A reply without a "data" key is reported as a failure, and the listener gets
                    // no onResponse.
                    if (!jsonData.has("data")) {
                        onRequestFailed(getRequest().getRequestId(), new Exception("Error Occured!"));
                        return;
                    }

                    final JsonObject jsonPayload = jsonData.getAsJsonObject("data");
                    // A blocked account is signed out, but processing goes on: the remaining
                    // fields are still copied into User and the listener is still called.
                    if (jsonPayload.has("is_blocked")
                            && jsonPayload.get("is_blocked").getAsBoolean()) {

                        User.getInstance()
                                .signOut(getWeakContext(), true, null);
                    }
                    // Each field is optional; a missing key leaves the matching User value as it
                    // was. A value of the wrong type throws into the catch, after any earlier
                    // fields were already set.
                    if (jsonPayload.has("current_unused_offers")) {
                        User.getInstance().setCurrentCompletedOffers(jsonPayload.get("current_unused_offers").getAsInt());
                    }
                    if (jsonPayload.has("referrals")) {
                        User.getInstance().setReferrals(jsonPayload.get("referrals").getAsInt());
                    }
                    if (jsonPayload.has("total")) {
                        User.getInstance().setMoney(jsonPayload.get("total").getAsDouble());
                    }
                    if(jsonPayload.has("has_pending_withdraw")) {
                        // The flag is inverted: has_pending_withdraw true sets IsAbleToWithdraw to
                        // false, and false sets it to true.
                        User.getInstance().setIsAbleToWithdraw(jsonPayload.get("has_pending_withdraw").getAsBoolean() ? false : true);
                    }
                    if(jsonPayload.has("has_problem_with_withdraw")) {
                        User.getInstance().setIsShouldContactSupport(jsonPayload.get("has_problem_with_withdraw").getAsBoolean());
                    }

                    // The popup and the callback run on the UI thread; the listener receives the
                    // empty messages list, since the results are stored in User.
                    SystemUtils.getInstance().runOnUIThread(new Runnable() {

                        @Override
                        public void run() {

                            // This reads User after the updates above, so
                            // has_problem_with_withdraw true in this reply shows the popup before
                            // the listener runs; it also shows if the key is absent and an earlier
                            // value was true.
                            if(User.getInstance()
                                .shouldContactSupport()) {

                                DialogUtils.getInstance()
                                        .showContactUsPopup(getWeakContext());
                            }

                            getEventListener().onResponse(getRequest().getRequestId(), messages);
                        }
                    });
                } catch (RuntimeException exc) {
                    // The exception is logged to Crashlytics before the failure is reported.
                    Crashlytics.logException(exc);

                    onRequestFailed(getRequest().getRequestId(), exc);
                }
            }
        }
    }
}
