/*
 * Posts a daily reward notification as a WorkManager job and then asks for the next one. On
 * Android O and later it first registers a high-importance channel. The notification text depends
 * on whether the User singleton is synced. Tapping the notification opens MainActivity with the
 * daily_reward_push extra. After posting, the worker calls
 * WorkUtils.SendDailyRewardPushNotification with a 1440-minute delay.
 */
package us.calmelor.makemoneyonline.earncash.manager

import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.media.RingtoneManager

import androidx.core.app.NotificationCompat
import androidx.work.Worker
import androidx.work.WorkerParameters

import java.util.concurrent.TimeUnit

import us.calmelor.makemoneyonline.earncash.R
import us.calmelor.makemoneyonline.earncash.entity.User
import us.calmelor.makemoneyonline.earncash.util.LogUtils
import us.calmelor.makemoneyonline.earncash.util.WorkUtils
import us.calmelor.makemoneyonline.earncash.view.activity.MainActivity

class DailyRewardPushWorkManager(appContext: Context, workerParams: WorkerParameters) : Worker(appContext, workerParams) {

    override fun doWork(): Result {
        val intent = Intent(applicationContext, MainActivity::class.java).apply {
            addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
            putExtra("daily_reward_push", true)
        }
        // FLAG_ONE_SHOT lets this PendingIntent be sent only once, so a second tap on the same
        // notification does nothing.
        val pendingIntent = PendingIntent.getActivity(applicationContext, 0, intent, PendingIntent.FLAG_ONE_SHOT)

        val manager = applicationContext.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager?

        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
            // The id "channel_id" has to match the id passed to the builder below. Calling
            // createNotificationChannel with an existing id on every run does not create a
            // duplicate channel.
            val channel = NotificationChannel("channel_id", "My Notifications", NotificationManager.IMPORTANCE_HIGH)

            // Configure the notification channel.
            channel.description = "Channel description"
            channel.enableLights(true)
            channel.lightColor = Color.RED
            // The values are millisecond durations that alternate between off and on: start at
            // once, vibrate 1000, pause 500, vibrate 1000.
            channel.vibrationPattern = longArrayOf(0, 1000, 500, 1000)
            channel.enableVibration(true)

            manager!!.createNotificationChannel(channel)
        }

        val defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION)
        // Below Android O the channel id is ignored, and the sound set on this builder takes
        // effect instead.
        val notificationBuilder = NotificationCompat.Builder(applicationContext, "channel_id")
                .setSmallIcon(R.mipmap.ic_launcher)
                .setContentTitle(applicationContext.getString(R.string.daily_reward_dialog_title_text))
                .setContentText(applicationContext.getString(if(User.getInstance().isSynced) R.string.daily_reward_push_message_registered_user else R.string.daily_reward_push_message_unregistered_user))
                .setAutoCancel(true)
                .setSound(defaultSoundUri)
                .setContentIntent(pendingIntent)

        // The fixed id 0 replaces any earlier daily reward notification still showing, instead of
        // stacking another one.
        manager!!.notify(0, notificationBuilder.build())

        LogUtils.d("Daily reward push notification...")

        // set up the next daily reward push
        WorkUtils.SendDailyRewardPushNotification(1440, TimeUnit.MINUTES)

        // Success is returned once the next push has been requested; 1440 minutes is 24 hours.
        return Result.success()
    }
}
