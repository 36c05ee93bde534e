/*
 * Builds the POST request that fetches the user's withdrawals with the access and refresh tokens,
 * and maps the reply into Withdraw objects. createRequest casts the caller's object to Data, sends
 * the two tokens as form fields and tags the request PostGetWithdraws. ResponseHandler takes the
 * "data" array of the JSON reply, lets Gson map it whole into a list and gives that list to the
 * listener on the UI thread; parse errors are logged and reported as failures.
 */
package us.calmelor.makemoneyonline.earncash.network.request.post;

import android.content.Context;

import com.crashlytics.android.Crashlytics;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;

import us.calmelor.makemoneyonline.earncash.R;
import us.calmelor.makemoneyonline.earncash.domain.Withdraw;
import us.calmelor.makemoneyonline.earncash.listener.IDataResponseEventListener;
import us.calmelor.makemoneyonline.earncash.network.INetworkRequestBuilder;
import us.calmelor.makemoneyonline.earncash.network.NetworkManager;
import us.calmelor.makemoneyonline.earncash.network.Request;
import us.calmelor.makemoneyonline.earncash.network.ResponseHandlerBase;
import us.calmelor.makemoneyonline.earncash.util.SystemUtils;

public class RequestUserWithdraws implements INetworkRequestBuilder {

    @Override
    public Request createRequest(Context context, NetworkManager.RequestId requestId, Object data) {

        Request.Builder builder = new Request.Builder();
        // The caller's object must be a RequestUserWithdraws.Data, or the cast in setParams throws
        // ClassCastException; the tag is fixed to PostGetWithdraws regardless of the requestId
        // argument.
        return builder.create(
                createURL(context, data),
                NetworkManager.RequestId.PostGetWithdraws,
                data)
                .setParams(getParams((RequestUserWithdraws.Data) data))
                .setHeaders(NetworkManager.getHeaders(context))
                .setRequestType(Request.RequestMethod.String_POST)
                .build();
    }

    @Override
    public String createURL(Context context, Object data) {
        String apiUrl = context.getString(R.string.api_base_url);
        String apiTail = context.getString(R.string.api_user_withdraws);

        // Joined with no separator, so the resource strings must supply any slash.
        return apiUrl + apiTail;
    }

    public HashMap<String, String> getParams(RequestUserWithdraws.Data data) {
        // Null tokens become null values in the map; a null data object throws
        // NullPointerException.
        HashMap<String, String> params = new HashMap<>();
        params.put("access_token", data.getAccessToken());
        params.put("refresh_token", data.getRefreshToken());
        return params;
    }

    /**
     * Non-static inner class, so an enclosing RequestUserWithdraws instance is needed to create
     * one.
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

        public ResponseHandler(Context context, Request request, IDataResponseEventListener eventListener) {
            super(context, request, eventListener);
        }

        @Override
        public void onRequestSuccess(String response) {
            if (getEventListener() != null) {
                try {
                    JsonElement result = new Gson().fromJson(response, JsonElement.class);
                    JsonObject jsonObject = result.getAsJsonObject();
                    // getAsJsonArray returns null for a missing "data" key, and Gson's fromJson
                    // returns null for a null tree, so that case delivers a null list rather than
                    // a failure. A JSON null value fails the cast and goes to onRequestFailed
                    // instead.
                    JsonArray array = jsonObject.getAsJsonArray("data");
                    // Gson builds an ArrayList for a Collection type, which is why the result can
                    // be held as a List.
                    Type listType = new TypeToken<Collection<Withdraw>>() {
                    }.getType();
                    // Declared final so the anonymous Runnable can capture it; an empty array
                    // gives an empty list.
                    final List<Withdraw> withdraws = new Gson().fromJson(array, listType);
                    SystemUtils.getInstance().runOnUIThread(new Runnable() {
                        @Override
                        public void run() {
                            getEventListener().onResponse(getRequest().getRequestId(), withdraws);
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
