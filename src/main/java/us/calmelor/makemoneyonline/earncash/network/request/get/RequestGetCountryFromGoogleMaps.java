/*
 * Reverse-geocodes a latitude/longitude pair through the public geocoding web service to fill in
 * the user's country. The URL is built from the Data strings. On status OK, the handler scans the
 * first result's address_components for the first one whose types mention country. It sets the
 * user's country code to that component's short_name, but only while the code is still WORLDWIDE.
 * It then notifies the listener with null on the UI thread. Any other status returns without
 * calling the listener or onRequestFailed.
 */
package us.calmelor.makemoneyonline.earncash.network.request.get;

import android.content.Context;

import com.crashlytics.android.Crashlytics;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonSyntaxException;

import java.util.HashMap;

import org.apache.commons.lang3.StringUtils;

import us.calmelor.makemoneyonline.earncash.entity.User;
import us.calmelor.makemoneyonline.earncash.listener.IDataResponseEventListener;
import us.calmelor.makemoneyonline.earncash.network.INetworkRequestBuilder;
import us.calmelor.makemoneyonline.earncash.network.NetworkManager;
import us.calmelor.makemoneyonline.earncash.network.Request;
import us.calmelor.makemoneyonline.earncash.network.ResponseHandlerBase;
import us.calmelor.makemoneyonline.earncash.util.LogUtils;
import us.calmelor.makemoneyonline.earncash.util.SystemUtils;

public class RequestGetCountryFromGoogleMaps implements INetworkRequestBuilder {

    @Override
    public Request createRequest(Context context, NetworkManager.RequestId id, Object data) {
        return new Request.Builder().create(createURL(context, data),
                NetworkManager.RequestId.GetCountryFromGoogleMaps,
                data)
                .setRequestType(Request.RequestMethod.String_GET)
                .build();
    }

    private HashMap<String, String> getParams(Object data) {
        HashMap<String, String> params = new HashMap<>();

        Data reqData = (Data) data;

        return params;
    }

    @Override
    public String createURL(Context context, Object data) {
        Data requestData = (Data) data;

        // Strings are joined as given: latitude 52.5 and longitude 13.4 give latlng=52.5,13.4.
        String latlng = requestData.getLatitude() + "," + requestData.getLongitude();

        return "https://maps.googleapis.com/maps/api/geocode/json?latlng=" + latlng + "&sensor=false&language=en";
    }

    /**
     * Holds the coordinates as strings, exactly as they go into the URL.
     */
    public class Data {
        private String _latitude;
        private String _longitude;

        public Data(String latitude, String longitude) {
            _latitude = latitude;
            _longitude = longitude;
        }

        public String getLatitude() {
            return _latitude;
        }

        public String getLongitude() {
            return _longitude;
        }
    }

    public class ResponseHandler extends ResponseHandlerBase {

        public ResponseHandler(Context context, Request request, IDataResponseEventListener listener) {
            super(context, request, listener);
        }

        @Override
        public void onRequestSuccess(final String response) {
            // Without a listener the reply is not parsed, so the country code stays unchanged.
            if(getEventListener() == null)
                return;

            try {
                JsonObject jObject = new Gson().fromJson(response, JsonElement.class).getAsJsonObject();

                // A body without status throws, and the exception is routed to onRequestFailed by
                // the catch below.
                if (jObject.get("status").getAsString().equals("OK")) {
                    JsonArray results = jObject.getAsJsonArray("results");
                    // Only the first result is read. An empty results array throws and ends in
                    // onRequestFailed.
                    JsonArray addresses = results.get(0).getAsJsonObject().getAsJsonArray("address_components");

                    for (int i = 0; i < addresses.size(); i++) {
                        JsonObject currentAddress = addresses.get(i).getAsJsonObject();

                        if (currentAddress.has("types") &&
                                currentAddress.get("types").isJsonArray() &&
                                StringUtils.contains(currentAddress.get("types").toString(), "country")) {

                            // Only the WORLDWIDE placeholder is replaced, so a country code that
                            // is already set is kept.
                            if (User.getInstance().getCountryCode().equals("WORLDWIDE"))
                                User.getInstance().setCountryCode(currentAddress.get("short_name").getAsString());

                            // Stops at the first country component, even if the code was not
                            // changed.
                            break;
                        }
                    }

                    SystemUtils.getInstance().runOnUIThread(new Runnable() {

                        @Override
                        public void run() {
                            getEventListener().onResponse(getRequest().getRequestId(), null);
                        }
                    });
                }
            } catch (JsonSyntaxException e) {
                Crashlytics.logException(e);
                onRequestFailed(getRequest().getRequestId(), e);
            } catch (Exception e) {
                Crashlytics.logException(e);
                onRequestFailed(getRequest().getRequestId(), e);
            }
        }

        @Override
        public void onRequestFailed(NetworkManager.RequestId id, Exception e) {
            super.onRequestFailed(id, e);
            LogUtils.e(e.getMessage());
        }
    }
}
