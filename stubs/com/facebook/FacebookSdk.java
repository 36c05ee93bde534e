package com.facebook;

import android.content.Context;
import android.util.Log;

/**
 * Stand-in for the Facebook SDK's entry point. There is no Facebook service here, so
 * initialisation is only logged.
 */
public final class FacebookSdk {

    private static final String TAG = "FacebookSdk";

    private FacebookSdk() {
    }

    public static void sdkInitialize(Context applicationContext) {
        Log.i(TAG, "sdkInitialize: " + applicationContext.getPackageName());
    }
}
