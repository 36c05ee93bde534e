/*
 * Forces a token refresh as a WorkManager job: marks the user's access token as expired, calls
 * User.refreshUserToken with a null callback, and always reports success without checking the
 * result.
 */
package us.calmelor.makemoneyonline.earncash.manager

import android.content.Context

import androidx.work.Worker
import androidx.work.WorkerParameters

import us.calmelor.makemoneyonline.earncash.entity.User
import us.calmelor.makemoneyonline.earncash.util.LogUtils

class RefreshTokenWorkManager(appContext: Context, workerParams: WorkerParameters) : Worker(appContext, workerParams) {

    override fun doWork(): Result {
        User.getInstance().setAccessTokenAsExpired(true)
        User.getInstance().refreshUserToken(applicationContext, null)
        LogUtils.d("Refresh Token...")

        return Result.success()
    }
}
