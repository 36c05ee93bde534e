/*
 * Sends a Facebook identity token to the server's sign-in endpoint and, on success, stores the
 * returned user. createRequest builds a form POST from getParams and the shared headers.
 * ResponseHandler parses the reply's "data" object into a domain User and saves it through the
 * entity User singleton. Then, on the UI thread, it tells the listener and, if an "expires_in"
 * field is present, passes it to WorkUtils.GenerateNewAccessToken. Failures from this handler end
 * in the overridden onRequestFailed, which turns a JSON error body into a readable message for the
 * listener's onError.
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

public class RequestFacebookSignIn implements INetworkRequestBuilder
{
    @Override
    public Request createRequest(Context context, NetworkManager.RequestId requestId, Object requestData)
    {
        // The request id is always PostFacebookSignIn. requestData must be a
        // RequestFacebookSignIn.Data.
        return new Request.Builder()
                .create(
                        createURL(context, requestData),
                        NetworkManager.RequestId.PostFacebookSignIn,
                        requestData)
                .setParams(getParams((RequestFacebookSignIn.Data) requestData))
                .setHeaders(NetworkManager.getHeaders(context))
                .setRequestType(Request.RequestMethod.String_POST)
                .build();
    }

    @Override
    public String createURL(Context context, Object requestData)
    {
        String url = context.getString(R.string.api_base_url);
        url += context.getString(R.string.api_facebook_signin);

        return url;
    }

    public class Data
    {
        private String _idToken;

        public Data(String idToken)
        {
            _idToken = idToken;
        }

        public String getIdToken()
        {
            return _idToken;
        }
    }

    public class ResponseHandler extends ResponseHandlerBase
    {
        public ResponseHandler(Context context, Request request, IDataResponseEventListener eventListener)
        {
            super(context, request, eventListener);
        }

        @Override
        public void onRequestSuccess(String response)
        {
            if (getEventListener() != null)
            {
                try
                {
                    Gson gson = new Gson();
                    // getAsJsonObject("data") returns null when the key is absent. It throws
                    // ClassCastException when "data" holds anything but an object, JSON null
                    // included, and the catch below handles that.
                    final JsonObject userResponse =
                            gson.fromJson(response, JsonElement.class).getAsJsonObject().getAsJsonObject("data");
                    // A reply without a "data" object holds no user to save: it is a failure.
                    if (userResponse == null)
                    {
                        onRequestFailed(getRequest().getRequestId(), new Exception("Error Occured!"));
                        return;
                    }
                    // The domain User is filled from the "data" object; the fully qualified entity
                    // User is a different class that does the saving. Saving happens before the
                    // Runnable is posted, so the stored user is already in place when the listener
                    // runs.
                    final User user = new Gson().fromJson(userResponse, User.class);
                    us.calmelor.makemoneyonline.earncash.entity.User.getInstance().save(user);

                    SystemUtils.getInstance().runOnUIThread(new Runnable()
                    {
                        @Override
                        public void run()
                        {
                            // The listener is notified first. The token step follows in the same
                            // UI-thread Runnable and is skipped when the reply has no
                            // "expires_in".
                            getEventListener().onResponse(getRequest().getRequestId(), null);

                            if(userResponse.has("expires_in"))
                            {
                                // getAsLong throws if expires_in is not numeric. This runs later
                                // on the UI thread, outside the try, so the catch in
                                // onRequestSuccess does not cover it.
                                WorkUtils.GenerateNewAccessToken(userResponse.get("expires_in").getAsLong());
                            }
                        }
                    });
                }
                catch (RuntimeException ex)
                {
                    Crashlytics.logException(ex);
                    onRequestFailed(getRequest().getRequestId(), ex);
                }
            }
        }

        @Override
        public void onRequestFailed(final NetworkManager.RequestId requestId, Exception ex) {
            // Handle errors here
            String errorText = "";

            // Error bodies are expected as JSON in the exception message. An "email" entry wins
            // over "errorMessage". A JSON body with neither leaves the text empty, and a message
            // that is not JSON is passed through as is, for example "Error Occured!" from the
            // missing-data case.
            if (isValidJson(ex.getMessage())) {
                Gson gson = new Gson();
                final JsonObject details = gson.fromJson(ex.getMessage(), JsonElement.class).getAsJsonObject();

                if (details.has("email")) {
                    errorText = details.get("email").getAsString();
                } else if (details.has("errorMessage")) {
                    errorText = details.get("errorMessage").getAsString();

                    // Example: an errorMessage of "Login failed: registered device id" becomes
                    // that text, then a period, a newline and the multiple_accounts_error string.
                    if (errorText.contains("registered device id")) {
                        errorText += ".\n" + App.getAppContext().getString(R.string.multiple_accounts_error);
                    }
                }
            } else {
                errorText = ex.getMessage();
            }

            // With no listener the message is built but dropped.
            if (getEventListener() != null) {
                final String finalErrorMsg = errorText;
                SystemUtils.getInstance().runOnUIThread(new Runnable() {
                    @Override
                    public void run() {
                        getEventListener().onError(requestId, finalErrorMsg);
                    }
                });
            }
        }
    }

    /**
     * grant_type and the two client fields are the same constants on every call; only id_token
     * comes from Data.
     */
    public HashMap<String, String> getParams(Data data)
    {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("grant_type", "password");
        params.put("client_id", "YOUR_CLIENT_ID");
        params.put("client_secret", "YOUR_CLIENT_SECRET");
        params.put("id_token", data.getIdToken());

        return params;
    }
}
