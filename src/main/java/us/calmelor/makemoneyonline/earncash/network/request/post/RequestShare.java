/*
 * Posts the user's tokens to the share endpoint and turns the returned array into Share objects.
 * The handler drops entries whose package_name app is not installed on the device. It also drops
 * entries that need Play Services when the device lacks them. It keeps the remaining entries in
 * server order and delivers the list to the listener on the UI thread. One malformed entry fails
 * the whole reply instead of being skipped.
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

import us.calmelor.makemoneyonline.earncash.App;
import us.calmelor.makemoneyonline.earncash.R;
import us.calmelor.makemoneyonline.earncash.domain.Share;
import us.calmelor.makemoneyonline.earncash.listener.IDataResponseEventListener;
import us.calmelor.makemoneyonline.earncash.network.INetworkRequestBuilder;
import us.calmelor.makemoneyonline.earncash.network.NetworkManager;
import us.calmelor.makemoneyonline.earncash.network.Request;
import us.calmelor.makemoneyonline.earncash.network.ResponseHandlerBase;
import us.calmelor.makemoneyonline.earncash.util.DeviceUtils;
import us.calmelor.makemoneyonline.earncash.util.SystemUtils;

public class RequestShare implements INetworkRequestBuilder {

    /**
     * The request is tagged PostShare and carries dataObj, which must be a RequestShare.Data for
     * the cast in getParams.
     */
    @Override
    public Request createRequest(Context context, NetworkManager.RequestId requestId, Object dataObj) {

        return new Request.Builder()
                .create(createURL(context, dataObj),
                        NetworkManager.RequestId.PostShare,
                        dataObj)
                .setParams(getParams((Data) dataObj))
                .setHeaders(NetworkManager.getHeaders(context))
                .setRequestType(Request.RequestMethod.String_POST)
                .build();
    }

    @Override
    public String createURL(Context context, Object dataObj) {
        // The base URL and the share path resources are joined with no separator added.
        StringBuilder url = new StringBuilder();
        url.append(context.getString(R.string.api_base_url));
        url.append(context.getString(R.string.api_share));
        return url.toString();
    }

    /**
     * The body holds only access_token and refresh_token, taken from Data.
     */
    public HashMap<String, String> getParams(Data data) {
        HashMap<String, String> params = new HashMap<>();
        params.put("access_token", data.getAccessToken());
        params.put("refresh_token", data.getRefreshToken());

        return params;
    }

    /**
     * This is a non-static inner class, so it needs an enclosing instance: new RequestShare().new
     * Data(access, refresh).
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

            // Nothing is parsed or delivered when no listener is attached.
            if (getEventListener() != null) {
                try {
                    final List<Share> sharesList = new ArrayList<>();

                    // The reply must be an object whose "data" is an array. Any other reply makes
                    // the lines below throw, and the catch reports it as a failure.
                    final JsonArray jsonArray = new Gson().fromJson(response, JsonElement.class)
                            .getAsJsonObject()
                            .getAsJsonArray("data");

                    // Play Services availability is checked once per reply, not once per entry.
                    boolean playServicesIsAvailable = DeviceUtils.isGooglePlayServicesAvailable();

                    // Each element must be a JSON object; otherwise getAsJsonObject throws and the
                    // whole list is reported as failed.
                    for (JsonElement jsonElement : jsonArray) {
                        JsonObject shareJson = jsonElement.getAsJsonObject();
                        // skip shares whose target app is not installed
                        if (shareJson.has("package_name") && !DeviceUtils.isAppInstalledOnDevice(App.getAppContext(), shareJson.get("package_name").getAsString()))
                            continue;

                        // Worked cases: play_services_required true with Play Services missing is
                        // dropped, and true with Play Services present is kept. False or absent is
                        // always kept, once the package check above has passed.
                        if (shareJson.has("play_services_required") && shareJson.get("play_services_required").getAsBoolean()) {
                            if (playServicesIsAvailable)
                                sharesList.add(new Gson().fromJson(jsonElement.getAsJsonObject(), Share.class));
                        } else
                            sharesList.add(new Gson().fromJson(jsonElement.getAsJsonObject(), Share.class));
                    }

                    // The list is complete before it is posted. It is empty when data was an empty
                    // array or when every entry was filtered out.
                    SystemUtils.getInstance().runOnUIThread(new Runnable() {
                        @Override
                        public void run() {
                            getEventListener().onResponse(getRequest().getRequestId(), sharesList);
                        }
                    });

                } catch (RuntimeException e) {
                    // The error is logged before it is reported through onRequestFailed with the
                    // PostShare id.
                    Crashlytics.logException(e);
                    onRequestFailed(getRequest().getRequestId(), e);
                }
            }
        }
    }
}
