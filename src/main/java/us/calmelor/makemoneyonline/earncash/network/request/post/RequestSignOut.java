/*
 * Posts a sign-out for a user and device, then resets local preferences while keeping what a later
 * sign-in needs. On success the handler saves the country code, user id, device id and app open
 * count, calls Settings.clearAll(), and writes those values back. A forced logout also keeps the
 * money balance. If a listener is attached, it is then notified on the UI thread and the work
 * named generate_refresh_token is stopped.
 */
package us.calmelor.makemoneyonline.earncash.network.request.post;

import android.content.Context;

import com.crashlytics.android.Crashlytics;

import java.util.HashMap;

import us.calmelor.makemoneyonline.earncash.App;
import us.calmelor.makemoneyonline.earncash.R;
import us.calmelor.makemoneyonline.earncash.entity.User;
import us.calmelor.makemoneyonline.earncash.listener.IDataResponseEventListener;
import us.calmelor.makemoneyonline.earncash.network.INetworkRequestBuilder;
import us.calmelor.makemoneyonline.earncash.network.NetworkManager;
import us.calmelor.makemoneyonline.earncash.network.Request;
import us.calmelor.makemoneyonline.earncash.network.ResponseHandlerBase;
import us.calmelor.makemoneyonline.earncash.util.DeviceUtils;
import us.calmelor.makemoneyonline.earncash.util.Settings;
import us.calmelor.makemoneyonline.earncash.util.SystemUtils;
import us.calmelor.makemoneyonline.earncash.util.WorkUtils;

public class RequestSignOut implements INetworkRequestBuilder {

    /**
     * The request is tagged PostSignOut and carries dataObj, which must be a RequestSignOut.Data,
     * because the handler casts it back.
     */
    @Override
    public Request createRequest(Context context, NetworkManager.RequestId requestId, Object dataObj) {

        return new Request.Builder()
                .create(createURL(context, dataObj),
                        NetworkManager.RequestId.PostSignOut,
                        dataObj)
                .setParams(getParams((Data) dataObj))
                .setHeaders(NetworkManager.getHeaders(context))
                .setRequestType(Request.RequestMethod.String_POST)
                .build();
    }

    @Override
    public String createURL(Context context, Object dataObj) {
        StringBuilder url = new StringBuilder();
        url.append(context.getString(R.string.api_base_url));
        url.append(context.getString(R.string.api_signout));

        return url.toString();
    }

    /**
     * Only user_id and device_id are sent; the forced-logout flag is never sent and is read only
     * by the handler.
     */
    public HashMap<String, String> getParams(Data data) {
        HashMap<String, String> params = new HashMap<>();
        params.put("user_id", data.getUserId());
        params.put("device_id", data.getDeviceId());

        return params;
    }

    /**
     * This is a non-static inner class, so it needs an enclosing instance: new
     * RequestSignOut().new Data(userId, deviceId, forced).
     */
    public class Data {
        private String _userId;
        private String _deviceId;
        private boolean _forceLogout;

        public Data(String userId, String deviceId,boolean forceLogout) {
            this._userId = userId;
            this._deviceId = deviceId;
            _forceLogout = forceLogout;
        }

        public String getUserId() {
            return _userId;
        }

        public String getDeviceId() {
            return _deviceId;
        }
        public boolean isForcedLogout() {
            return _forceLogout;
        }
    }

    public class ResponseHandler extends ResponseHandlerBase {

        public ResponseHandler(Context context, Request request, IDataResponseEventListener eventListener) {
            super(context, request, eventListener);
        }

        @Override
        public void onRequestSuccess(String response) {
            // The request data is cast to Data, the type that createRequest was given.
            Data data = (Data) getRequest().getData();
            {
                try {
                    // Money is read only on a forced logout. Otherwise currentMoney stays 0 and is
                    // never written back, so the balance stays as clearAll left it.
                    double currentMoney = 0;
                    if (data.isForcedLogout())
                        currentMoney = User.getInstance().getMoney();

                    // Every kept value is read before clearAll(). Moving these reads below that
                    // call would bring back cleared values instead.
                    String countryCode = User.getInstance().getCountryCode();
                    // The device id comes from DeviceUtils rather than from User, and it is stored
                    // back under the device_id_token key.
                    String deviceId = DeviceUtils.getDeviceID();
                    int userId = User.getInstance().getUserID();
                    int appOpenedCount = App.getOpenedTimes();

                    // Everything read above is lost here unless it is written back below.
                    Settings.getInstance().clearAll();


                    //set back the objects needed to login again after reset all prefs
                    User.getInstance().setCountryCode(countryCode);
                    User.getInstance().setUserID(userId);
                    Settings.getInstance().setObjectPreference("device_id_token", deviceId);
                    Settings.getInstance().setObjectPreference("app_total_opens", appOpenedCount);
                    if (data.isForcedLogout())
                        User.getInstance().setMoney(currentMoney);

                    // Preferences are cleared whether or not a listener exists. The listener call
                    // and stopping the generate_refresh_token work both happen only when one is
                    // attached.
                    if (getEventListener() != null) {

                        SystemUtils.getInstance().runOnUIThread(() -> {
                            getEventListener().onResponse(getRequest().getRequestId(), null);
                            //stop work request
                            WorkUtils.stopSpecificWork("generate_refresh_token");
                        });
                    }

                } catch (RuntimeException e) {
                    // A runtime error during the reset is logged and reported under the
                    // PostSignOut id.
                    Crashlytics.logException(e);
                    onRequestFailed(getRequest().getRequestId(), e);
                }
            }
        }
    }
}
