/*
 * Builds a GET request for an offers JSON file named after a platform and country, then turns the
 * response into a filtered list of Offer objects. createRequest takes its URL from createURL,
 * which casts params to Data and joins three string resources with the platform, an underscore,
 * the country and ".json". ResponseHandler parses the body as an array and drops offers whose link
 * needs an ad id when the device has none. It keeps only offers whose OS version range covers the
 * device's version and passes the list to the listener on the UI thread. Any runtime exception
 * during parsing is logged and reported through onRequestFailed.
 */
package us.calmelor.makemoneyonline.earncash.network.request.get;

import android.content.Context;
import android.text.TextUtils;

import com.crashlytics.android.Crashlytics;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

import us.calmelor.makemoneyonline.earncash.R;
import us.calmelor.makemoneyonline.earncash.domain.Offer;
import us.calmelor.makemoneyonline.earncash.listener.IDataResponseEventListener;
import us.calmelor.makemoneyonline.earncash.network.INetworkRequestBuilder;
import us.calmelor.makemoneyonline.earncash.network.NetworkManager;
import us.calmelor.makemoneyonline.earncash.network.Request;
import us.calmelor.makemoneyonline.earncash.network.ResponseHandlerBase;
import us.calmelor.makemoneyonline.earncash.util.DeviceUtils;
import us.calmelor.makemoneyonline.earncash.util.SystemUtils;

public class RequestGetOffers implements INetworkRequestBuilder {

    public RequestGetOffers() {
    }

    @Override
    public Request createRequest(Context context, NetworkManager.RequestId requestId, final Object params) {
        // The request id is always GetOffers, whatever requestId is passed in; no headers or
        // parameters are set here, and params is carried along unchanged.
        return new Request.Builder().create(this.createURL(context, params), NetworkManager.RequestId.GetOffers, params).
                setRequestType(Request.RequestMethod.String_GET).build();
    }

    @Override
    public String createURL(Context context, final Object params) {
        // params must be a Data: any other type throws ClassCastException, and null throws
        // NullPointerException at the getter call. Example: platform "android" and country "US"
        // give the three resources joined, followed by "android_US.json".
        Data data = (Data)params;
        return context.getString(R.string.backend_base_url) + context.getString(R.string.storage_url) + context.getString(R.string.api_offers) + data.get_platform() + '_' + data.get_country() + ".json";
    }

    /**
     * Being an inner class, this handler needs an enclosing RequestGetOffers instance to be
     * created.
     */
    public class ResponseHandler extends ResponseHandlerBase {

        /**
         * Constructor
         *
         * @param context       Application context
         * @param request       Request which will handle response
         * @param eventListener Listener for the response
         */
        public ResponseHandler(Context context, Request request, IDataResponseEventListener eventListener) {
            super(context, request, eventListener);
        }

        @Override
        public void onRequestSuccess(String json) {
            // With no listener the body is never parsed, and nothing is reported, not even a
            // failure.
            if (this.getEventListener() == null)
                return;
            try {
                // Read once before the loop, so the same value decides the ad-id check for every
                // offer.
                String gaid = DeviceUtils.getInstance().getGAID();
                List<Offer> offers = new ArrayList<>();
                // The root must be a JSON array; an object root makes getAsJsonArray throw
                // IllegalStateException, which the catch below reports as a failure.
                JsonArray offersArray = new Gson().fromJson(json, JsonElement.class).getAsJsonArray();
                double os_version = DeviceUtils.convertStrOsVersionToDouble(DeviceUtils.getOsVersion());
                for (JsonElement offerJson : offersArray) {
                    JsonObject offerObject = offerJson.getAsJsonObject();

                    //Check if AID is included
                    final String link = offerObject.get("link").getAsString();
                    // An offer whose link carries the GOOGLE_AID_TOKEN placeholder is skipped when
                    // the ad id is null or empty, since TextUtils.isEmpty accepts null.
                    if (StringUtils.contains(link, "GOOGLE_AID_TOKEN") && TextUtils.isEmpty(gaid)) {
                        continue;
                    }

                    // If the device version does not convert to a positive number, no offer is
                    // added and the listener gets an empty list.
                    if (os_version > 0) {
                        double min_os_version = DeviceUtils.convertStrOsVersionToDouble(offerObject.get("min_os_version").getAsString());
                        double max_os_version = DeviceUtils.convertStrOsVersionToDouble(offerObject.get("max_os_version").getAsString());

                        // A maximum of -1 means no upper limit. Example: device 9.0, min 5.0, max
                        // -1 becomes 999999, so 5.0 <= 9.0 <= 999999 and the offer is kept.
                        if (max_os_version == -1)
                            max_os_version = 999999;

                        // Both bounds are inclusive. The same element is parsed a second time, now
                        // into an Offer.
                        if (os_version >= min_os_version && os_version <= max_os_version)
                            offers.add(new Gson().fromJson(offerJson.getAsJsonObject(), Offer.class));
                    }
                }
                // The list is delivered on the UI thread even when it is empty; getEventListener
                // is called again when the runnable runs.
                SystemUtils.getInstance().runOnUIThread(() -> RequestGetOffers.ResponseHandler.this.getEventListener().onResponse(getRequest().getRequestId(), offers));

            } catch (RuntimeException ex) {
                // Malformed JSON, a non-array root, or a missing or null link or version field
                // is reported as a failure.
                Crashlytics.logException(ex);
                this.onRequestFailed(getRequest().getRequestId(), ex);
            }
        }

    }

    /**
     * The type of request offers.
     */
    public enum OffersRequestType {
        GetOffers,
        DownloadOffer
    }

    /**
     * Request content class.
     */
    public class Data {

        /**
         * Both values are set only by the constructor and have no setters. Like the handler, Data
         * is an inner class and needs an enclosing instance.
         */
        private String _platform;
        private String _country;

        /**
         * Constructor
         *
         * @param platform     Device platform.
         * @param country      User country.
         */
        public Data(String platform, String country) {
            _platform = platform;
            _country = country;
        }

        /**
         * Gets the device platform.
         *
         * @return Device platform.
         */
        public String get_platform() {
            return _platform;
        }

        /**
         * Gets the user country.
         *
         * @return User country.
         */
        public String get_country() {
            return _country;
        }

    }
}
