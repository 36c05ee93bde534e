/*
 * Fetches a list of links from a file named after a platform and the user's country code, and
 * reduces the response to plain URL strings. createRequest builds a string GET from createURL.
 * That URL takes its platform from the Data params and its country from the User singleton.
 * ResponseHandler parses the body as an array of CrLink objects and collects each URL in array
 * order. The list goes to the listener on the UI thread; any exception is logged and reported as a
 * failure.
 */
package us.calmelor.makemoneyonline.earncash.network.request.get;

import android.content.Context;

import com.crashlytics.android.Crashlytics;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;

import us.calmelor.makemoneyonline.earncash.R;
import us.calmelor.makemoneyonline.earncash.domain.CrLink;
import us.calmelor.makemoneyonline.earncash.entity.User;
import us.calmelor.makemoneyonline.earncash.listener.IDataResponseEventListener;
import us.calmelor.makemoneyonline.earncash.network.INetworkRequestBuilder;
import us.calmelor.makemoneyonline.earncash.network.NetworkManager;
import us.calmelor.makemoneyonline.earncash.network.Request;
import us.calmelor.makemoneyonline.earncash.network.ResponseHandlerBase;
import us.calmelor.makemoneyonline.earncash.util.DeviceUtils;
import us.calmelor.makemoneyonline.earncash.util.SystemUtils;

public class RequestHighCrLinks implements INetworkRequestBuilder {

    public RequestHighCrLinks() {
    }

    @Override
    public Request createRequest(Context context, NetworkManager.RequestId requestId, final Object params) {
        // The id is always GetHighCrLinks, and no headers are set.
        return new Request.Builder().create(this.createURL(context, params), NetworkManager.RequestId.GetHighCrLinks, params).
                setRequestType(Request.RequestMethod.String_GET).build();
    }

    private HashMap<String, String> getParams(final Object params) {
        HashMap<String, String> paramsMap = new HashMap<>();
        final Data data = (Data)params;
        paramsMap.put("country_code", data.get_country());
        return paramsMap;
    }

    @Override
    public String createURL(Context context, final Object params) {
        DeviceUtils.isTablet();
        // params must be a Data, but only its platform is read here. The country part comes from
        // User at call time, so Data's country does not affect the URL. Example: platform
        // "android" with user country "DE" ends in "android_DE.json".
        return context.getString(R.string.backend_base_url) + context.getString(R.string.storage_url) + context.getString(R.string.api_cr) + ((Data)params).get_platform() + '_' + User.getInstance().getCountryCode() + ".json";
    }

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
            // Without a listener the body is not parsed.
            if (this.getEventListener() == null)
                return;
            try {
                // The root must be an array; an object root throws IllegalStateException, which
                // the generic catch handles.
                JsonArray crArray = new Gson().fromJson(json, JsonElement.class).getAsJsonArray();
                final Type crType = new TypeToken<Collection<CrLink>>(){}.getType();
                // Gson yields an ArrayList for the Collection type. A null element in the array
                // makes getUrl throw, so the whole response ends as a failure.
                List<CrLink> crLinks = new Gson().fromJson(crArray, crType);
                final List<String> links = new ArrayList<>();
                // Links keep the array's order, and duplicates are kept.
                for (CrLink link : crLinks) {
                    links.add(link.getUrl());
                }

                SystemUtils.getInstance().runOnUIThread(new Runnable() {
                    @Override
                    public void run() {
                        ResponseHandler.this.getEventListener().onResponse(getRequest().getRequestId(), links);
                    }
                });
            }catch (JsonSyntaxException ex) {
                Crashlytics.logException(ex);
                this.onRequestFailed(getRequest().getRequestId(), ex);
            }catch (Exception ex) {
                Crashlytics.logException(ex);
                this.onRequestFailed(getRequest().getRequestId(), ex);
            }
        }

    }

    /**
     * The type of request offers.
     */
    public enum OffersRequestType {
        GetLinks
    }

    /**
     * Request content class.
     */
    public class Data {

        /**
         * Both values are set only by the constructor.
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
