/*
 * Reports a user action to the server and returns what the app needs next. createRequest builds a
 * PostPerformAction POST whose form fields depend on the action type. ResponseHandler reads that
 * type back from the Data stored in the request. A Campaign reply yields an Offer whose click link
 * combines the caller's link with the returned action token. Every other type updates the User
 * balance fields and yields a reward message, and App_Usage also shows a popup before the listener
 * runs.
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

import org.apache.commons.lang3.StringUtils;

import us.calmelor.makemoneyonline.earncash.R;
import us.calmelor.makemoneyonline.earncash.domain.Offer;
import us.calmelor.makemoneyonline.earncash.entity.User;
import us.calmelor.makemoneyonline.earncash.listener.IDataResponseEventListener;
import us.calmelor.makemoneyonline.earncash.network.INetworkRequestBuilder;
import us.calmelor.makemoneyonline.earncash.network.NetworkManager;
import us.calmelor.makemoneyonline.earncash.network.Request;
import us.calmelor.makemoneyonline.earncash.network.ResponseHandlerBase;
import us.calmelor.makemoneyonline.earncash.util.DialogUtils;
import us.calmelor.makemoneyonline.earncash.util.SystemUtils;
import us.calmelor.makemoneyonline.earncash.util.TextUtils;

public class RequestCreateAction
        implements INetworkRequestBuilder {

    /**
     * The action type in Data is a plain string compared against these names, so callers pass
     * ActionType.X.toString(), which for an enum is the constant's name, e.g. "App_Usage".
     */
    public enum ActionType {
        Campaign,
        App_Usage,
        Daily_Reward,
        Store_Rate_Us,
        Like_Us_Facebook,
        Plus_One_Android,
        Referral,
        Support_Edit,
        Weekly_Lottery_Winner;
    }

    @Override
    public Request createRequest(final Context context, final NetworkManager.RequestId requestId, final Object objData) {
        // objData must be a RequestCreateAction.Data, or the cast throws ClassCastException.
        final Data data = (Data)objData;

        return new Request.Builder()
                .create(createURL(context, data), NetworkManager.RequestId.PostPerformAction, data)
                .setParams(getParams(data))
                .setHeaders(NetworkManager.getHeaders(context))
                .setRequestType(Request.RequestMethod.String_POST)
                .build();
    }

    @Override
    public String createURL(final Context context, final Object objData) {
        // Base URL and path resource are concatenated with no separator added.
        return context.getString(R.string.api_base_url) + context.getString(R.string.api_perform_action);
    }

    public HashMap<String, String> getParams(final Data data) {
        final HashMap<String, String> params = new HashMap<>();
        params.put("access_token", data.getAccessToken());
        params.put("refresh_token", data.getRefreshToken());
        params.put("device_id", data.getDeviceId());
        params.put("type", data.getActionType());

        // A switch on a String throws NullPointerException when the value is null, so every Data
        // must carry a type.
        switch (data.getActionType()) {
            // Campaign and App_Usage fall through to the same case, and both add campaign_id and
            // target_id; other types add nothing here.
            case "Campaign":
            case "App_Usage":
                params.put("campaign_id", data.getCampaignId());
                params.put("target_id", data.getTargetId());
                break;
        }

        // Worked example: Campaign sends six fields, App_Usage seven (the six plus app_id), and
        // Daily_Reward or any other type only the first four.
        if(StringUtils.equals(data.getActionType(), "App_Usage")) {
            params.put("app_id", data.getAppId());
        }

        return params;
    }

    // NETWORK DATA CLASS

    public class Data {
        /**
         * Data is an inner class, created through an outer instance such as new
         * RequestCreateAction().new Data(...).
         */
        private String _accessToken;
        private String _refreshToken;
        private String _deviceId;
        private String _actionType;
        private String _campaignId;
        private String _targetId;
        private String _appId;
        /**
         * No constructor sets _link; callers set it with setLink before sending a Campaign action,
         * because the handler builds the offer link from it.
         */
        private String _link;

        /**
         * Form for types that need no campaign fields, such as Daily_Reward; the campaign, target
         * and app ids stay null.
         */
        public Data(final String accessToken,
                    final String refreshToken,
                    final String deviceId,
                    final String actionType) {

            _accessToken = accessToken;
            _refreshToken = refreshToken;
            _deviceId = deviceId;
            _actionType = actionType;
        }

        /**
         * Form for Campaign; _appId stays null here.
         */
        public Data(final String accessToken,
                    final String refreshToken,
                    final String deviceId,
                    final String actionType,
                    final String campaignId,
                    final String targetId) {

            this(accessToken,
                    refreshToken,
                    deviceId,
                    actionType);

            _campaignId = campaignId;
            _targetId = targetId;
        }

        /**
         * Form for App_Usage, the only type whose params include app_id.
         */
        public Data(final String accessToken,
                    final String refreshToken,
                    final String deviceId,
                    final String actionType,
                    final String campaignId,
                    final String targetId,
                    final String appId) {

            this(accessToken,
                    refreshToken,
                    deviceId,
                    actionType);

            _campaignId = campaignId;
            _targetId = targetId;
            _appId = appId;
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

        public String getActionType() {
            return _actionType;
        }

        public String getCampaignId() {
            return _campaignId;
        }

        public String getTargetId() {
            return _targetId;
        }

        public void setLink(final String link) {
            _link = link;
        }

        public String getLink() {
            return _link;
        }

        public String getAppId() {
            return _appId;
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
            // The Data given to createRequest is read back from the request, so the handler
            // branches on the same type that chose the params.
            final RequestCreateAction.Data data = (RequestCreateAction.Data)getRequest().getData();

            // Without a listener nothing is parsed and User is not updated.
            if(null != getEventListener()) {
                try {
                    final List<Object> results = new ArrayList<>();

                    final JsonObject jsonData = new Gson().fromJson(strResponse, JsonElement.class).getAsJsonObject();

                    // A missing "data" key is a failure for every action type.
                    if (!jsonData.has("data")) {
                        onRequestFailed(getRequest().getRequestId(), new Exception("Error Occured!"));
                        return;
                    }

                    // A null type throws NullPointerException here, which the catch turns into a
                    // failure.
                    if(data._actionType.equals(ActionType.Campaign.toString())) {
                        final JsonObject jsonPayload = jsonData.getAsJsonObject("data");
                        // A Campaign reply without action_token is not a failure: the listener
                        // gets an empty list.
                        if(jsonPayload.has("action_token")) {
                            final Offer offer = new Offer();
                            offer.setLink(TextUtils.prepareClickURL(data.getLink(), jsonPayload.get("action_token").getAsString()));
                            results.add(offer);
                        }
                    } else {
                        // Every non-Campaign type, App_Usage included, updates User; a missing key
                        // leaves its value unchanged.
                        final JsonObject jsonPayload = jsonData.getAsJsonObject("data");
                        if (jsonPayload.has("current_unused_offers")) {
                            User.getInstance().setCurrentCompletedOffers(jsonPayload.get("current_unused_offers").getAsInt());
                        }
                        if (jsonPayload.has("referrals")) {
                            User.getInstance().setReferrals(jsonPayload.get("referrals").getAsInt());
                        }
                        if (jsonPayload.has("total")) {
                            User.getInstance().setMoney(jsonPayload.get("total").getAsDouble());
                        }

                        // The list holds one reward message from string resources, whatever the
                        // reply contained.
                        results.add(getWeakContext().getString(R.string.got_a_reward_msg));
                    }

                    SystemUtils.getInstance().runOnUIThread(new Runnable() {

                        @Override
                        public void run() {

                            // For App_Usage the popup is shown on the UI thread before the
                            // listener is called.
                            if(data.getActionType().equals(ActionType.App_Usage.toString())) {
                                DialogUtils.getInstance()
                                        .showPostPackageNameSuccessfullyOpenedPopup(getWeakContext());
                            }

                            getEventListener().onResponse(getRequest().getRequestId(), results);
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
