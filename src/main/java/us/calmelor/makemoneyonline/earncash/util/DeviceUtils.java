/*
 * Collects device facts and per-install ids for the rest of the app. The ids come from stored
 * preferences, the platform and Play services. Version text is turned into comparable numbers, and
 * the installed-package and VPN checks are backed by the package and connectivity services. Only
 * the advertising id is instance state, cached in the singleton from getInstance. Everything else
 * is static and reads Settings or App's context fresh on each call, except the in-process fallback
 * device id.
 */
package us.calmelor.makemoneyonline.earncash.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.os.Build;
import android.provider.Settings.Secure;

import com.crashlytics.android.Crashlytics;
import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;

import org.apache.commons.lang3.StringUtils;

import us.calmelor.makemoneyonline.earncash.App;
import us.calmelor.makemoneyonline.earncash.fcm.Config;

/**
 * Device facts (ids, OS version, installed apps, network) and the ids stored for this install.
 */
public class DeviceUtils {
    /**
     * Created on the first getInstance call. Its only state is the gaid cache.
     */
    private static DeviceUtils INSTANCE = null;

    /**
     * Used by getDeviceID while nothing is stored and the device has no ANDROID_ID, so one process
     * always reports the same id.
     */
    private static String fallbackDeviceId = null;

    /**
     * The advertising id once a lookup returned one.
     */
    private String gaid = null;

    /**
     * Share targets; None means no particular app.
     */
    public enum Application {
        None(null),
        Facebook("com.facebook.katana"),
        Facebook_Messenger("com.facebook.orca"),
        Twitter("com.twitter.android"),
        WhatsApp("com.whatsapp"),
        Google_Plus("com.google.android.apps.plus");

        private final String packageName;

        Application(String packageName) {
            this.packageName = packageName;
        }

        public String getPackageName() {
            return packageName;
        }
    }

    public static DeviceUtils getInstance() {
        if (INSTANCE == null) {
            synchronized (DeviceUtils.class) {
                if (INSTANCE == null) {
                    INSTANCE = new DeviceUtils();
                }
            }
        }
        return INSTANCE;
    }

    /**
     * The Google advertising id, or "" when there is none. The lookup blocks, so call it off the
     * main thread; a found id is kept for later calls.
     */
    public String getGAID() {
        if (StringUtils.isEmpty(gaid)) {
            try {
                // Any failure, such as Play services being absent, is logged and leaves gaid null,
                // so the next call tries again. Only a non-empty id stops later lookups.
                gaid = AdvertisingIdClient.getAdvertisingIdInfo(App.getAppContext()).getId();
            } catch (Exception e) {
                Crashlytics.logException(e);
                LogUtils.e(e.getMessage());
            }
        }
        return gaid == null ? "" : gaid;
    }

    /**
     * The id stored under "device_id_token". Before one is stored it falls back to the device's
     * ANDROID_ID, or to a random id kept for the life of the process.
     */
    public static String getDeviceID() {
        // The stored value must be a String, or this cast throws ClassCastException. A non-empty
        // stored id always takes priority over the fallbacks.
        String deviceId = (String) Settings.getInstance().getObjectPreference(Config.INITIALIZE_DEVICE_ID_TOKEN_KEY, "");
        if (!StringUtils.isEmpty(deviceId)) {
            return deviceId;
        }

        // Used only while nothing is stored. This value is not saved, so it is re-read each call.
        deviceId = Secure.getString(App.getAppContext().getContentResolver(), Secure.ANDROID_ID);
        if (!StringUtils.isEmpty(deviceId)) {
            return deviceId;
        }

        // The lock makes concurrent first callers share one UUID. The id is not saved, so a new
        // process gets a new one.
        synchronized (DeviceUtils.class) {
            if (fallbackDeviceId == null) {
                fallbackDeviceId = UUID.randomUUID().toString();
            }
            return fallbackDeviceId;
        }
    }

    public static void setDeviceId(String deviceId) {
        // Once a non-empty id is stored, getDeviceID returns it from then on.
        Settings.getInstance().setObjectPreference(Config.INITIALIZE_DEVICE_ID_TOKEN_KEY, deviceId);
    }

    /**
     * The push registration id stored under "fcm_token", "" when none is stored.
     */
    public static String getRegistrationId() {
        return (String) Settings.getInstance().getObjectPreference(Config.FCM_TOKEN_KEY, "");
    }

    public static void setRegistrationId(String registrationId) {
        Settings.getInstance().setObjectPreference(Config.FCM_TOKEN_KEY, registrationId);
    }

    /**
     * The OS release, e.g. "8.1.0".
     */
    public static String getOsVersion() {
        return Build.VERSION.RELEASE;
    }

    /**
     * Turns a version string into a number that compares like the version. A third part is folded
     * into the fraction, as entity.User does for the device SDK: "8.1.0" gives 8.1, "7.1.2" gives
     * 7.12, "10" gives 10.0. Text that still is no number gives -1.
     */
    public static double convertStrOsVersionToDouble(String version) {
        try {
            if (StringUtils.countMatches(version, ".") >= 2) {
                int firstDot = version.indexOf(".");
                version = version.substring(0, firstDot + 1) + StringUtils.remove(version.substring(firstDot + 1), '.');
            }
            // trim removes spaces only around the whole string. A space inside, as in "8. 1",
            // makes the parse fail, so it gives -1.
            return Double.parseDouble(version.trim());
        } catch (Exception e) {
            Crashlytics.logException(e);
            return -1;
        }
    }

    /**
     * True when one of the device's networks is a VPN.
     */
    public static boolean isVPNActive(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no connectivity service, a VPN is reported as not active.
        if (connectivityManager == null) {
            return false;
        }

        for (Network network : connectivityManager.getAllNetworks()) {
            NetworkCapabilities capabilities = connectivityManager.getNetworkCapabilities(network);
            // getNetworkCapabilities returns null for a network that went away during the loop, so
            // that network is skipped. The first VPN found ends the search.
            if (capabilities != null && capabilities.hasTransport(NetworkCapabilities.TRANSPORT_VPN)) {
                return true;
            }
        }
        return false;
    }

    public static boolean isGooglePlayServicesAvailable() {
        // Any result other than SUCCESS, such as a required update, counts as unavailable.
        return GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(App.getAppContext()) == ConnectionResult.SUCCESS;
    }

    /**
     * True for a large or extra-large screen.
     */
    public static boolean isTablet() {
        // The mask keeps only the size bits. LARGE is 3 and XLARGE is 4, so the >= test below
        // accepts both.
        int screenSize = App.getAppContext().getResources().getConfiguration().screenLayout
                & Configuration.SCREENLAYOUT_SIZE_MASK;
        return screenSize >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }

    public static boolean isAppInstalledOnDevice(Context context, String packageName) {
        try {
            // Package visibility rules on newer Android releases apply here, so a package hidden
            // from this app reads as not installed.
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * Instance form of isAppInstalledOnDevice, with the same result.
     */
    public boolean isPackageInstalled(Context context, String packageName) {
        return isAppInstalledOnDevice(context, packageName);
    }

    /**
     * Starts the launcher activity of an installed package; does nothing when it has none.
     */
    public void openPackageNameInstalled(Context context, String packageName) {
        // Returns null for a package that has no launcher activity, or one that is not installed.
        Intent launchIntent = context.getPackageManager().getLaunchIntentForPackage(packageName);
        if (launchIntent != null) {
            // Needed because the context may not be an Activity, and starting an activity from a
            // non-activity context requires a new task.
            launchIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(launchIntent);
        }
    }

    public static List<String> getInstalledPackages(Context context) {
        List<String> packageNames = new ArrayList<>();
        // Flags 0 requests only the basic package info. The same visibility limits decide which
        // packages appear.
        for (PackageInfo packageInfo : context.getPackageManager().getInstalledPackages(0)) {
            packageNames.add(packageInfo.packageName);
        }
        return packageNames;
    }

    /**
     * Checks the installed packages against the blacklist stored under "fraud_apps". On a match
     * it shows the fraud popup (posted to the UI thread) when the context is an activity, and
     * returns true.
     */
    public static boolean isFraudAppRunning(final Context context) {
        if (context == null) {
            return false;
        }

        // The empty default means nothing is flagged before a blacklist has been stored. The cast
        // is unchecked, so the stored value must be a set of strings.
        Set<String> fraudApps = (Set<String>) Settings.getInstance().getObjectPreference(Config.FRAUD_APPS_SET_KEY, new HashSet<String>());
        for (String packageName : getInstalledPackages(context)) {
            // Exact package-name match only. The first match ends the scan.
            if (fraudApps.contains(packageName)) {
                if (context instanceof Activity) {
                    // The popup is shown only for an activity context, but true is returned either
                    // way.
                    SystemUtils.getInstance().runOnUIThread(() -> DialogUtils.showNoFraudAppAllowedPopup(context));
                }
                return true;
            }
        }
        return false;
    }
}
