package us.calmelor.makemoneyonline.earncash.network.response;

import io.reactivex.observers.DisposableSingleObserver;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.net.SocketTimeoutException;

import okhttp3.ResponseBody;

import org.json.JSONObject;

import retrofit2.HttpException;

import us.calmelor.makemoneyonline.earncash.mvp.view.BaseView;

/**
 * Class intercept to handle error of response api
 */

public abstract class CallbackWrapper<T extends BaseResponse> extends DisposableSingleObserver<T> {

    private WeakReference<BaseView> weakReference;

    // we use a weak reference here to avoid to have a strong reference to the view
    public CallbackWrapper(BaseView view) {
        weakReference = new WeakReference<>(view);
    }

    @Override
    public abstract void onSuccess(T t);

    /**
     * Once the view has been collected, errors are dropped silently. Branch order matters:
     * SocketTimeoutException is an IOException, so its check must stay before the IOException
     * check.
     */
    @Override
    public void onError(Throwable e) {

       BaseView baseView = weakReference.get();
        // the view may already be gone
        if (baseView == null) {
            return;
        }

        // HTTP errors show the server's own message from the error body instead of the generic
        // text.
        if (e instanceof HttpException) {
            baseView.showError(getErrorMessage(((HttpException) e).response().errorBody()));
        } else if (e instanceof SocketTimeoutException) {
            baseView.showError("Something happened, Please try later...");
        } else if (e instanceof IOException) {
            baseView.showError("Something happened, Please try later...");
        } else {
            baseView.showError(e.getMessage());
        }
    }

    /**
     * ResponseBody.string() consumes the body, so it can be read only once. A null body or
     * non-JSON text ends in the catch and returns the exception's message, which can itself be
     * null.
     */
    private String getErrorMessage(ResponseBody responseBody) {
        try {
            JSONObject jsonObject = new JSONObject(responseBody.string());
            String message;

            /* If errorMessage is included in response, assign it as message.
            Else if has error_description assign it as message.
            Else assign "Something happened..." as message. */
            if (jsonObject.has("errorMessage")) {
                message = jsonObject.getString("errorMessage");
            }
            else if (jsonObject.has("error_description")) {
                message = jsonObject.getString("error_description");
            }
            else {
                message = "Something happened, Please try later...";
            }
            return message;
        } catch (Exception e) {
            return e.getMessage();
        }
    }
}
