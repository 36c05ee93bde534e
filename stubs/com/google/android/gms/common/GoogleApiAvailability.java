package com.google.android.gms.common;

import android.content.Context;

/**
 * Stand-in for Play services' availability check. The stand-in Play services APIs are always
 * there, so Play services count as available (ConnectionResult.SUCCESS).
 */
public class GoogleApiAvailability {

    private static GoogleApiAvailability instance;

    private GoogleApiAvailability() {
    }

    public static synchronized GoogleApiAvailability getInstance() {
        if (instance == null) {
            instance = new GoogleApiAvailability();
        }
        return instance;
    }

    public int isGooglePlayServicesAvailable(Context context) {
        // The context is ignored. The real check looks at the installed Play services and can
        // return codes such as SERVICE_MISSING.
        return ConnectionResult.SUCCESS;
    }
}
