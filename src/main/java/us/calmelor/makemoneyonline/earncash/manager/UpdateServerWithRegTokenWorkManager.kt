package us.calmelor.makemoneyonline.earncash.manager

import android.content.Context
import android.text.TextUtils

import androidx.work.Worker
import androidx.work.WorkerParameters

import com.crashlytics.android.Crashlytics
import com.google.android.gms.tasks.Tasks
import com.google.firebase.iid.FirebaseInstanceId

import us.calmelor.makemoneyonline.earncash.util.DeviceUtils
import us.calmelor.makemoneyonline.earncash.util.LogUtils
import us.calmelor.makemoneyonline.earncash.util.NotificationUtils
import us.calmelor.makemoneyonline.earncash.util.Settings

class UpdateServerWithRegTokenWorkManager(appContext: Context, workerParams: WorkerParameters) : Worker(appContext, workerParams) {

    override fun doWork(): Result {
        var result: Result = Result.success()

        // The token is awaited on this worker thread and then compared with the stored
        // registration id, so the result returned below is the fetch's own.
        val task = FirebaseInstanceId.getInstance().instanceId
        try {
            Tasks.await(task)
        } catch (e: Exception) {
            // A failed fetch is handled below through the task's own exception.
        }
        if (task.isSuccessful) {
            val refreshedToken = task.result?.token
            val regToken = DeviceUtils.getRegistrationId()

            LogUtils.d("FCM Registration Token: " + refreshedToken)

            // TextUtils.equals treats two nulls as equal, so an unchanged or still-missing
            // token sends nothing.
            if (!TextUtils.equals(refreshedToken, regToken)) {
                // The new id is stored and the sent flag cleared before the service
                // starts, so the send stays marked pending until done.
                DeviceUtils.setRegistrationId(refreshedToken)

                // mark the token as not yet sent to the server
                Settings.getInstance().setObjectPreference("sentTokenToServer", false)
                // send the token to the server
                NotificationUtils.startRegService(applicationContext, "send_token", null)

                LogUtils.d("Refresh the FCM Token on the server...")
            }
        } else {
            Crashlytics.logException(task.exception)

            LogUtils.e("Failed to complete token refresh")

            result = Result.retry()
        }

        return result
    }

}
