/*
 * Builds and posts rich notifications from a Push object, and manages push topic subscriptions.
 * showNotificationMessage picks a big-picture layout when the push's image URL downloads to a
 * bitmap, and an inbox-style layout otherwise. Both layouts fill the same builder, add buttons
 * through createBuilderActions, make sure the channel exists with handleChannel, then post under
 * the push id. Share and email buttons fire package-local broadcasts into this instance's
 * receivers, which cancel the notification by that id before acting. The static helpers play the
 * custom sound, clear the tray, parse timestamps and queue subscribe or unsubscribe work for
 * RegistrationIntentService.
 */
package us.calmelor.makemoneyonline.earncash.util;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.text.Html;
import android.util.Patterns;

import androidx.core.app.NotificationCompat;
import androidx.core.content.ContextCompat;

import com.crashlytics.android.Crashlytics;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.regex.Pattern;

import org.apache.commons.lang3.StringUtils;

import us.calmelor.makemoneyonline.earncash.App;
import us.calmelor.makemoneyonline.earncash.R;
import us.calmelor.makemoneyonline.earncash.domain.Push;
import us.calmelor.makemoneyonline.earncash.entity.User;
import us.calmelor.makemoneyonline.earncash.fcm.RegistrationIntentService;

public class NotificationUtils {
    private static String TAG = NotificationUtils.class.getSimpleName();
    /**
     * Used to build intents, decode resources, register the receivers and reach the notification
     * service; every instance method reads it.
     */
    private Context mContext;
    /**
     * Hold the last PendingIntents built by createBuilderActions; each call overwrites them.
     */
    private PendingIntent sharePendingIntent, openPackageNamePendingIntent, reportProblemPendingIntent;
    /**
     * Receives the "reportProblem" broadcast from an email button; its push_id, action_email and
     * action_text extras are set in createBuilderActions.
     */
    private BroadcastReceiver reportProblemReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            // Tapping an action button does not auto-cancel a notification, so it is dismissed
            // here by the id carried in the extras.
            notificationManager.cancel(intent.getExtras().getInt("push_id"));
            // Passes the push's button text and email address, plus fixed subject and body
            // strings, to AppUtils.sendEmail.
            AppUtils.sendEmail(context, intent.getExtras().getString("action_text"),
                    intent.getExtras().getString("action_email"),
                    context.getString(R.string.contact_us_email_subject_text),
                    context.getString(R.string.contact_us_email_body_text), "", true);
        }
    };
    
    /**
     * Receives the "share" broadcast: dismisses the notification named by push_id, then starts a
     * referral share with DeviceUtils.Application.None.
     */
    private BroadcastReceiver shareReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            notificationManager.cancel(intent.getExtras().getInt("push_id"));
            AppUtils.shareAsReferral(context, DeviceUtils.Application.None, true);
        }
    };

    /**
     * Cancels the notification by push_id, then asks DeviceUtils to open the installed package
     * named in the app_id extra.
     */
    private BroadcastReceiver appUsageReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            notificationManager.cancel(intent.getExtras().getInt("push_id"));
            DeviceUtils.getInstance().openPackageNameInstalled(context, intent.getExtras().getString("app_id"));
        }
    };
    
    /**
     * Leaves mContext null, so showNotificationMessage and its helpers need the Context
     * constructor.
     */
    public NotificationUtils() {
    }

    public NotificationUtils(Context mContext) {
        this.mContext = mContext;
    }

    /**
     * Returns without posting when the unexpanded message is null or empty. Otherwise the given
     * intent becomes the tap target, and the builder and sound URI are shared by whichever layout
     * is chosen.
     */
    public void showNotificationMessage(final Push push, Intent intent) {

        if(android.text.TextUtils.isEmpty(push.getMessageUnexpanded())) return;

        // CLEAR_TOP with SINGLE_TOP brings an existing instance of the target activity to the top
        // instead of stacking a new copy.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP|Intent.FLAG_ACTIVITY_SINGLE_TOP);
        // Request code 0 with FLAG_CANCEL_CURRENT cancels any earlier PendingIntent for an equal
        // intent, so the latest extras are the ones delivered.
        final PendingIntent resultPendingIntent = PendingIntent.getActivity(mContext, 0, intent, PendingIntent.FLAG_CANCEL_CURRENT);

        // This id must match the one created in handleChannel. On Android O and later, the
        // channel's settings override the sound, lights and priority set on the builder.
        final NotificationCompat.Builder builder = new NotificationCompat.Builder(mContext, "channel_id");

        // Points at res/raw/notification in this package and is set on the builder;
        // playNotificationSound separately plays ring_cash_push.
        Uri soundUri = Uri.parse("android.resource://" + mContext.getPackageName() + "/raw/notification");

        // TextUtils.isEmpty treats null as empty, so a push without an image goes straight to the
        // inbox layout.
        if (!android.text.TextUtils.isEmpty(push.getImage())) {
            String imageUrl = push.getImage();

            // The string must be longer than four characters and match Patterns.WEB_URL before a
            // download is tried.
            if (!imageUrl.isEmpty() && imageUrl.length() > 4 && Patterns.WEB_URL.matcher(imageUrl).matches()) {
                Bitmap bitmap = getBitmapFromURL(imageUrl);

                // A failed download or an undecodable image gives a null bitmap, and the push
                // falls back to the inbox layout so it is still shown.
                if (bitmap != null) {
                    showBigNotification(bitmap, builder, push, resultPendingIntent, soundUri);
                } else {
                    showSmallNotification(builder, push, resultPendingIntent, soundUri);
                }
                // The sound plays once after posting, whichever layout was used.
                playNotificationSound();
            }
        } else {
            showSmallNotification(builder, push, resultPendingIntent, soundUri);
            playNotificationSound();
        }
    }

    /**
     * Collapsed view: the first unexpanded message line is the content text and the second is the
     * subtext. Expanded view: one inbox row per expanded line.
     */
    private void showSmallNotification(NotificationCompat.Builder builder, Push push, PendingIntent resultPendingIntent, Uri soundUri) {
        NotificationCompat.InboxStyle inboxStyle = new NotificationCompat.InboxStyle();

        // The expanded title falls back to the unexpanded title when the expanded one is empty.
        inboxStyle.setBigContentTitle(Html.fromHtml(!push.getDataTitleExpanded().isEmpty() ? push.getDataTitleExpanded() : push.getDataTitleUnexpanded()))
                .setSummaryText(Html.fromHtml(push.getSummaryText()));

        // Splits on "<br>", "</br>", or a carriage return optionally preceded by a newline;
        // "Hi<br>Earn now" gives ["Hi", "Earn now"]. A bare "\n" does not split, and "\r\n" leaves
        // the "\n" at the start of the next line.
        List<String> lines = Arrays.asList(push.getMessageUnexpanded().split("<br>|<\\/br>|\\n?\\r"));
        List<String> expandedLines = Arrays.asList(push.getMessageExpanded().split("<br>|<\\/br>|\\n?\\r"));

        // Each expanded line is rendered from HTML into its own inbox row.
        for (int i = 0; i < expandedLines.size(); i++) {
            inboxStyle.addLine(Html.fromHtml(expandedLines.get(i)));
        }

        // Defaults to the push's small-icon resource. A URL in the unexpanded large icon wins,
        // then the expanded one; a failed download leaves null.
        Bitmap largeIcon = BitmapFactory.decodeResource(mContext.getResources(), push.getSmallIcon());

        if (!push.getLargeIconUnexpanded().isEmpty()) {
            largeIcon = getBitmapFromURL(push.getLargeIconUnexpanded());
        }else if (!push.getLargeIconExpanded().isEmpty()){
            largeIcon = getBitmapFromURL(push.getLargeIconExpanded());
        }

        // setWhen(0) passes time 0 instead of the current time. The light blinks green, 3000 ms on
        // and 3000 ms off.
        NotificationCompat.Builder builderTmp = builder
                .setWhen(0)
                .setContentIntent(resultPendingIntent)
                .setTicker(Html.fromHtml(push.getTicker()))
                .setAutoCancel(push.isCancelable())
                .setOngoing(push.isOnGoing())
                .setSound(soundUri)
                .setSmallIcon(push.getSmallIcon())
                .setLargeIcon(largeIcon)
                .setContentTitle(Html.fromHtml(push.getDataTitleUnexpanded()))
                .setContentText(lines.size() > 0 ? Html.fromHtml(lines.get(0)) : "")
                .setSubText(lines.size() > 1 ? Html.fromHtml(lines.get(1)) : "")
                .setContentInfo(Html.fromHtml(push.getContentInfo()))
                .setStyle(inboxStyle)
                .setPriority(push.getPriority())
                .setVisibility(push.getVisibility())
                .setLights(Color.GREEN, 3000, 3000);


        // From Lollipop on, the launcher icon replaces both the small icon and any downloaded
        // large icon, and the accent colour is transparent.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            builderTmp.setColor(Color.TRANSPARENT);
            builderTmp.setSmallIcon(R.mipmap.ic_launcher);
            builderTmp.setLargeIcon(BitmapFactory.decodeResource(App.getAppContext().getResources(), R.mipmap.ic_launcher));
        }

        NotificationCompat.Builder builderActions = createBuilderActions(push, builderTmp, resultPendingIntent);

        Notification notification = builderActions.build();

        NotificationManager notificationManager = (NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);

        // Runs before notify so that "channel_id" exists on Android O and later. Creating it again
        // on later calls keeps the existing channel's user settings.
        handleChannel(notificationManager);

        // A notification already showing with the same push id is replaced; the receivers cancel
        // by this id.
        notificationManager.notify(push.getId(), notification);
    }

    /**
     * Uses the same builder settings as the inbox layout, with the downloaded bitmap as the big
     * picture; no launcher-icon override is applied here.
     */
    private void showBigNotification(Bitmap bitmap, NotificationCompat.Builder builder, Push push, PendingIntent resultPendingIntent, Uri soundUri) {
        NotificationCompat.BigPictureStyle bigPictureStyle = new NotificationCompat.BigPictureStyle();
        // The expanded large icon is downloaded from the expanded URL when one is set, otherwise
        // it is the small-icon resource.
        bigPictureStyle.setBigContentTitle(Html.fromHtml(!push.getDataTitleExpanded().isEmpty() ? push.getDataTitleExpanded() : push.getDataTitleUnexpanded()))
                .bigLargeIcon(!push.getLargeIconExpanded().isEmpty() ? getBitmapFromURL(push.getLargeIconExpanded()) : BitmapFactory.decodeResource(mContext.getResources(), push.getSmallIcon()))
                .setSummaryText(Html.fromHtml(push.getSummaryText()))
                .bigPicture(bitmap);

        List<String> lines = Arrays.asList(push.getMessageUnexpanded().split("<br>|<\\/br>|\\n?\\r"));
        List<String> expandedLines = Arrays.asList(push.getMessageExpanded().split("<br>|<\\/br>|\\n?\\r"));

        NotificationCompat.Builder builderTmp = builder
                .setWhen(0)
                .setContentIntent(resultPendingIntent)
                .setTicker(Html.fromHtml(push.getTicker()))
                .setAutoCancel(push.isCancelable())
                .setOngoing(push.isOnGoing())
                .setSound(soundUri)
                .setSmallIcon(push.getSmallIcon())
                .setLargeIcon(!push.getLargeIconUnexpanded().isEmpty() ? getBitmapFromURL(push.getLargeIconUnexpanded()) : BitmapFactory.decodeResource(mContext.getResources(), push.getSmallIcon()))
                .setContentTitle(Html.fromHtml(push.getDataTitleUnexpanded()))
                .setContentText(lines.size() > 0 ? Html.fromHtml(lines.get(0)) : "")
                .setSubText(lines.size() > 1 ? Html.fromHtml(lines.get(1)) : "")
                .setContentInfo(Html.fromHtml(push.getContentInfo()))
                .setStyle(bigPictureStyle)
                .setPriority(push.getPriority())
                .setVisibility(push.getVisibility())
                .setLights(Color.GREEN, 3000, 3000);

        NotificationCompat.Builder builderActions = createBuilderActions(push, builderTmp, resultPendingIntent);

        Notification notification = builderActions.build();
        NotificationManager notificationManager = (NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);

        handleChannel(notificationManager);

        notificationManager.notify(push.getId(), notification);
    }

    /**
     * Chooses buttons by the form of the push's action link, tested in order. A web URL adds a
     * download button that reuses the content intent, plus a share button. An email address adds
     * one contact button. Exactly three dot-separated runs of letters add one download button. Any
     * other link, or an empty one, adds nothing.
     */
    private NotificationCompat.Builder createBuilderActions(Push push, NotificationCompat.Builder builder, PendingIntent resultPendingIntent) {
        NotificationCompat.Builder builderTmp = builder;

        if (!push.getActionLink().isEmpty()) {
            if (Patterns.WEB_URL.matcher(push.getActionLink()).matches()) {
                builderTmp = builderTmp.addAction(R.drawable.ic_action_download, Html.fromHtml(push.getActionText()), resultPendingIntent);

                // setPackage keeps the broadcast inside this app, to match the not-exported
                // receiver registered below.
                Intent shareIntent = new Intent("share")
                        .setPackage(mContext.getPackageName())
                        .putExtra("push_id", push.getId());
                // The push id is the request code, so each notification's share action keeps its
                // own push_id.
                sharePendingIntent = PendingIntent.getBroadcast(mContext, push.getId(), shareIntent, PendingIntent.FLAG_UPDATE_CURRENT);

                IntentFilter shareIntentFilter = new IntentFilter("share");
                // Registered on mContext so the share button's broadcast reaches shareReceiver;
                // RECEIVER_NOT_EXPORTED accepts only this app's broadcasts.
                ContextCompat.registerReceiver(mContext, shareReceiver, shareIntentFilter, ContextCompat.RECEIVER_NOT_EXPORTED);

                builderTmp = builderTmp.addAction(R.drawable.ic_action_share, "share", sharePendingIntent);

            } else if (Patterns.EMAIL_ADDRESS.matcher(push.getActionLink()).matches()) {
                // Carries the address and button text so reportProblemReceiver can compose the
                // email without the Push.
                Intent reportProblemIntent = new Intent("reportProblem")
                        .setPackage(mContext.getPackageName())
                        .putExtra("push_id", push.getId())
                        .putExtra("action_email", push.getActionLink())
                        .putExtra("action_text", push.getActionText());
                // The push id is the request code here as well, so each push keeps its own extras.
                reportProblemPendingIntent = PendingIntent.getBroadcast(mContext, push.getId(), reportProblemIntent, PendingIntent.FLAG_UPDATE_CURRENT);

                IntentFilter reportProblemIntentFilter = new IntentFilter("reportProblem");
                ContextCompat.registerReceiver(mContext, reportProblemReceiver, reportProblemIntentFilter, ContextCompat.RECEIVER_NOT_EXPORTED);

                builderTmp = builderTmp.addAction(R.drawable.ic_action_contact_us, Html.fromHtml(push.getActionText()), reportProblemPendingIntent);
            } else if (Pattern.compile("^[a-zA-Z]+[.][a-zA-Z]+[.][a-zA-Z]+").matcher(push.getActionLink()).matches()) {
                // The same download button as in the web-link case, without a share button.
                builderTmp = builderTmp.addAction(R.drawable.ic_action_download, Html.fromHtml(push.getActionText()), resultPendingIntent);
            }
        }

        return builderTmp;
    }

    /**
     * Acts only on Android O and later: creates the high-importance "channel_id" channel with
     * green lights and vibration of 0 ms wait, 1000 ms buzz, 500 ms pause, 1000 ms buzz.
     */
    private void handleChannel(NotificationManager notificationManager) {
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
            // Create the notification channel
            CharSequence name = "My Notifications";
            String description = "Channel description";
            int importance = NotificationManager.IMPORTANCE_HIGH;

            NotificationChannel channel = new NotificationChannel("channel_id", name, importance);

            channel.setDescription(description);
            channel.enableLights(true);
            channel.setLightColor(Color.GREEN);
            channel.setVibrationPattern(new long[]{0, 1000, 500, 1000});
            channel.enableVibration(true);
            // Register the channel
            notificationManager.createNotificationChannel(channel);
        }
    }

    /**
     * Downloads synchronously over HttpURLConnection and closes the stream with
     * try-with-resources. Returns null on any IOException, which is logged to Crashlytics, or when
     * BitmapFactory cannot decode the data.
     */
    private Bitmap getBitmapFromURL(String strURL) {
        try {
            URL url = new URL(strURL);
            HttpURLConnection connection = (HttpURLConnection) url.openConnection();
            connection.setDoInput(true);
            connection.connect();
            try (InputStream input = connection.getInputStream()) {
                return BitmapFactory.decodeStream(input);
            }
        } catch (IOException e) {
            Crashlytics.logException(e);
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Plays res/raw/ring_cash_push as a Ringtone through the application context. Any exception,
     * including one from a null Ringtone, is logged and swallowed.
     */
    public static void playNotificationSound() {
        try {
            Uri alarmSound = Uri.parse("android.resource://" + App.getAppContext().getPackageName() + "/raw/ring_cash_push");
            Ringtone r = RingtoneManager.getRingtone(App.getAppContext(), alarmSound);
            r.play();
        } catch (Exception e) {
            Crashlytics.logException(e);
            e.printStackTrace();
        }
    }

    // Clears notification tray messages
    public static void clearNotifications() {
        NotificationManager notificationManager = (NotificationManager) App.getAppContext().getSystemService(Context.NOTIFICATION_SERVICE);
        notificationManager.cancelAll();
    }

    /**
     * Parses "yyyy-MM-dd HH:mm:ss" in the device's default time zone and returns epoch
     * milliseconds, or 0 when the text does not parse. A new formatter is made on each call.
     */
    public static long getTimeMilliSec(String timeStamp) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        try {
            Date date = format.parse(timeStamp);
            return date.getTime();
        } catch (ParseException e) {
            Crashlytics.logException(e);
            e.printStackTrace();
        }
        return 0;
    }

    /**
     * On login, leaves "logged_out", then joins "global", "logged_in" and two Android_ topics;
     * country code "US" gives "Android_US" and "Android_WORLDWIDE".
     */
    public static void handleSubscriptionAfterRegistration(Context context) {
        final String[] topicsUnSubscriptionOnLogIn = {"logged_out"};
        final String[] topicsSubscriptionOnLogIn = {
                "global",
                "logged_in",
                StringUtils.replace("Android_CTOKEN", "CTOKEN", User.getInstance().getCountryCode()),
                StringUtils.replace("Android_CTOKEN", "CTOKEN", "WORLDWIDE")
        };

        // The unsubscribe request is queued before the subscribe request.
        startRegService(context, "unsubscribe", topicsUnSubscriptionOnLogIn);

        startRegService(context, "subscribe", topicsSubscriptionOnLogIn);
    }

    /**
     * Mirrors the login case: leaves "logged_in" and both Android_ topics, then joins "global" and
     * "logged_out".
     */
    public static void handleSubscriptionAfterLogout(Context context) {
        final String[] topicsSubscriptionOnLogOut = {"global", "logged_out"};
        final String[] topicsUnSubscriptionOnLogOut = {
                "logged_in",
                StringUtils.replace("Android_CTOKEN", "CTOKEN", User.getInstance().getCountryCode()),
                StringUtils.replace("Android_CTOKEN", "CTOKEN", "WORLDWIDE")};

        startRegService(context, "unsubscribe", topicsUnSubscriptionOnLogOut);

        startRegService(context, "subscribe", topicsSubscriptionOnLogOut);
    }

    /**
     * Puts the action in the "key" extra. For subscribe or unsubscribe it also puts the topic
     * array in "topic"; "send_token" is sent without topics.
     */
    public static void startRegService(Context context, String action, String[] topics) {
        Intent intent = new Intent(context, RegistrationIntentService.class);
        intent.putExtra("key", action);

        switch (action) {
            case "subscribe":
                intent.putExtra("topic", topics);
                break;
            case "unsubscribe":
                intent.putExtra("topic", topics);
                break;
            case "send_token":
                break;
            default:
                // Unknown actions are not sent to the service
                return;
        }
        RegistrationIntentService.enqueueWork(context, intent);
    }

}
