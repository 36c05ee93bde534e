/*
 * Asks a public IP-geolocation service for the device's country with a plain GET. The reply's
 * country field becomes the user's country code. On the UI thread, the listener then receives a
 * list holding that code, or an empty list when the field is absent. Parse failures go through
 * onRequestFailed, which defers to the base class and then logs.
 */
package us.calmelor.makemoneyonline.earncash.network.request.get;

import android.content.Context;

import com.crashlytics.android.Crashlytics;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonSyntaxException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import us.calmelor.makemoneyonline.earncash.entity.User;
import us.calmelor.makemoneyonline.earncash.listener.IDataResponseEventListener;
import us.calmelor.makemoneyonline.earncash.network.INetworkRequestBuilder;
import us.calmelor.makemoneyonline.earncash.network.NetworkManager;
import us.calmelor.makemoneyonline.earncash.network.Request;
import us.calmelor.makemoneyonline.earncash.network.ResponseHandlerBase;
import us.calmelor.makemoneyonline.earncash.util.LogUtils;
import us.calmelor.makemoneyonline.earncash.util.SystemUtils;

public class RequestGetCountryFromFreeGeoIp implements INetworkRequestBuilder {

    @Override
    public Request createRequest(Context context, NetworkManager.RequestId id, Object data) {
        // No params or headers are set, so only Volley's defaults go to this external host.
        return new Request.Builder().create(createURL(context, data),
                NetworkManager.RequestId.GetCountryFromFreeGeoIp,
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
        return "https://ipinfo.io/json";
    }

    public class Data {


        public Data() {

        }
    }

    public class ResponseHandler extends ResponseHandlerBase {

        public ResponseHandler(Context context, Request request, IDataResponseEventListener listener) {
            super(context, request, listener);
        }

        @Override
        public void onRequestSuccess(final String response) {
            try {
                // Final so the lambda can capture it. It holds zero or one entry; {"country":"DE"}
                // gives ["DE"].
                final List<String> countries = new ArrayList<>();

                JsonObject jObject = new Gson().fromJson(response, JsonElement.class).getAsJsonObject();

                if (jObject.has("country")) {
                    String countryCode = jObject.get("country").getAsString();
                    User.getInstance().setCountryCode(countryCode);

                    countries.add(countryCode);
                }

                // The listener is checked inside the UI runnable, so a missing listener still lets
                // the country code be stored.
                SystemUtils.getInstance().runOnUIThread(() -> {
                    if (getEventListener() != null)
                        getEventListener().onResponse(getRequest().getRequestId(), countries);
                });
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
            // The base class handles the failure first, then the message is logged.
            super.onRequestFailed(id, e);
            LogUtils.e(e.getMessage());
        }
    }
}
