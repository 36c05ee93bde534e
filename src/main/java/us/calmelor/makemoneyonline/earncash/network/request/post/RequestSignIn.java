/*
 * Signs a user in with email and password and stores the account the server returns. The handler
 * reads the reply's data object into a domain User and saves it through the entity User singleton.
 * Then, on the UI thread, it notifies the listener with null data and, if expires_in is present,
 * passes it to WorkUtils.GenerateNewAccessToken. onRequestFailed reduces a failure to one message
 * and delivers it to the listener's onError; the server's email error wins over its errorMessage.
 */
package us.calmelor.makemoneyonline.earncash.network.request.post;

import android.content.Context;

import com.crashlytics.android.Crashlytics;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.HashMap;

import us.calmelor.makemoneyonline.earncash.App;
import us.calmelor.makemoneyonline.earncash.R;
import us.calmelor.makemoneyonline.earncash.domain.User;
import us.calmelor.makemoneyonline.earncash.listener.IDataResponseEventListener;
import us.calmelor.makemoneyonline.earncash.network.INetworkRequestBuilder;
import us.calmelor.makemoneyonline.earncash.network.NetworkManager;
import us.calmelor.makemoneyonline.earncash.network.Request;
import us.calmelor.makemoneyonline.earncash.network.ResponseHandlerBase;
import us.calmelor.makemoneyonline.earncash.util.SystemUtils;
import us.calmelor.makemoneyonline.earncash.util.WorkUtils;

public class RequestSignIn implements INetworkRequestBuilder {

    /**
     * The request is tagged PostSignIn, and dataObj must be a RequestSignIn.Data, or the cast in
     * getParams throws ClassCastException.
     */
    @Override
    public Request createRequest(Context context, NetworkManager.RequestId requestId, Object dataObj) {

        return new Request.Builder()
                .create(createURL(context, dataObj),
                        NetworkManager.RequestId.PostSignIn,
                        dataObj)
                .setParams(getParams((Data) dataObj))
                .setHeaders(NetworkManager.getHeaders(context))
                .setRequestType(Request.RequestMethod.String_POST)
                .build();
    }

    @Override
    public String createURL(Context context, Object dataObj) {
        // Joins the base URL and sign-in path resources with no separator added here.
        StringBuilder url = new StringBuilder();
        url.append(context.getString(R.string.api_base_url));
        url.append(context.getString(R.string.api_signin));

        return url.toString();
    }

    /**
     * Uses the password grant: a fixed grant_type and fixed client credentials, plus the email and
     * password from Data.
     */
    public HashMap<String, String> getParams(Data data) {
        HashMap<String, String> params = new HashMap<>();
        params.put("grant_type", "password");
        params.put("client_id", "YOUR_CLIENT_ID");
        params.put("client_secret", "YOUR_CLIENT_SECRET");
        params.put("email", data.getEmail());
        params.put("password", data.getPassword());
        return params;
    }

    /**
     * This is a non-static inner class, so it needs an enclosing instance: new RequestSignIn().new
     * Data(email, password).
     */
    public class Data {
        private String _email;
        private String _password;

        public Data(String email, String password) {
            this._email = email;
            this._password = password;
        }

        public String getPassword() {
            return _password;
        }

        public String getEmail() {
            return _email;
        }
    }

    public class ResponseHandler extends ResponseHandlerBase {

        public ResponseHandler(Context context, Request request, IDataResponseEventListener eventListener) {
            super(context, request, eventListener);
        }

        @Override
        public void onRequestSuccess(String response) {
            {

                // Parsing and saving happen only when a listener is attached; with no listener the
                // reply is ignored and no user is saved.
                if (getEventListener() != null) {
                    try {
                        // getAsJsonObject("data") gives null when data is missing. It throws
                        // ClassCastException when data is not an object, and the catch turns that
                        // into a failure.
                        final JsonObject userResponse = new Gson().fromJson(response, JsonElement.class)
                                .getAsJsonObject()
                                .getAsJsonObject("data");
                        // A reply without a "data" object holds no user to save: it is a failure.
                        if (userResponse == null) {
                            onRequestFailed(getRequest().getRequestId(), new Exception("Error Occured!"));
                            return;
                        }
                        // Gson maps the data object onto the domain User, whose fields decide
                        // which keys are read; the entity User singleton then saves the result.
                        User user = new Gson().fromJson(userResponse, User.class);

                        us.calmelor.makemoneyonline.earncash.entity.User.getInstance().save(user);
                        SystemUtils.getInstance().runOnUIThread(new Runnable() {
                            @Override
                            public void run() {
                                // The listener is notified first, with null data because the user
                                // is already saved. The expires_in value is read from the same
                                // data object.
                                getEventListener().onResponse(getRequest().getRequestId(), null);
                                if (userResponse.has("expires_in"))
                                    WorkUtils.GenerateNewAccessToken(userResponse.get("expires_in").getAsLong());
                            }
                        });

                    } catch (RuntimeException e) {
                        Crashlytics.logException(e);
                        onRequestFailed(getRequest().getRequestId(), e);
                    }
                }
            }
        }

        @Override
        public void onRequestFailed(NetworkManager.RequestId requestId, Exception exception) {

            String errMsg = "";
            // Failure text: the email message first, then errorMessage, then the raw exception
            // message when it is not JSON. JSON with neither key gives "".
            if (isValidJson(exception.getMessage())) {
                JsonObject errorInJson = new Gson().fromJson(exception.getMessage(), JsonElement.class).getAsJsonObject();
                if (errorInJson.has("email"))
                    errMsg = errorInJson.get("email").getAsString();
                else if (errorInJson.has("errorMessage")){
                    {
                        // Example: an errorMessage containing "registered device id" gets ".\n"
                        // and the multiple_accounts_error string appended.
                        if (errorInJson.get("errorMessage").getAsString().contains("registered device id"))
                            errMsg = errorInJson.get("errorMessage").getAsString() + ".\n" + App.getAppContext().getString(R.string.multiple_accounts_error);
                        else
                            errMsg = errorInJson.get("errorMessage").getAsString();
                    }
                }
            } else
                errMsg = exception.getMessage();

            // onError is posted to the UI thread only when a listener exists.
            if (getEventListener() != null) {
                String finalErrorMsg = errMsg;
                SystemUtils.getInstance().runOnUIThread(new Runnable() {
                    @Override
                    public void run() {
                        getEventListener().onError(requestId, finalErrorMsg);
                    }
                });
            }
        }
    }
}
