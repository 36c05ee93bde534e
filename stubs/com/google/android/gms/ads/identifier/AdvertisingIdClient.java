package com.google.android.gms.ads.identifier;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

/**
 * Stand-in for Play services' advertising-ID client. There is no Play services process to ask, so
 * each install gets one random ID (UUID form, like the real one), made on first use and kept in
 * SharedPreferences.
 */
public class AdvertisingIdClient {

    private static final String PREFERENCES_NAME = "com.google.android.gms.ads.identifier.stand_in";
    private static final String ID_KEY = "advertising_id";

    private AdvertisingIdClient() {
    }

    /**
     * Play services throws IllegalStateException when this is called on the main thread; this stub
     * has no such check and reads SharedPreferences on any thread.
     */
    public static synchronized Info getAdvertisingIdInfo(Context context) {
        SharedPreferences preferences = context.getApplicationContext()
                .getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
        String id = preferences.getString(ID_KEY, null);
        if (id == null) {
            id = UUID.randomUUID().toString();
            preferences.edit().putString(ID_KEY, id).apply();
        }
        return new Info(id);
    }

    public static final class Info {

        private final String id;

        private Info(String id) {
            this.id = id;
        }

        public String getId() {
            return id;
        }
    }
}
