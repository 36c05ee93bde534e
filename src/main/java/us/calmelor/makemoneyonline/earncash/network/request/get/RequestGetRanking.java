/*
 * Fetches a fixed top-players JSON file with the network manager's headers and turns its "ranking"
 * array into a list of TopPlayer objects. createRequest builds a string GET whose URL does not
 * depend on params. ResponseHandler parses the body and hands the list to the listener on the UI
 * thread, or logs the exception and reports a failure. The Data class has no fields.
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
import java.util.List;

import us.calmelor.makemoneyonline.earncash.R;
import us.calmelor.makemoneyonline.earncash.domain.TopPlayer;
import us.calmelor.makemoneyonline.earncash.listener.IDataResponseEventListener;
import us.calmelor.makemoneyonline.earncash.network.INetworkRequestBuilder;
import us.calmelor.makemoneyonline.earncash.network.NetworkManager;
import us.calmelor.makemoneyonline.earncash.network.Request;
import us.calmelor.makemoneyonline.earncash.network.ResponseHandlerBase;
import us.calmelor.makemoneyonline.earncash.util.SystemUtils;

public class RequestGetRanking implements INetworkRequestBuilder {

    public RequestGetRanking() {
    }

    /**
     * Request content class.
     */
    public class Data {

        public Data() {

        }

    }

    @Override
    public Request createRequest(Context context, NetworkManager.RequestId requestId, final Object params) {
        // The id is always GetRanking. Unlike the offers request, headers from
        // NetworkManager.getHeaders are attached.
        return new Request.Builder().create(this.createURL(context, params), NetworkManager.RequestId.GetRanking, params).
                setHeaders(NetworkManager.getHeaders(context)).setRequestType(Request.RequestMethod.String_GET).build();
    }

    @Override
    public String createURL(Context context, final Object params) {
        // Fixed path under the storage URL; params is ignored.
        return context.getString(R.string.backend_base_url) + context.getString(R.string.storage_url) + "json/ranking/top_players.json";
    }

    public class ResponseHandler extends ResponseHandlerBase {

        /**
         * Constructor
         *
         * @param context       Application context
         * @param request       Request which will handle response
         * @param eventListener Listener for the response
         */
        public ResponseHandler(Context context, Request request, final IDataResponseEventListener eventListener) {
            super(context, request, eventListener);
        }

        @Override
        public void onRequestSuccess(final String json) {
            // No listener means the body is never parsed and nothing is reported.
            if (this.getEventListener() == null)
                return;

            try {
                // The root must be an object. If it has no "ranking" key the array is null, Gson
                // then returns null, and the listener receives null instead of an empty list. A
                // "ranking" value that is not an array throws ClassCastException, which is handled
                // below.
                JsonArray topPlayersArray = new Gson().fromJson(json, JsonElement.class).getAsJsonObject().getAsJsonArray("ranking");

                // Gson builds an ArrayList for a Collection type, which is why the result can be
                // stored as a List.
                final Type topPlayersType = new TypeToken<Collection<TopPlayer>>(){}.getType();
                final List<TopPlayer> topPlayers = new Gson().fromJson(topPlayersArray, topPlayersType);

                SystemUtils.getInstance().runOnUIThread(new Runnable() {
                    @Override
                    public void run() {
                        // Runs later on the UI thread, and getEventListener is read again there.
                        ResponseHandler.this.getEventListener().onResponse(getRequest().getRequestId(), topPlayers);
                    }
                });

            }catch (RuntimeException ex) {
                // Malformed JSON or a non-object root is reported as a failure.
                Crashlytics.logException(ex);
                this.onRequestFailed(getRequest().getRequestId(), ex);
            }
        }

    }

}
