/*
 * Holds the context, the request and the listener for one request, and gives each request type a
 * shared failure path. A subclass implements only onRequestSuccess. onRequestFailed pulls the
 * error text out of the exception and posts it to the listener. isValidJson decides whether that
 * text is read as JSON or passed on as it is.
 */
package us.calmelor.makemoneyonline.earncash.network;

import android.content.Context;

import com.crashlytics.android.Crashlytics;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;

import java.lang.ref.WeakReference;

import us.calmelor.makemoneyonline.earncash.listener.IDataResponseEventListener;
import us.calmelor.makemoneyonline.earncash.util.SystemUtils;

/**
 * Base of every request's response handler. VolleyExecutor calls onRequestSuccess and
 * onRequestFailed on App's executor thread; listeners are called on the UI thread.
 */
public abstract class ResponseHandlerBase {

    /**
     * Weak, so a pending request does not keep an activity alive.
     */
    private final WeakReference<Context> weakContext;
    private final Request request;
    private final IDataResponseEventListener eventListener;

    public ResponseHandlerBase(Context context, Request request, IDataResponseEventListener eventListener) {
        this.weakContext = new WeakReference<>(context);
        this.request = request;
        this.eventListener = eventListener;
    }

    /**
     * The context given to the constructor, or null once it is gone.
     */
    public Context getWeakContext() {
        return weakContext.get();
    }

    public Request getRequest() {
        return request;
    }

    /**
     * May be null.
     */
    public IDataResponseEventListener getEventListener() {
        return eventListener;
    }

    /**
     * Each request's handler implements this to turn the response text into its own result.
     */
    public abstract void onRequestSuccess(String response);

    /**
     * Hands the error text to the listener's onError on the UI thread. A JSON object message gives
     * its "errorMessage" ("" without one), as VolleyExecutor wraps its messages that way; any other
     * message is passed on as it is.
     */
    public void onRequestFailed(final NetworkManager.RequestId requestId, Exception e) {
        // getMessage() may return null. isValidJson then returns false, and null is passed to
        // onError.
        String errorText = e.getMessage();

        if (isValidJson(errorText)) {
            // For example, a message of {"errorMessage":"Bad token"} gives "Bad token", {"code":3}
            // gives "", and plain text passes through unchanged.
            JsonObject details = new Gson().fromJson(errorText, JsonElement.class).getAsJsonObject();
            errorText = details.has("errorMessage") ? details.get("errorMessage").getAsString() : "";
        }

        if (getEventListener() != null) {
            final String finalErrorText = errorText;
            // The field is final, so the listener read inside the lambda is the same non-null one
            // checked above.
            SystemUtils.getInstance().runOnUIThread(() -> getEventListener().onError(requestId, finalErrorText));
        }
    }

    /**
     * True only for text that parses as a JSON object; false for null, plain text, arrays and
     * other JSON values.
     */
    public boolean isValidJson(String text) {
        if (text == null) {
            return false;
        }

        try {
            return JsonParser.parseString(text).isJsonObject();
        } catch (JsonParseException e) {
            // Text that fails to parse is logged before false is returned, so each such message
            // adds a logged exception.
            Crashlytics.logException(e);
            return false;
        }
    }
}
