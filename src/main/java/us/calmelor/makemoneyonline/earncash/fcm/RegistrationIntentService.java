/*
 * Background job that executes the FCM operation named in an intent's Config.KEY extra. It
 * subscribes to or unsubscribes from each topic in the Config.TOPIC array, or fetches the current
 * token and sends it to the server. The token fetch is asynchronous: its completion callback
 * stores the token and passes it to User.sendFCM with a listener. That listener records success or
 * failure in the SENT_TOKEN_TO_SERVER preference. Work is queued through enqueueWork.
 */
package us.calmelor.makemoneyonline.earncash.fcm;

import android.content.Context;
import android.content.Intent;

import androidx.core.app.JobIntentService;

import com.crashlytics.android.Crashlytics;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.messaging.FirebaseMessaging;

import java.util.List;

import us.calmelor.makemoneyonline.earncash.entity.User;
import us.calmelor.makemoneyonline.earncash.listener.IDataResponseEventListener;
import us.calmelor.makemoneyonline.earncash.network.NetworkManager;
import us.calmelor.makemoneyonline.earncash.util.DeviceUtils;
import us.calmelor.makemoneyonline.earncash.util.LogUtils;
import us.calmelor.makemoneyonline.earncash.util.Settings;

public class RegistrationIntentService extends JobIntentService {

    /**
     * JobIntentService needs the same job ID for every enqueue of this class.
     */
    static final int JOB_ID = 1000;
    private static final String TAG = "RegJobIntentService";

    public static void enqueueWork(Context context, Intent work) {
        enqueueWork(context, RegistrationIntentService.class, JOB_ID, work);
    }

    /**
     * The outcome of the server call ends up in the preference that MyFcmListenerService resets to
     * false on each new token.
     */
    IDataResponseEventListener sendTokenToServerResponseEventListener = new IDataResponseEventListener() {
        @Override
        public void onResponse(NetworkManager.RequestId requestId, List<?> dataList) {
            Settings.getInstance().setObjectPreference(Config.SENT_TOKEN_TO_SERVER, true);
        }

        @Override
        public void onError(NetworkManager.RequestId requestId, String errorMsg) {
            Settings.getInstance().setObjectPreference(Config.SENT_TOKEN_TO_SERVER, false);
        }
    };

    @Override
    protected void onHandleWork(Intent intent) {
        // The intent must carry a KEY extra, because switching on a null string throws
        // NullPointerException. An unrecognised value does nothing.
        switch (intent.getStringExtra(Config.KEY)) {
            case Config.SUBSCRIBE:
                // subscribe to topics
                for (String topic : intent.getStringArrayExtra(Config.TOPIC)) {
                    // SUBSCRIBE and UNSUBSCRIBE require the TOPIC array extra; iterating a missing
                    // array throws NullPointerException.
                    subscribeToTopic(topic);
                }
                break;
            case Config.UNSUBSCRIBE:
                // unsubscribe from topics
                for (String topic : intent.getStringArrayExtra(Config.TOPIC)) {
                    unsubscribeFromTopic(topic);
                }
                break;
            case Config.SEND_TOKEN:
                // register device in server
                registerFCM();
                break;
        }
    }


    private void registerFCM() {

        FirebaseInstanceId instanceId = FirebaseInstanceId.getInstance();
        try {
            // The listener runs after this method has returned. The surrounding try/catch
            // therefore only covers starting the request, not failures inside the callback.
            instanceId.getInstanceId().addOnCompleteListener(
                    task -> {
                        if (task.isSuccessful()) {
                            // The token is saved locally before the null check. Only a non-null
                            // token is sent to the server.
                            String token = task.getResult().getToken();
                            DeviceUtils.setRegistrationId(token);
                            LogUtils.d("FCM Registration Token received");


                            // pass along this data
                            if (token != null) {
                                sendRegistrationToServer(token);
                            }
                        } else {
                            Crashlytics.logException(task.getException());
                            LogUtils.e("Failed to complete token refresh");
                        }
                    }
            );
        } catch (Exception e) {
            // Failures are reported to Crashlytics and logged, without a retry.
            Crashlytics.logException(e);
            LogUtils.e("Crash - Failed to complete token refresh");
            e.printStackTrace();
        }
    }


    private void sendRegistrationToServer(String token) {
        // sending fcm token to server
        User.getInstance().sendFCM(getApplicationContext(), token, sendTokenToServerResponseEventListener);
    }

    /**
     * Subscribe to any FCM topic
     */
    public void subscribeToTopic(String topic) {
        // These calls return without waiting for the subscription change to complete.
        FirebaseMessaging.getInstance().subscribeToTopic(topic);
    }


    /**
     * Unsubscribe from any FCM topic
     */
    public void unsubscribeFromTopic(String topic) {
        FirebaseMessaging.getInstance().unsubscribeFromTopic(topic);
    }
}
