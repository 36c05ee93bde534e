package com.crashlytics.android;

import android.util.Log;

import io.fabric.sdk.android.Kit;

/**
 * Stand-in for the Crashlytics SDK (crash reporting), which is not served here. Nothing is sent
 * anywhere: every exception, log line and user key it is given is written to android.util.Log.
 */
public class Crashlytics extends Kit {

    private static final String TAG = "Crashlytics";

    /**
     * Callers pass task.getException() and the like, so null is accepted.
     */
    public static void logException(Throwable throwable) {
        Log.e(TAG, "logException: " + throwable, throwable);
    }

    public static void log(String message) {
        Log.i(TAG, "log: " + message);
    }

    public static void setUserIdentifier(String identifier) {
        Log.d(TAG, "setUserIdentifier: " + identifier);
    }

    public static void setUserEmail(String email) {
        Log.d(TAG, "setUserEmail: " + email);
    }

    public static void setUserName(String name) {
        Log.d(TAG, "setUserName: " + name);
    }

    public static void setString(String key, String value) {
        Log.d(TAG, "setString: " + key + " = " + value);
    }
}
