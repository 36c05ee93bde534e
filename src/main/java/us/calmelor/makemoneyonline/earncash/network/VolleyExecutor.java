/*
 * Turns a ResponseHandlerBase's Request into a Volley request, queues it on one process-wide
 * queue, and routes the outcome back to that handler on the app's executor. String GET and POST
 * requests get a fixed retry policy and no caching. JSON POST requests send the params map
 * serialized as the body and parse the reply as a JSONObject. Failures are logged to Crashlytics
 * and mapped to a user-facing message before handler.onRequestFailed is called. That message is
 * either wrapped as {"errorMessage": ...} or replaced by the server's own JSON body. Auth failures
 * also sign the user out or start a token refresh, and mark the access token expired.
 */
package us.calmelor.makemoneyonline.earncash.network;

import android.content.Context;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkError;
import com.android.volley.NetworkResponse;
import com.android.volley.NoConnectionError;
import com.android.volley.ParseError;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.ServerError;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.JsonRequest;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.crashlytics.android.Crashlytics;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.UnsupportedEncodingException;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import us.calmelor.makemoneyonline.earncash.App;
import us.calmelor.makemoneyonline.earncash.R;
import us.calmelor.makemoneyonline.earncash.entity.User;
import us.calmelor.makemoneyonline.earncash.exception.NotImplementedException;
import us.calmelor.makemoneyonline.earncash.util.LogUtils;

public class VolleyExecutor implements INetworkExecutor {

    /**
     * Static, so the first handler with a live context creates the queue, and all later requests
     * from any VolleyExecutor share it.
     */
    private static RequestQueue _queue;

    @Override
    public void executeRequestAsync(final ResponseHandlerBase handler) {

        // Must run before the null check below, because on the first call it is what creates the
        // queue.
        initQueue(handler);

        // Stays null only while no handler so far has had a non-null weak context. Requests made
        // in that state are dropped after logging.
        if (_queue != null) {

            switch (handler.getRequest().getRequestMethod()) {

                // Both string methods share the timeout and caching setup. createVolleyRequest
                // then picks GET or POST.
                case String_POST:
                case String_GET:
                    final com.android.volley.Request request = createVolleyRequest(handler);

                    int timeout = 0;
                    if (handler.getRequest() == null
                            || handler.getRequest().getRequestId() == null) {
                        timeout = 20000;
                    } else {
                        timeout = 20000;
                    }

                    // Sets a 20000 ms initial timeout with Volley's default retry count and
                    // backoff multiplier.
                    request.setRetryPolicy(new DefaultRetryPolicy(
                            timeout,
                            DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                            DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

                    // Caching is off, so each call goes to the server instead of returning a
                    // stored reply.
                    request.setShouldCache(false);
                    _queue.add(request);
                    break;

                // The JSON path keeps the retry policy Volley assigns by default. It delivers a
                // parsed JSONObject to getJsonSuccessListener.
                case JSON_POST:
                    final JsonRequest<JSONObject> jsonRequest = createJsonRequest(handler, handler.getRequest());
                    jsonRequest.setShouldCache(false);
                    _queue.add(jsonRequest);
                    break;

                // Any other request method throws on the calling thread and is never queued.
                default:
                    throw new NotImplementedException();
            }

        } else {
            Crashlytics.logException(new Exception("weak context of handler is null! therefor no queue is initialized."));
            LogUtils.e("weak context of handler is null! therefor no queue is initialized.");
        }

    }

    /**
     * Maps the request method to a builder. Anything other than String_GET becomes a form POST.
     */
    private com.android.volley.Request createVolleyRequest(ResponseHandlerBase handler) {
        final Request request = handler.getRequest();

        switch (request.getRequestMethod()) {

            case String_GET:
                return createStringGetRequest(handler, request);

            case String_POST:
            default:
                return createStringPostRequest(handler, request);
        }
    }

    /**
     * Volley encodes the map returned by getParams as the form body of the POST. Headers come from
     * the Request when it has them.
     */
    private StringRequest createStringPostRequest(ResponseHandlerBase handler, final Request request) {

        return new StringRequest(
                com.android.volley.Request.Method.POST,
                request.getUrl(),
                getBaseSuccessListener(handler),
                getBaseErrorListener(handler)) {

            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                // A null map falls back to Volley's own getParams.
                if (request.getParams() == null)
                    return super.getParams();

                return request.getParams();
            }

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                // Null headers fall back to Volley's default headers, so a Request built without
                // setHeaders can still be sent.
                if (request.getHeaders() == null)
                    return super.getHeaders();

                return request.getHeaders();
            }
        };
    }

    /**
     * GET variant with no getParams override. Volley sends no body for GET, so any query data must
     * already be in the URL.
     */
    private StringRequest createStringGetRequest(ResponseHandlerBase handler, final Request request) {

        return new StringRequest(
                request.getUrl(),
                getBaseSuccessListener(handler),
                getBaseErrorListener(handler)) {


            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                if (request.getHeaders() == null)
                    return super.getHeaders();

                return request.getHeaders();
            }
        };
    }

    /**
     * request.getParams() must be non-null here, because its JSON text becomes the request body
     * before any override runs.
     */
    private JsonRequest<JSONObject> createJsonRequest(ResponseHandlerBase handler, final Request request) {

        // JsonRequest sends this string as the body, so the getParams override below does not
        // change what is posted.
        return new JsonRequest<JSONObject>(
                com.android.volley.Request.Method.POST,
                request.getUrl(),
                new JSONObject(request.getParams()).toString(),
                getJsonSuccessListener(handler),
                getBaseErrorListener(handler)) {

            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                if (request.getParams() == null)
                    return super.getParams();

                return request.getParams();
            }

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                if (request.getHeaders() == null)
                    return super.getHeaders();

                return request.getHeaders();
            }

            @Override
            protected Response<JSONObject> parseNetworkResponse(NetworkResponse response) {
                try {
                    // Decodes the body with the charset from the response headers, or Volley's
                    // default when none is given.
                    String jsonString = new String(response.data,
                            HttpHeaderParser.parseCharset(response.headers));

                    // A body that is not a JSON object, such as OK or [1,2], throws JSONException.
                    // That becomes a ParseError, which the error listener passes on without
                    // wrapping.
                    return Response.success(new JSONObject(jsonString),
                            HttpHeaderParser.parseCacheHeaders(response));

                } catch (UnsupportedEncodingException e) {
                    Crashlytics.logException(e);
                    LogUtils.e(e.toString());
                    return Response.error(new ParseError(e));
                } catch (JSONException je) {
                    Crashlytics.logException(je);
                    LogUtils.e(je.toString());
                    return Response.error(new ParseError(je));
                }
            }
        };
    }

    /**
     * Builds the failure path shared by all three request kinds. The work moves to the app
     * executor before resources are read or the handler is called.
     */
    private Response.ErrorListener getBaseErrorListener(final ResponseHandlerBase handler) {
        return new Response.ErrorListener() {
            @Override
            public void onErrorResponse(final VolleyError error) {
                App.getExecutorService().execute(new Runnable() {

                    @Override
                    public void run() {
                        // Every message string below is read from the handler's context, or from
                        // the app's once the screen that owned the handler is gone.
                        Context context = handler.getWeakContext() != null ? handler.getWeakContext() : App.getAppContext();

                        // Default message, kept by the fallback branch: the unexpected-error text
                        // followed by the support address.
                        String errorMessage = context.getString(R.string.unexpected_error_contact) + " " + context.getString(R.string.support_email);

                        // The status code and raw body go into the Crashlytics log as breadcrumbs
                        // for the exception logged next.
                        if (error != null && error.networkResponse != null) {
                            Crashlytics.log("Error Code: " + error.networkResponse.statusCode);

                            if (error.networkResponse.data != null)
                                Crashlytics.log("Error Response: " + new String(error.networkResponse.data));
                        }


                        // Exactly one exception is logged, prefixed by the request id. It uses the
                        // first available of the error message, the network response, or the
                        // error's own text.
                        if (error.getMessage() != null) {
                            Crashlytics.logException(new Exception(handler.getRequest().getRequestId() + " : " + error.getMessage()));

                        } else if (error.networkResponse != null) {
                            Crashlytics.logException(new Exception(handler.getRequest().getRequestId() + " : " + error.networkResponse.toString()));
                        } else {
                            String errorText = error.toString();
                            // Math.min keeps substring in range, so a text shorter than 100
                            // characters is logged whole.
                            Crashlytics.logException(new Exception(handler.getRequest().getRequestId() + " : " + errorText.substring(0, Math.min(100, errorText.length()))));
                        }
                        // 400 is only printed here when no network response exists; it is not
                        // passed on.
                        LogUtils.e(handler.getClass().getName() + "[" + (error.networkResponse != null ? error.networkResponse.statusCode : 400) + "] - " + error.getMessage());

                        // When true, the local message is wrapped as JSON. When false, the
                        // server's JSON object body, if present, replaces the message.
                        boolean needsToEscape = true;

                        // In Volley, NoConnectionError is a subclass of NetworkError, so it must
                        // be tested before the NetworkError branch to get its own handling.
                        if (error instanceof NoConnectionError) {
                            errorMessage = context.getString(R.string.no_connection_error);

                            // This text inside a connection error is treated as an authentication
                            // failure, and the user is signed out.
                            if(error.toString().contains("No authentication challenges found")){
                                errorMessage = context.getString(R.string.auth_failed_error);
                                User.getInstance().signOut(context, true, null);
                            }
                        } else if (error instanceof TimeoutError) {
                            errorMessage = context.getString(R.string.something_happened_error);
                        } else if (error instanceof AuthFailureError) {

                            // if the refresh token request failed, logout the user
                            if (handler.getRequest().getUrl().contains(context.getString(R.string.api_refresh_token))) {
                                // Refreshing again would hit the same failing endpoint, so the
                                // user is signed out instead.
                                errorMessage = context.getString(R.string.auth_failed_error);
                                User.getInstance().signOut(context, true, null);
                            } else {

                                // For other endpoints, a token refresh is started and the server's
                                // error_description is shown when the body is a JSON object with one.
                                User.getInstance().refreshUserToken(context, null);
                                errorMessage = context.getString(R.string.auth_failed_error);


                                // Example: the body {"error_description":"Token expired"} makes
                                // the message Token expired.
                                if(error != null && error.networkResponse != null && error.networkResponse.data != null
                                        && handler.isValidJson(new String(error.networkResponse.data))){
                                    String errorBody = new String(error.networkResponse.data);
                                    JsonObject errorJson = new Gson().fromJson(errorBody, JsonElement.class).getAsJsonObject();
                                  if(errorJson.has("error_description")){
                                      errorMessage = errorJson.get("error_description").getAsString();
                                  }
                                }

                            }

                            // Runs on both auth branches, so later requests see the access token
                            // as expired.
                            User.getInstance().setAccessTokenAsExpired(true);
                        } else if (error instanceof ServerError) {
                            errorMessage = context.getString(R.string.unexpected_error);
                            // Not wrapped, so the server's JSON body, when valid, reaches the
                            // handler as sent.
                            needsToEscape = false;
                        } else if (error instanceof NetworkError) {
                            // Other network errors get the same text as a lost connection.
                            errorMessage = context.getString(R.string.no_connection_error);
                        } else if (error instanceof ParseError) {
                            errorMessage = context.getString(R.string.something_happened_error);
                            needsToEscape = false;
                        } else {
                            String errorText = error.toString();
                            Crashlytics.logException(new Exception(handler.getRequest().getRequestId() + " :  Couldn't figured out the error : " + errorText.substring(0, Math.min(100, errorText.length()))));
                            // Unknown error types are logged a second time, with their own prefix,
                            // and keep the default contact-support message unwrapped.
                            needsToEscape = false;
                        }


                        // wrap errorMessage into a JSON object
                        if (needsToEscape) {
                            // Example: a TimeoutError yields {"errorMessage":"…"} holding the
                            // something_happened_error text.
                            JsonObject wrappedMessage = new JsonObject();
                            wrappedMessage.addProperty("errorMessage", errorMessage);
                            errorMessage = wrappedMessage.toString();
                        } else {
                            if (error != null
                                    && error.networkResponse != null
                                    && error.networkResponse.data != null
                                    && handler.isValidJson(new String(error.networkResponse.data))) {
                                // Parsing and serializing through Gson yields compact JSON text of
                                // the server's object.
                                errorMessage = new Gson().fromJson(new String(error.networkResponse.data), JsonElement.class).getAsJsonObject().toString();
                            }

                        }

                        // The handler receives a new VolleyError whose message is the string built
                        // above, not the original Volley error.
                        handler.onRequestFailed(handler.getRequest().getRequestId(),
                                new VolleyError(errorMessage));

                    }
                });

            }
        };
    }

    /**
     * String replies reach the handler unchanged, on the app executor rather than Volley's
     * delivery thread.
     */
    private Response.Listener<String> getBaseSuccessListener(final ResponseHandlerBase handler) {
        return new Response.Listener<String>() {
            @Override
            public void onResponse(final String response) {
                App.getExecutorService().execute(new Runnable() {
                    @Override
                    public void run() {

                        LogUtils.d("SUCCESS!!!!!!!!: " + handler.getRequest().getUrl() + "   " + response);
                        handler.onRequestSuccess(response);
                    }
                });

            }
        };
    }

    private Response.Listener<JSONObject> getJsonSuccessListener(final ResponseHandlerBase handler) {
        return new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(final JSONObject response) {
                App.getExecutorService().execute(new Runnable() {
                    @Override
                    public void run() {

                        LogUtils.d("SUCCESS!!!!!!!!: " + handler.getRequest().getUrl() + "   " + response);
                        // JSON replies are turned back into text, so handlers get a string from
                        // both success paths.
                        handler.onRequestSuccess(response.toString());
                    }
                });

            }
        };
    }

    private void initQueue(ResponseHandlerBase handler) {
        // Creates the queue once, with OkHttpStack as its HTTP stack, from the first handler whose
        // weak context is non-null. Later calls do nothing.
        if (_queue == null && handler.getWeakContext() != null) {
            _queue = Volley.newRequestQueue(handler.getWeakContext(), new OkHttpStack());
        }

    }

}
