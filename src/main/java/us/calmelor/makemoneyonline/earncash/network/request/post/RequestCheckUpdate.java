/*
 * Asks the server whether the installed app version must be updated. createRequest sends only
 * app_version as a POST form field, with no tokens, under the PostCheckUpdate id. ResponseHandler
 * reads the "data" object. When force_update is true, it passes the title, message and action link
 * it finds to the listener on the UI thread; otherwise the listener is not called at all.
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
import us.calmelor.makemoneyonline.earncash.listener.IDataResponseEventListener;
import us.calmelor.makemoneyonline.earncash.network.INetworkRequestBuilder;
import us.calmelor.makemoneyonline.earncash.network.NetworkManager;
import us.calmelor.makemoneyonline.earncash.network.Request;
import us.calmelor.makemoneyonline.earncash.network.ResponseHandlerBase;
import us.calmelor.makemoneyonline.earncash.util.SystemUtils;

public class RequestCheckUpdate
        implements INetworkRequestBuilder {

    @Override
    public Request createRequest(final Context context, final NetworkManager.RequestId requestId, final Object objData) {
        // objData must be a RequestCheckUpdate.Data, or the cast throws ClassCastException.
        final Data data = (Data)objData;

        return new Request.Builder()
                .create(createURL(context, data), NetworkManager.RequestId.PostCheckUpdate, data)
                .setParams(getParams(data))
                .setHeaders(NetworkManager.getHeaders(context))
                .setRequestType(Request.RequestMethod.String_POST)
                .build();
    }

    @Override
    public String createURL(final Context context, final Object objData) {
        // The URL is the two string resources concatenated, with no separator added.
        return context.getString(R.string.api_base_url) + context.getString(R.string.api_check_update);
    }

    private HashMap<String, String> getParams(final Data data) {
        final HashMap<String, String> params = new HashMap<>();
        // Only the version string is posted, in whatever format the caller supplies.
        params.put("app_version", data.getAppVersion());
        return params;
    }

    // NETWORK DATA CLASS

    public class Data {
        private String _appVersion;

        /**
         * Inner class: build it with new RequestCheckUpdate().new Data(version).
         */
        public Data(final String appVersion) {
            _appVersion = appVersion;
        }

        public String getAppVersion() {
            return _appVersion;
        }
    }

    // RESPONSE HANDLER

    public class ResponseHandler
            extends ResponseHandlerBase {

        public ResponseHandler(final Context context, final Request request, final IDataResponseEventListener eventListener) {
            super(context, request, eventListener);
        }

        @Override
        public void onRequestSuccess(final String strResponse) {
            // With no listener the reply is not parsed.
            if(null != getEventListener()) {
                try {
                    final List<Object> messages = new ArrayList<>();

                    final JsonObject jsonData = new Gson().fromJson(strResponse, JsonElement.class).getAsJsonObject();

                    // A missing "data" key is reported through onRequestFailed.
                    if(!jsonData.has("data")) {
                        onRequestFailed(getRequest().getRequestId(), new Exception("Error Occured!"));
                        return;
                    }

                    final JsonObject jsonPayload = jsonData.getAsJsonObject("data");

                    // A missing or false force_update ends the method with no callback and no
                    // failure, so a listener waiting on this id hears nothing in that case.
                    if(jsonPayload.has("force_update")
                            && jsonPayload.get("force_update").getAsBoolean()) {

                        // Each entry is optional, so positions shift: a reply with message and
                        // action_link but no title gives a two-element list with the message at
                        // index 0. Listeners can rely on fixed indices only when all three keys
                        // are present.
                        if(jsonPayload.has("title")) {
                            messages.add(jsonPayload.get("title").getAsString());
                        }
                        if(jsonPayload.has("message")) {
                            messages.add(jsonPayload.get("message").getAsString());
                        }
                        if(jsonPayload.has("action_link")) {
                            messages.add(jsonPayload.get("action_link").getAsString());
                        }

                        SystemUtils.getInstance()
                                .runOnUIThread(new Runnable() {

                                    @Override
                                    public void run() {
                                        getEventListener().onResponse(getRequest().getRequestId(), messages);
                                    }
                                });
                    }
                } catch (RuntimeException exc) {
                    // Logged to Crashlytics, then reported through onRequestFailed.
                    Crashlytics.logException(exc);

                    onRequestFailed(getRequest().getRequestId(), exc);
                }
            }
        }
    }
}
