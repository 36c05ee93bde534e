/*
 * Builds the POST request that fetches the user's actions with the access and refresh tokens, and
 * turns the reply into a list of Action objects. createRequest casts the caller's object to Data,
 * sends its two tokens as form fields and tags the request PostGetActions. ResponseHandler reads
 * the "data" array of the JSON reply and, before mapping each entry, adds "name" and "image_url"
 * properties that the static Action helpers derive from the entry's "type" and "campaign_details".
 * The finished list reaches the listener on the UI thread; a parse error is logged and reported as
 * a failure.
 */
package us.calmelor.makemoneyonline.earncash.network.request.post;

import android.content.Context;

import com.crashlytics.android.Crashlytics;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import us.calmelor.makemoneyonline.earncash.R;
import us.calmelor.makemoneyonline.earncash.domain.Action;
import us.calmelor.makemoneyonline.earncash.listener.IDataResponseEventListener;
import us.calmelor.makemoneyonline.earncash.network.INetworkRequestBuilder;
import us.calmelor.makemoneyonline.earncash.network.NetworkManager;
import us.calmelor.makemoneyonline.earncash.network.Request;
import us.calmelor.makemoneyonline.earncash.network.ResponseHandlerBase;
import us.calmelor.makemoneyonline.earncash.util.SystemUtils;

public class RequestUserActions implements INetworkRequestBuilder {

    @Override
    public Request createRequest(Context context, NetworkManager.RequestId requestId, Object data) {

        Request.Builder builder = new Request.Builder();
        // The caller's object must be a RequestUserActions.Data or the cast in setParams throws
        // ClassCastException; the tag is always PostGetActions, not the requestId argument.
        return builder.create(
                createURL(context, data),
                NetworkManager.RequestId.PostGetActions,
                data)
                .setParams(getParams((RequestUserActions.Data) data))
                .setHeaders(NetworkManager.getHeaders(context))
                .setRequestType(Request.RequestMethod.String_POST)
                .build();
    }

    @Override
    public String createURL(Context context, Object data) {
        String apiUrl = context.getString(R.string.api_base_url);
        String apiTail = context.getString(R.string.api_user_actions);

        // No separator is added, so the resources must carry any slash themselves.
        return apiUrl + apiTail;
    }

    public HashMap<String, String> getParams(RequestUserActions.Data data) {
        // A null token is stored as a null value; a null data object throws NullPointerException
        // here.
        HashMap<String, String> params = new HashMap<>();
        params.put("access_token", data.getAccessToken());
        params.put("refresh_token", data.getRefreshToken());
        return params;
    }

    /**
     * Inner, non-static class: creating one needs an enclosing RequestUserActions instance.
     */
    public class Data {
        private String _accessToken;
        private String _refreshToken;

        public Data(String accessToken, String refreshToken) {
            this._accessToken = accessToken;
            this._refreshToken = refreshToken;
        }

        public String getRefreshToken() {
            return _refreshToken;
        }

        public String getAccessToken() {
            return _accessToken;
        }
    }

    public class ResponseHandler extends ResponseHandlerBase {

        /**
         * Filled by onRequestSuccess and read later by the UI-thread Runnable, which reads the
         * field when it runs rather than a copy, so a second reply handled before it runs would
         * replace the list it delivers.
         */
        private List<Action> actions;

        public ResponseHandler(Context context, Request request, IDataResponseEventListener eventListener) {
            super(context, request, eventListener);
        }

        @Override
        public void onRequestSuccess(String response) {
            if (getEventListener() != null) {
                try {
                    actions = new ArrayList<>();
                    // Gson returns null for an empty body, so the next line then throws
                    // NullPointerException and the reply goes to onRequestFailed.
                    JsonElement replyElement = new Gson().fromJson(response, JsonElement.class);
                    JsonObject replyObject = replyElement.getAsJsonObject();
                    // Gson's getAsJsonArray returns null when "data" is absent, and the for-each
                    // loop then throws NullPointerException; an empty array gives an empty list.
                    JsonArray actionsArray = replyObject.getAsJsonArray("data");
                    for (JsonElement actionElement : actionsArray) {
                        //post modifications to add name and image_url
                        // getAsJsonObject casts and does not copy, so properties added to
                        // actionObject end up in actionElement.
                        JsonObject actionObject = actionElement.getAsJsonObject();
                        //extract name and add it
                        String type = actionObject.get("type").getAsString();
                        // "type" must be present, since get returns null for a missing key.
                        // "campaign_details" must also be present: a JSON null falls back to "",
                        // but a missing key makes isJsonNull throw.
                        String campaignDetails = "";
                        if (!actionObject.get("campaign_details").isJsonNull()) {
                            campaignDetails = actionObject.get("campaign_details").getAsString();
                        }
                        // For an entry {"type":"t","campaign_details":null}, both extractName and
                        // extractImageUrl receive ("t", "").
                        String extractName = Action.extractName(type, campaignDetails);
                        actionObject.addProperty("name", extractName);
                        //extract imageUrl and add it
                        campaignDetails = "";
                        // Reads the same two fields again, so the image URL is derived from
                        // exactly the same inputs as the name.
                        type = actionObject.get("type").getAsString();
                        if (!actionObject.get("campaign_details").isJsonNull()) {
                            campaignDetails = actionObject.get("campaign_details").getAsString();
                        }
                        actionObject.addProperty("image_url", Action.extractImageUrl(type, campaignDetails));

                        // Mapped from the modified element, so the added name and image_url
                        // properties are part of what Gson puts into the Action.
                        actions.add(new Gson().fromJson(actionElement, Action.class));
                    }
                    SystemUtils.getInstance().runOnUIThread(new Runnable() {
                        @Override
                        public void run() {
                            getEventListener().onResponse(getRequest().getRequestId(), actions);
                        }
                    });
                } catch (RuntimeException ex) {
                    // Malformed JSON, or a well-formed body of another shape, reaches
                    // onRequestFailed.
                    Crashlytics.logException(ex);
                    onRequestFailed(getRequest().getRequestId(), ex);
                }
            }
        }
    }
}
