/*
 * Sends a password-reset POST that carries an email, a reset token and the new password, and hands
 * the server's reply to the event listener. createRequest builds the form body from a Data and
 * tags the request PostResetPassword. ResponseHandler turns the reply's data string into a
 * one-element list and delivers it on the UI thread; errors go to the inherited onRequestFailed.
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

public class RequestResetPassword implements INetworkRequestBuilder {

    /**
     * dataObj must be a RequestResetPassword.Data; any other type makes the cast in getParams
     * throw ClassCastException.
     */
    @Override
    public Request createRequest(Context context, NetworkManager.RequestId requestId, Object dataObj) {

        return new Request.Builder()
                .create(createURL(context, dataObj),
                        NetworkManager.RequestId.PostResetPassword,
                        dataObj)
                .setParams(getParams((Data) dataObj))
                .setHeaders(NetworkManager.getHeaders(context))
                .setRequestType(Request.RequestMethod.String_POST)
                .build();
    }

    @Override
    public String createURL(Context context, Object dataObj) {
        // Joins the base URL resource and the reset path resource with nothing between them.
        StringBuilder url = new StringBuilder();
        url.append(context.getString(R.string.api_base_url));
        url.append(context.getString(R.string.api_reset_password));

        return url.toString();
    }

    /**
     * The three Data values are sent under the keys email, token and password, and nothing else is
     * added.
     */
    public HashMap<String, String> getParams(Data data) {
        HashMap<String, String> params = new HashMap<>();
        params.put("email", data.getEmail());
        params.put("token", data.getToken());
        params.put("password", data.getPassword());
        return params;
    }

    /**
     * This is a non-static inner class, so it is built from an instance, as in new
     * RequestResetPassword().new Data(email, token, password).
     */
    public class Data {
        private String _email;
        private String _token;
        private String _password;

        public Data(String email, String token,String password) {
            this._email = email;
            this._token = token;
            this._password = password;
        }

        public String getEmail() {
            return _email;
        }

        public String getToken() {
            return _token;
        }
        public String getPassword() {
            return _password;
        }
    }

    public class ResponseHandler extends ResponseHandlerBase {

        public ResponseHandler(Context context, Request request, IDataResponseEventListener eventListener) {
            super(context, request, eventListener);
        }

        @Override
        public void onRequestSuccess(String response) {
            {
                // When no listener is attached, the reply is neither parsed nor delivered.
                if (getEventListener() != null) {
                    try {
                        final JsonObject jsonResponse = new Gson().fromJson(response, JsonElement.class).getAsJsonObject();
                        final List<String> resetResponseList = new ArrayList<>();
                        // The list always holds exactly one string: the data value, or "" when
                        // data is absent, so a receiver reads index 0. A data value that is a JSON
                        // object makes getAsString throw, and the catch reports that as a failure.
                        resetResponseList.add(jsonResponse.has("data") ? jsonResponse.get("data").getAsString() : "");

                        SystemUtils.getInstance().runOnUIThread(new Runnable() {
                            @Override
                            public void run() {
                                getEventListener().onResponse(getRequest().getRequestId(), resetResponseList);
                            }
                        });

                    } catch (RuntimeException e) {
                        // Parse errors are logged to Crashlytics and then reported through
                        // onRequestFailed under the same request id.
                        Crashlytics.logException(e);
                        onRequestFailed(getRequest().getRequestId(), e);
                    }
                }
            }
        }


    }
}
