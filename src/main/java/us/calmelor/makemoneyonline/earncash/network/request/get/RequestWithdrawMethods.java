/*
 * Fetches a fixed withdraw-methods JSON file and keeps only the methods offered in the user's
 * country. createRequest builds a string GET with no headers set. ResponseHandler parses the
 * "withdraw" array one element at a time into WithdrawMethod objects. Each method must pass a
 * country whitelist check and a blacklist check against the User singleton's country code before
 * it is added. The filtered list goes to the listener on the UI thread, and any runtime exception
 * is logged and reported as a failure.
 */
package us.calmelor.makemoneyonline.earncash.network.request.get;

import android.content.Context;

import com.crashlytics.android.Crashlytics;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;

import java.util.ArrayList;
import java.util.List;

import us.calmelor.makemoneyonline.earncash.R;
import us.calmelor.makemoneyonline.earncash.domain.WithdrawMethod;
import us.calmelor.makemoneyonline.earncash.entity.User;
import us.calmelor.makemoneyonline.earncash.listener.IDataResponseEventListener;
import us.calmelor.makemoneyonline.earncash.network.INetworkRequestBuilder;
import us.calmelor.makemoneyonline.earncash.network.NetworkManager;
import us.calmelor.makemoneyonline.earncash.network.Request;
import us.calmelor.makemoneyonline.earncash.network.ResponseHandlerBase;
import us.calmelor.makemoneyonline.earncash.util.SystemUtils;

public class RequestWithdrawMethods implements INetworkRequestBuilder {

    public RequestWithdrawMethods() {
    }

    @Override
    public Request createRequest(Context context, NetworkManager.RequestId requestId, final Object params) {
        // The id is always GetWithdrawMethods, and params is not used for the URL.
        return new Request.Builder().create(this.createURL(context, params), NetworkManager.RequestId.GetWithdrawMethods, params).
                setRequestType(Request.RequestMethod.String_GET).build();
    }

    @Override
    public String createURL(Context context, final Object params) {
        return context.getString(R.string.api_base_url) + context.getString(R.string.storage_url) + "json/withdraw/methods.json";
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
            // Without a listener the body is not parsed.
            if (this.getEventListener() == null)
                return;
            try {
                List<WithdrawMethod> withdrawMethods = new ArrayList<>();
                // The body must be an object with a "withdraw" array. Any other body makes the
                // lines below throw, and the catch reports it as a failure.
                JsonArray withdrawsArray = new Gson().fromJson(json, JsonElement.class).getAsJsonObject().getAsJsonArray("withdraw");
                for (JsonElement withdrawJson : withdrawsArray) {
                    // Each element must be an object; a non-object element throws and fails the
                    // whole response, not just that entry.
                    WithdrawMethod method = new Gson().fromJson(withdrawJson.getAsJsonObject(), WithdrawMethod.class);

                    // Both checks run for every method. Either one can set skip, and neither
                    // clears it.
                    boolean skip = false;

                    //Check whitelist of countries
                    if (method.getIncludedCountries() != null && !method.getIncludedCountries().isEmpty()) {
                        // A null or empty included list allows every country; otherwise the user's
                        // code must appear in it.
                        if (!method.getIncludedCountries().contains(User.getInstance().getCountryCode())) {
                            skip = true;
                        }
                    }

                    //Check blacklist of countries
                    if (method.getExcludedCountries() != null && !method.getExcludedCountries().isEmpty()) {
                        // A non-empty excluded list blocks the user's code even when the whitelist
                        // allowed it. Example: included [US, CA], excluded [CA], user CA: the
                        // whitelist passes, but this sets skip and the method is dropped.
                        if (method.getExcludedCountries().contains(User.getInstance().getCountryCode())) {
                            skip = true;
                        }
                    }

                    if (!skip) {
                        // Kept methods stay in the array's order.
                        withdrawMethods.add(method);
                    }
                }

                SystemUtils.getInstance().runOnUIThread(new Runnable() {
                    @Override
                    public void run() {
                        // Runs on the UI thread. The list is empty when every method was skipped
                        // or the array was empty.
                        ResponseHandler.this.getEventListener().onResponse(getRequest().getRequestId(), withdrawMethods);
                    }
                });

            }catch (RuntimeException ex) {
                Crashlytics.logException(ex);
                this.onRequestFailed(getRequest().getRequestId(), ex);
            }
        }

    }

}
