/*
 * Receives Firebase Cloud Messaging callbacks for the app. A new token clears the "sent to server"
 * preference and asks NotificationUtils.startRegService to run the SEND_TOKEN operation, which
 * RegistrationIntentService carries out. A data message is turned into a Push, using empty-string
 * or fallback defaults for absent keys. The push's action link and action extras then decide which
 * extras go on the MainActivity intent, whether a warning replaces the push, or whether nothing is
 * shown. Display goes through showNotificationMessage, which hands the push and intent to
 * NotificationUtils.
 */
package us.calmelor.makemoneyonline.earncash.fcm;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.util.Log;
import android.util.Patterns;

import androidx.core.app.NotificationCompat;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Map;
import java.util.regex.Pattern;

import org.apache.commons.lang3.StringUtils;

import us.calmelor.makemoneyonline.earncash.R;
import us.calmelor.makemoneyonline.earncash.domain.Push;
import us.calmelor.makemoneyonline.earncash.entity.User;
import us.calmelor.makemoneyonline.earncash.util.DeviceUtils;
import us.calmelor.makemoneyonline.earncash.util.LogUtils;
import us.calmelor.makemoneyonline.earncash.util.NotificationUtils;
import us.calmelor.makemoneyonline.earncash.util.Settings;
import us.calmelor.makemoneyonline.earncash.view.activity.MainActivity;

public class MyFcmListenerService extends FirebaseMessagingService {

    private static final String TAG = "MyFcmListenerService";

    /**
     * Replaced with a new instance on every showNotificationMessage call, so it only holds the
     * helper from the latest notification.
     */
    private NotificationUtils notificationUtils;

    /**
     * Called when a new FCM token is generated for this device.
     */
    @Override
    public void onNewToken(String token) {
        super.onNewToken(token);

        LogUtils.d("onNewToken received");

        // notify the server about the new token
        Settings.getInstance().setObjectPreference(Config.SENT_TOKEN_TO_SERVER, false);
        // Clearing the flag first means the token counts as unsent until the server call's
        // listener sets it back to true.
        NotificationUtils.startRegService(this, Config.SEND_TOKEN, null);
    }


    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        super.onMessageReceived(remoteMessage);

        String from = remoteMessage.getFrom();
        Map<String, String> data = remoteMessage.getData();

        Log.d("PUSH: " + data.toString(), "");
        Push push = new Push();

        // A message without message_unexpanded is dropped before any other key is read, so it
        // never produces a notification.
        if (!data.containsKey("message_unexpanded")) {
            //No message, nothing to show
            return;
        }

        push.setMessageUnexpanded(data.get("message_unexpanded"));

        // The expanded text falls back to the unexpanded text, so both views always have a
        // message.
        push.setMessageExpanded(data.containsKey("message_expanded") ? data.get("message_expanded") : data.get("message_unexpanded"));

        // Integer.valueOf throws NumberFormatException for a non-numeric id, and the same holds
        // for visibility and priority below; an absent id becomes 0.
        int pushId = data.containsKey("id") ? Integer.valueOf(data.get("id")) : 0;
        push.setId(pushId);

        push.setTicker(data.containsKey("ticker") ? data.get("ticker") : "");

        // Only the exact string "true" turns these flags on. When the key is absent, the setter is
        // not called and the Push keeps its own default.
        if (data.containsKey("is_on_going"))
            push.setOnGoing(data.get("is_on_going").equals("true"));

        if (data.containsKey("is_cancelable"))
            push.setCancelable(data.get("is_cancelable").equals("true"));

        push.setDataTitleUnexpanded(data.containsKey("data_title_unexpanded") ? data.get("data_title_unexpanded") : "");

        push.setDataTitleExpanded(data.containsKey("data_title_expanded") ? data.get("data_title_expanded") : "");

        push.setContentInfo(data.containsKey("content_info") ? data.get("content_info") : "");

        push.setSummaryText(data.containsKey("summary_text") ? data.get("summary_text") : "");

        push.setLargeIconUnexpanded(data.containsKey("large_icon_unexpanded") ? data.get("large_icon_unexpanded") : "");

        push.setLargeIconExpanded(data.containsKey("large_icon_expanded") ? data.get("large_icon_expanded") : "");

        push.setImage(data.containsKey("image") ? data.get("image") : "");

        push.setActionLink(data.containsKey("action_link") ? data.get("action_link") : "");

        push.setActionText(data.containsKey("action_text") ? data.get("action_text") : "");

        push.setActionExtras(data.containsKey("action_extras") ? data.get("action_extras") : "");

        push.setTimestamp(data.containsKey("created_at") ? data.get("created_at") : "");

        if (data.containsKey("visibility"))
            push.setVisibility(Integer.valueOf(data.get("visibility")));

        if (data.containsKey("priority"))
            push.setPriority(Integer.valueOf(data.get("priority")));

        // Both branches are empty, so topic and direct messages are handled identically.
        if (from.startsWith("/topics/")) {
            // message received from some topic.


        } else {
            // normal downstream message.
        }

        // Showing notification, but first detect the activity to open in Appliction
        final Intent intent = new Intent(getApplicationContext(), MainActivity.class);
        // If there is an offer in the Push then we should detect the intent to install app
        if (!push.getActionLink().isEmpty()) {
            //if it contains / then it is a URL
            if (!StringUtils.contains(push.getActionLink(), "/") &&
                    Pattern.compile("^[a-zA-Z]+([.][a-zA-Z]+)+").matcher(push.getActionLink()).matches()) {
                //It is not a link so it may be a package name an app -> check if installed
                if (!DeviceUtils.getInstance().isPackageInstalled(getApplicationContext(),
                        push.getActionLink())) {
                    // The link names a package that is not installed. The app is recorded as
                    // deleted, and an ongoing warning notification is shown in place of the
                    // received push.
                    User.getInstance().setAppAsDeleted(getApplicationContext(), push.getActionLink(), null);

                    Push warningPush = new Push();
                    warningPush.setOnGoing(true);
                    warningPush.setDataTitleUnexpanded("Attention please!!!");
                    warningPush.setDataTitleExpanded("Attention please!!!");
                    warningPush.setMessageUnexpanded("Reminder : DO NOT uninstall apps before</br>The mandatory period otherwise you won't be able to withdraw</br>your money.");
                    warningPush.setMessageExpanded("You must keep & use apps/games <b>as it was mentioned in the instructions</b>");
                    showNotificationMessage(getApplicationContext(), warningPush, intent);
                    // Returning here skips the action extras and the original push entirely.
                    return;
                }
                // Reached for links with no "/" that fully match letters separated by dots, such
                // as "com.example.app". "com.example2" fails on the digit, and a single word like
                // "example" fails because at least one dot segment is required.
                intent.putExtra("app_id", push.getActionLink());
            } else if (Patterns.WEB_URL.matcher(push.getActionLink()).matches() ||
                    StringUtils.startsWith(push.getActionLink(), "market://details?id=")) {
                intent.putExtra("offer_url", push.getActionLink());
            }

            // Action extras are only read when the action link is non-empty. They must be a JSON
            // object: other JSON makes getAsJsonObject throw, and a non-primitive field value
            // makes getAsString throw.
            if (!push.getActionExtras().isEmpty()) {
                //An action Extras is set and not empty
                Gson gson = new Gson();
                JsonElement element = gson.fromJson(push.getActionExtras(), JsonElement.class);
                JsonObject jsonObject = element.getAsJsonObject();

                // The device's OS version is compared as a double against bounds converted the
                // same way. Absent bounds come from "0" and "999999", so a device passes any range
                // it does not constrain.
                double deviceOsVersion = DeviceUtils.convertStrOsVersionToDouble(DeviceUtils.getOsVersion());
                double minOsVersion = DeviceUtils.convertStrOsVersionToDouble(jsonObject.has("min_os_version") ?
                        jsonObject.get("min_os_version").getAsString() : "0");

                //Max OS Check
                double maxOsVersion = DeviceUtils.convertStrOsVersionToDouble(jsonObject.has("max_os_version") ?
                        jsonObject.get("max_os_version").getAsString() : "999999");
                // A -1 result from converting the maximum is treated as "no upper limit" by
                // restoring 999999.
                maxOsVersion = maxOsVersion == -1 ? 999999 : maxOsVersion;

                // Both ends are inclusive, so a device equal to min_os_version or max_os_version
                // still qualifies.
                if (deviceOsVersion >= minOsVersion && deviceOsVersion <= maxOsVersion) {

                    // OS version check passed.
                    if (jsonObject.has("campaign_id")) {
                        intent.putExtra("campaign_id", jsonObject.get("campaign_id").getAsString());
                    }

                    if (jsonObject.has("target_id")) {
                        intent.putExtra("target_id", jsonObject.get("target_id").getAsString());
                    }

                    if (jsonObject.has("offer_name")) {
                        intent.putExtra("offer_name", jsonObject.get("offer_name").getAsString());
                    }

                } else {
                    // A device outside the OS range gets no notification at all for this push.
                    return;
                }
            }
        }
        // Reached when there is no action link, or when the link's checks and any OS range check
        // passed.
        showNotificationMessage(getApplicationContext(), push, intent);

    }


    /**
     * Create and show a simple notification containing the given message.
     *
     * @param message message to show.
     */
    private void sendNotification(String message) {
        // Builds a fixed "FCM Message" notification that opens MainActivity, taking its own route
        // rather than going through NotificationUtils.
        Intent intent = new Intent(this, MainActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // FLAG_ONE_SHOT lets the pending intent fire only once.
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0 /* Request code */, intent,
                PendingIntent.FLAG_ONE_SHOT);


        NotificationManager notificationManager =
                (NotificationManager) getSystemService(
                        Context.NOTIFICATION_SERVICE);

        // From Android O, a notification must belong to a channel. The channel is created before
        // the builder that refers to "channel_id".
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            int importance = NotificationManager.IMPORTANCE_HIGH;
            NotificationChannel notificationChannel = new NotificationChannel("channel_id", "My Notifications", importance);
            notificationChannel.setDescription("Channel description");
            notificationChannel.enableLights(true);
            notificationChannel.setLightColor(Color.RED);
            // Pattern in milliseconds: start immediately, vibrate 1000, pause 500, vibrate 1000.
            notificationChannel.setVibrationPattern(new long[]{0, 1000, 500, 1000});
            notificationChannel.enableVibration(true);
            notificationManager.createNotificationChannel(notificationChannel);
        }

        Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this, "channel_id")
                .setSmallIcon(R.mipmap.ic_launcher)
                .setContentTitle("FCM Message")
                .setContentText(message)
                .setAutoCancel(true)
                .setSound(defaultSoundUri)
                .setContentIntent(pendingIntent);

        // Every call uses ID 0, so each notification replaces the previous one.
        notificationManager.notify(0, notificationBuilder.build());
    }

    /**
     * Showing notification with text only
     */
    private void showNotificationMessage(Context context, Push push, Intent intent) {
        notificationUtils = new NotificationUtils(context);
        // setFlags overwrites any earlier flags, so MainActivity opens in a new task that replaces
        // the existing one. Extras added earlier are kept.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        notificationUtils.showNotificationMessage(push, intent);
    }
}
