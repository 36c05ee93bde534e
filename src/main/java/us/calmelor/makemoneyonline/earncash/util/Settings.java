/*
 * Lazily created singleton over the app's default SharedPreferences that stores and reads values
 * by their runtime type. setObjectPreference and removeObjectPreference commit synchronously,
 * while clearAll applies asynchronously.
 */
package us.calmelor.makemoneyonline.earncash.util;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import java.util.Set;

import us.calmelor.makemoneyonline.earncash.App;

public class Settings {
    private SharedPreferences prefs;
    /**
     * Kept between calls: setObjectPreference replaces it each time, while clearAll and
     * removeObjectPreference reuse the current one.
     */
    private SharedPreferences.Editor prefsEditor;
    private static Settings INSTANCE;

    public static String RESET_PASSWORD_KEY = "reset_password_with_email";

    public Settings() {
        prefs = PreferenceManager.getDefaultSharedPreferences(App.getAppContext());
        prefsEditor = prefs.edit();
    }

    /**
     * Creates the instance on the first call under the class lock; later calls return the same
     * one.
     */
    public static Settings getInstance() {
        if (INSTANCE == null) {
            synchronized (Settings.class) {
                if (INSTANCE == null) {
                    INSTANCE = new Settings();
                }
            }

        }
        return INSTANCE;
    }

    public boolean contains(String key) {
        return prefs.contains(key);
    }

    /**
     * Chooses the typed put from the value's class, so 5 goes to putInt and 5L goes to putLong. A
     * value of any other type, or null, adds nothing, though commit still runs.
     */
    public void setObjectPreference(String key, Object value) {
        prefsEditor = prefs.edit();
        if (value instanceof Boolean) {
            prefsEditor.putBoolean(key, (boolean) value);
        } else if (value instanceof Float) {
            prefsEditor.putFloat(key, (float) value);
        } else if (value instanceof Integer) {
            prefsEditor.putInt(key, (int) value);
        } else if (value instanceof Long) {
            prefsEditor.putLong(key, (long) value);
        } else if (value instanceof String) {
            prefsEditor.putString(key, (String) value);
        } else if (value instanceof Set) {
            prefsEditor.putStringSet(key, (Set<String>) value);
        }
        prefsEditor.commit();
    }

    /**
     * The default's class decides which getter runs, so reading a key stored as an int with a Long
     * default throws ClassCastException. A null default or one of an unsupported type is returned
     * unchanged.
     */
    public Object getObjectPreference(String key, Object defValue) {
        if (defValue instanceof Boolean) {
            return prefs.getBoolean(key, (boolean) defValue);
        } else if (defValue instanceof Float) {
            return prefs.getFloat(key, (float) defValue);
        } else if (defValue instanceof Integer) {
            return prefs.getInt(key, (int) defValue);
        } else if (defValue instanceof Long) {
            return prefs.getLong(key, (long) defValue);
        } else if (defValue instanceof String) {
            return prefs.getString(key, (String) defValue);
        } else if (defValue instanceof Set) {
            return prefs.getStringSet(key, (Set<String>) defValue);
        }
        return defValue;
    }

    public void clearAll() {
        // Removes every key in the default preferences once the edit is applied.
        prefsEditor.clear().apply();
    }

    public void removeObjectPreference(String key) { prefsEditor.remove(key).commit();}

}
