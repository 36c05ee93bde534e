/*
 * Schedules background jobs through WorkManager: a one-off access-token refresh, a daily report of
 * the FCM registration token, and a one-off daily-reward push, each needing a network connection.
 * Names and tags come from WorkTag. The refresh avoids duplicates by cancelling its tag before it
 * enqueues, while the other two rely on the REPLACE policy to keep one pending request per unique
 * name.
 */
package us.calmelor.makemoneyonline.earncash.util;

import androidx.annotation.StringDef;
import androidx.work.Constraints;
import androidx.work.ExistingPeriodicWorkPolicy;
import androidx.work.ExistingWorkPolicy;
import androidx.work.NetworkType;
import androidx.work.OneTimeWorkRequest;
import androidx.work.PeriodicWorkRequest;
import androidx.work.WorkManager;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.concurrent.TimeUnit;

import us.calmelor.makemoneyonline.earncash.manager.DailyRewardPushWorkManager;
import us.calmelor.makemoneyonline.earncash.manager.RefreshTokenWorkManager;
import us.calmelor.makemoneyonline.earncash.manager.UpdateServerWithRegTokenWorkManager;

public class WorkUtils {

    /**
     * Source-retained constraint that lets lint check that stopSpecificWork gets one of these
     * tags.
     */
    @StringDef({WorkTag.GENERATE_NEW_ACCESS_TOKEN_TAG, WorkTag.UPDATE_SERVER_WITH_FCM_REG_TOKEN, WorkTag.SEND_DAILY_REWARD_PUSH})
    @Retention(RetentionPolicy.SOURCE)
    public @interface WorkTag {
        String GENERATE_NEW_ACCESS_TOKEN_TAG = "generate_refresh_token";
        String UPDATE_SERVER_WITH_FCM_REG_TOKEN = "update_fcm_reg_token";
        String SEND_DAILY_REWARD_PUSH = "send_daily_reward_push";
    }

    public static void GenerateNewAccessToken(long initialDelayAmount) {

        Constraints constraints = new Constraints.Builder()
                .setRequiredNetworkType(NetworkType.CONNECTED)
                .build();

        // Runs the refresh at 90% of the given lifetime in seconds, using integer division: 3600
        // gives 3600 - 360 = 3240, and values below 10 get no reduction.
        long delay = initialDelayAmount - initialDelayAmount / 10;

        OneTimeWorkRequest myRefreshTokenWorkRequest =
                new OneTimeWorkRequest.Builder(RefreshTokenWorkManager.class)
                        .setInitialDelay(delay, TimeUnit.SECONDS)
                        .setConstraints(constraints)
                        .addTag(WorkTag.GENERATE_NEW_ACCESS_TOKEN_TAG)
                        .build();
        // Cancelling by tag first leaves only the new request pending, so repeated calls don't
        // stack up refreshes.
        stopSpecificWork(WorkUtils.WorkTag.GENERATE_NEW_ACCESS_TOKEN_TAG);
        WorkManager.getInstance().enqueue(myRefreshTokenWorkRequest);
    }

    public static void UpdateServerDailyWithFcmRegToken() {

        Constraints constraints = new Constraints.Builder()
                .setRequiredNetworkType(NetworkType.CONNECTED)
                .build();

        // Repeats once a day and may run anywhere in the last four hours of each period.
        PeriodicWorkRequest registerTokenWorkRequest =
                new PeriodicWorkRequest.Builder(UpdateServerWithRegTokenWorkManager.class, 1, TimeUnit.DAYS, 4, TimeUnit.HOURS)
                        .setConstraints(constraints)
                        .build();

        WorkManager.getInstance().enqueueUniquePeriodicWork(WorkTag.UPDATE_SERVER_WITH_FCM_REG_TOKEN, ExistingPeriodicWorkPolicy.REPLACE, registerTokenWorkRequest);
    }

    public static void SendDailyRewardPushNotification(long initialDelayAmount, TimeUnit unitTime) {

        Constraints constraints = new Constraints.Builder()
                .setRequiredNetworkType(NetworkType.CONNECTED)
                .build();

        OneTimeWorkRequest pushRequest =
                new OneTimeWorkRequest.Builder(DailyRewardPushWorkManager.class)
                        .setInitialDelay(initialDelayAmount, unitTime)
                        .setConstraints(constraints)
                        .addTag(WorkTag.SEND_DAILY_REWARD_PUSH)
                        .build();

        // REPLACE cancels any pending push with this name, so the delay from the latest call wins.
        WorkManager.getInstance().enqueueUniqueWork(WorkTag.SEND_DAILY_REWARD_PUSH, ExistingWorkPolicy.REPLACE, pushRequest);
    }

    public static void stopSpecificWork(@WorkTag String workTag) {
        WorkManager.getInstance().cancelAllWorkByTag(workTag);
    }

}
