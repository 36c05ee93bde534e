/*
 * Fetches a fraud-app blacklist as JSON from the storage path under the API base URL, using a GET
 * with the app's headers and an empty params map. The handler reads the package_names array and
 * saves it as a set under the fraud_apps preference. It then runs DeviceUtils.isFraudAppRunning
 * and notifies the listener on the UI thread. On failure, it reruns that check only when an
 * earlier fetch has already stored a list.
 */
package us.calmelor.makemoneyonline.earncash.network.request.get;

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
import java.util.HashSet;
import java.util.List;

import us.calmelor.makemoneyonline.earncash.R;
import us.calmelor.makemoneyonline.earncash.listener.IDataResponseEventListener;
import us.calmelor.makemoneyonline.earncash.network.INetworkRequestBuilder;
import us.calmelor.makemoneyonline.earncash.network.NetworkManager;
import us.calmelor.makemoneyonline.earncash.network.Request;
import us.calmelor.makemoneyonline.earncash.network.ResponseHandlerBase;
import us.calmelor.makemoneyonline.earncash.util.DeviceUtils;
import us.calmelor.makemoneyonline.earncash.util.LogUtils;
import us.calmelor.makemoneyonline.earncash.util.Settings;
import us.calmelor.makemoneyonline.earncash.util.SystemUtils;

public class RequestBlacklistFraudApps implements INetworkRequestBuilder {

    @Override
    public Request createRequest(Context context, NetworkManager.RequestId id, Object data) {
        // Always tagged GetBlacklistedFraudApps, so the listener can tell this response apart.
        return new Request.Builder().create(createURL(context, data),
                NetworkManager.RequestId.GetBlacklistedFraudApps,
                data)
                .setParams(getParams((Data) data))
                .setHeaders(NetworkManager.getHeaders(context))
                .setRequestType(Request.RequestMethod.String_GET)
                .build();
    }

    @Override
    public String createURL(Context context, Object data) {
        return context.getString(R.string.api_base_url) + context.getString(R.string.storage_url) + "json/fraud/blacklist.json";
    }

    public HashMap<String, String> getParams(Data data) {
        return new HashMap<>();
    }

    /**
     * Has no fields, and getParams does not read it.
     */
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
            // Without a listener the body is not parsed, and nothing is stored.
            if(getEventListener() != null){
                try{
                    JsonObject blacklistJsonObject = new Gson().fromJson(response, JsonElement.class).getAsJsonObject();
                    JsonArray phrasesArray = blacklistJsonObject.getAsJsonArray("phrases");
                    JsonArray packageNamesArray = blacklistJsonObject.getAsJsonArray("package_names");

                    // Gson builds a list for a Collection type, which lets the result be assigned
                    // to List.
                    Type listType = new TypeToken<Collection<String>>(){}.getType();
                    List<String> phrases = new Gson().fromJson(phrasesArray, listType);
                    List<String> packageNames = new Gson().fromJson(packageNamesArray, listType);

                    // A HashSet drops duplicates: ["a","a","b"] is stored as {a, b}.
                    Settings.getInstance().setObjectPreference("fraud_apps", new HashSet<String>(packageNames));

                    SystemUtils.getInstance().runOnUIThread(new Runnable() {
                        @Override
                        public void run() {
                            DeviceUtils.isFraudAppRunning(getWeakContext());
                            // Passes null because the result lives in Settings, not in the
                            // callback.
                            getEventListener().onResponse(getRequest().getRequestId(), null);
                        }
                    });

                } catch (RuntimeException e){
                    // A malformed body, or one that is not an object with package_names, goes
                    // through onRequestFailed, which falls back to a list stored by an earlier fetch.
                    Crashlytics.logException(e);
                    onRequestFailed(getRequest().getRequestId(), e);
                }
            }

        }

        @Override
        public void onRequestFailed(NetworkManager.RequestId id, Exception e) {
            // Without a stored list there is nothing to check against, so only the message is
            // logged.
            if(Settings.getInstance().contains("fraud_apps")){
                DeviceUtils.isFraudAppRunning(getWeakContext());
            }
            LogUtils.e(e.getMessage());
        }
    }
}
