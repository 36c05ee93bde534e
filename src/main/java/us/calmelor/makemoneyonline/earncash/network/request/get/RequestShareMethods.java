/*
 * Fetches a fixed share-methods JSON file and turns its "share" array into a list of Share objects
 * for the listener. createRequest attaches headers and the map from getParams, which is empty
 * unless a subclass overrides it. ResponseHandler parses the body and delivers the list on the UI
 * thread. It logs any runtime exception and reports it as a failure.
 */
package us.calmelor.makemoneyonline.earncash.network.request.get;

import android.content.Context;

import com.crashlytics.android.Crashlytics;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;

import us.calmelor.makemoneyonline.earncash.R;
import us.calmelor.makemoneyonline.earncash.domain.Share;
import us.calmelor.makemoneyonline.earncash.listener.IDataResponseEventListener;
import us.calmelor.makemoneyonline.earncash.network.INetworkRequestBuilder;
import us.calmelor.makemoneyonline.earncash.network.NetworkManager;
import us.calmelor.makemoneyonline.earncash.network.Request;
import us.calmelor.makemoneyonline.earncash.network.ResponseHandlerBase;
import us.calmelor.makemoneyonline.earncash.util.SystemUtils;

public class RequestShareMethods implements INetworkRequestBuilder {

    public RequestShareMethods() {
    }

    @Override
    public Request createRequest(Context context, NetworkManager.RequestId requestId, final Object params) {
        // params is cast to Data before getParams is called: a non-Data value throws
        // ClassCastException, while null passes the cast. The id is always GetShareMethods.
        return new Request.Builder().create(this.createURL(context, params), NetworkManager.RequestId.GetShareMethods, params).
                setParams(this.getParams((Data)params)).setHeaders(NetworkManager.getHeaders(context)).setRequestType(Request.RequestMethod.String_GET).build();
    }

    @Override
    public String createURL(Context context, final Object params) {
        // Built from api_base_url, not backend_base_url, and independent of params.
        return context.getString(R.string.api_base_url) + context.getString(R.string.storage_url) + "json/share/methods.json";
    }

    /**
     * Define methods' params for request.
     * Used as default.
     *
     * @return          Params for the request.
     */
    public HashMap<String, String> getParams(final Data data) {
        // Returns a new empty map on each call and ignores data, so the request carries no
        // parameters.
        return new HashMap<>();
    }

    /**
     * Request content class.
     */
    public class Data {

        public Data() {

        }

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
        public void onRequestSuccess(final String json) {
            // No listener: no parsing and no report.
            if (this.getEventListener() == null)
                return;
            try {
                // A missing "share" key gives a null array, which Gson turns into a null list that
                // the listener then receives.
                JsonArray sharesArray = new Gson().fromJson(json, JsonElement.class).getAsJsonObject().getAsJsonArray("share");
                final Type sharesType = new TypeToken<Collection<Share>>(){}.getType();
                final List<Share> shares = new Gson().fromJson(sharesArray, sharesType);

                SystemUtils.getInstance().runOnUIThread(new Runnable() {
                    @Override
                    public void run() {
                        // Called on the UI thread with the list, which may be null as described
                        // above.
                        ResponseHandler.this.getEventListener().onResponse(getRequest().getRequestId(), shares);
                    }
                });

            }catch (RuntimeException ex) {
                // Malformed JSON, an empty body or a non-object root is reported as a failure.
                Crashlytics.logException(ex);
                this.onRequestFailed(getRequest().getRequestId(), ex);
            }
        }

    }

}
