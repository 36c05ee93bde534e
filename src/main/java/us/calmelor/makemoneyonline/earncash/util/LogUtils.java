package us.calmelor.makemoneyonline.earncash.util;

import android.util.Log;

/**
 * Static logging under one tag. A null message is logged as "null", since android.util.Log
 * rejects null text.
 */
public class LogUtils {

    private static final String TAG = "EarnCash";

    public static void d(String message) {
        Log.d(TAG, String.valueOf(message));
    }

    public static void e(String message) {
        Log.e(TAG, String.valueOf(message));
    }

    public static void i(String message) {
        Log.i(TAG, String.valueOf(message));
    }

    public static void wtf(String message) {
        Log.wtf(TAG, String.valueOf(message));
    }
}
