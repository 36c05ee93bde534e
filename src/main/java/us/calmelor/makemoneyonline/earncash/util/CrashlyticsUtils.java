/*
 * Tags crash reports with the signed-in user's id, email, display name and country code, plus the
 * device id, through a lazily created singleton.
 */
package us.calmelor.makemoneyonline.earncash.util;

import com.crashlytics.android.Crashlytics;

import us.calmelor.makemoneyonline.earncash.domain.User;

public class CrashlyticsUtils {
    private static CrashlyticsUtils INSTANCE = null;

    public static CrashlyticsUtils getInstance() {
        if (INSTANCE == null) {
            synchronized (CrashlyticsUtils.class) {
                if (INSTANCE == null) {
                    INSTANCE = new CrashlyticsUtils();
                }
            }
        }
        return INSTANCE;
    }

    public void setUserInfo(User user) {
        Crashlytics.setUserIdentifier(String.valueOf(user.getId()));
        Crashlytics.setUserEmail(user.getEmail());
        String name = null;
        // If either name part is present the name is "first last", with a missing part printed as
        // null; only when both parts are null is the name Guest.
        if(user.getFirstName() != null || user.getLastName() != null) {
            name = user.getFirstName() + " " + user.getLastName();
        }
        else {
            name = "Guest";
        }
        Crashlytics.setUserName(name);

        Crashlytics.setString("Country code", user.getCountryCode());

        Crashlytics.setString("Dev id", DeviceUtils.getDeviceID());
    }
}
