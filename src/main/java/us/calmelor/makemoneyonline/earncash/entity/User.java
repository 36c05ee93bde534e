/*
 * Keeps the signed-in account's profile, balance, offer counts, tokens and flags in key/value
 * preferences through Settings, and builds every account-related network request from those stored
 * values. The single shared instance is reached through getInstance, and save copies a server user
 * object into the preferences after a sign-in or sync. Most request methods first check the stored
 * synced flag and return without calling the listener when it does not allow the request. When a
 * request is sent, its payload carries the stored access and refresh tokens and, for some
 * requests, the device ID, and goes to NetworkManager.executeRequestAsync with a request ID. Two
 * static helpers open Android share intents for a referral code.
 */
package us.calmelor.makemoneyonline.earncash.entity;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Parcelable;
import android.widget.Toast;

import com.crashlytics.android.Crashlytics;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

import us.calmelor.makemoneyonline.earncash.listener.IDataResponseEventListener;
import us.calmelor.makemoneyonline.earncash.network.NetworkManager;
import us.calmelor.makemoneyonline.earncash.network.request.get.RequestGetCountryFromFreeGeoIp;
import us.calmelor.makemoneyonline.earncash.network.request.get.RequestGetCountryFromGoogleMaps;
import us.calmelor.makemoneyonline.earncash.network.request.post.RequestBalance;
import us.calmelor.makemoneyonline.earncash.network.request.post.RequestChangeLocation;
import us.calmelor.makemoneyonline.earncash.network.request.post.RequestCheckUpdate;
import us.calmelor.makemoneyonline.earncash.network.request.post.RequestCreateAction;
import us.calmelor.makemoneyonline.earncash.network.request.post.RequestCreateFCM;
import us.calmelor.makemoneyonline.earncash.network.request.post.RequestCreateReferral;
import us.calmelor.makemoneyonline.earncash.network.request.post.RequestCreateWithdraw;
import us.calmelor.makemoneyonline.earncash.network.request.post.RequestDeleteApp;
import us.calmelor.makemoneyonline.earncash.network.request.post.RequestFacebookSignIn;
import us.calmelor.makemoneyonline.earncash.network.request.post.RequestFlexiblePopup;
import us.calmelor.makemoneyonline.earncash.network.request.post.RequestForgotPassword;
import us.calmelor.makemoneyonline.earncash.network.request.post.RequestGoogleSignIn;
import us.calmelor.makemoneyonline.earncash.network.request.post.RequestRefreshToken;
import us.calmelor.makemoneyonline.earncash.network.request.post.RequestResetPassword;
import us.calmelor.makemoneyonline.earncash.network.request.post.RequestShare;
import us.calmelor.makemoneyonline.earncash.network.request.post.RequestSignIn;
import us.calmelor.makemoneyonline.earncash.network.request.post.RequestSignOut;
import us.calmelor.makemoneyonline.earncash.network.request.post.RequestSignUp;
import us.calmelor.makemoneyonline.earncash.network.request.post.RequestSyncAccount;
import us.calmelor.makemoneyonline.earncash.network.request.post.RequestUserActions;
import us.calmelor.makemoneyonline.earncash.network.request.post.RequestUserWithdraws;
import us.calmelor.makemoneyonline.earncash.network.request.post.RequestVerifyToken;
import us.calmelor.makemoneyonline.earncash.util.AppUtils;
import us.calmelor.makemoneyonline.earncash.util.CrashlyticsUtils;
import us.calmelor.makemoneyonline.earncash.util.DeviceUtils;
import us.calmelor.makemoneyonline.earncash.util.LogUtils;
import us.calmelor.makemoneyonline.earncash.util.Settings;

public class User {

    public static final String UserPREFERENCES = "UserPrefs";
    /**
     * Created lazily by getInstance; the object holds only the expired-token flag, since every
     * other value lives in Settings preferences.
     */
    private static User INSTANCE;
    private static String TAG = "User";
    // preference's keys for User data
    private static String USER_ID_KEY = "user_id";
    private static String USER_REF_ID_KEY = "user_ref_id";
    private static String USER_FIRST_NAME_KEY = "user_first_name";
    private static String USER_LAST_NAME_KEY = "user_last_name";
    private static String USER_ACCESS_TOKEN_KEY = "user_access_token";
    private static String USER_REFRESH_TOKEN_KEY = "user_refresh_token";
    private static String USER_MONEY_KEY = "user_money";
    private static String USER_CURRENT_OFFERS_KEY = "user_current_offers";
    private static String USER_TOTAL_OFFERS_KEY = "user_total_offers";
    private static String USER_REFERRALS_KEY = "user_referrals";
    private static String USER_IMAGE_URL_KEY = "user_image_url";
    private static String USER_EMAIL_KEY = "user_email";
    private static String USER_DEVICE_SDK_KEY = "user_device_sdk";
    private static String USER_SYNC_KEY = "is_user_sync";
    private static String USER_CODE_REDEEMED_KEY = "user_code_redeemed";
    private static String USER_CONTACT_SUPPORT_KEY = "user_contact_support";
    private static String USER_ABLE_WITHDRAW_KEY = "user_able_withdraw";
    public static String USER_COUNTRY_CODE_KEY = "user_country_code";
    /**
     * Sentinel returned by getCountryCode when no country is stored; it is nine characters long,
     * so setCountryCode never stores it.
     */
    private static String WORLDWIDE = "WORLDWIDE";
    private static final String USER_HAVE_SEEN_FIRST_DAILY_PUSH = "user_seen_daily_push";
    /**
     * Held only in memory, unlike every other user value, so it starts as false in each new
     * process and is not written to the preferences.
     */
    private boolean isAccessTokenExpired;

    /**
     * The first check avoids locking once the instance exists, and the second check inside the
     * class lock stops two threads that both saw null from creating two instances.
     */
    public static User getInstance() {
        if (INSTANCE == null) {
            synchronized (User.class) {
                if (INSTANCE == null) {
                    INSTANCE = new User();
                }
            }
        }
        return INSTANCE;
    }

    /**
     * Copies the server's user object into the preferences and marks the account as synced, so the
     * isSynced-gated request methods below start sending requests. Any exception from a getter or
     * setter skips all remaining steps, so the tokens, which are written last, are not stored in
     * that case.
     */
    public void save(us.calmelor.makemoneyonline.earncash.domain.User user) {
        try {
            setUserID(user.getId());
            setUserEmail(user.getEmail());
            // A null first name, last name or image URL leaves the value already stored in place
            // instead of overwriting it.
            if (user.getFirstName() != null) setFirstName(user.getFirstName());
            if (user.getLastName() != null) setLastName(user.getLastName());
            if (user.getImageUrl() != null) setImageUrl(user.getImageUrl());
            setRefID(user.getRefId());
            // This flag is the gate for the request methods. Setting it here, before the tokens
            // are written, means a failure further down can leave the account marked as synced
            // with old or empty tokens.
            setAsSynced(true);
            setMoney(user.getTotal());
            setCurrentCompletedOffers(user.getCurrentUnusedOffers());
            setTotalCompletedOffers(user.getCompletedOffers());
            // The OS release string is turned into a number by setDeviceSDK; for example, "7.1.2"
            // is stored as 7.12.
            setDeviceSDK(Build.VERSION.RELEASE);
            // When the server sends no country, the currently stored code is passed back in. If
            // nothing is stored, that value is "WORLDWIDE", which setCountryCode rejects because
            // its length is not 2, so the stored preference stays unset.
            setCountryCode(user.getCountryCode() != null ? user.getCountryCode() : getCountryCode());
            setMoney(user.getTotal());
            if (getDeviceSDK() == 0) { //set the device sdk value
                setDeviceSDK(Build.VERSION.RELEASE);
            }
            // Tokens are stored last, after the profile fields. Later requests read them back
            // through getAccessToken and getRefreshToken.
            setAccessToken(user.getAccessToken());
            setRefreshToken(user.getRefreshToken());

            CrashlyticsUtils.getInstance().setUserInfo(user);
        } catch (Exception e) {
            Crashlytics.logException(e);
            LogUtils.e("Exception while saving User to DB : " + e);
        }
    }

    /**
     * open the facebook app to send a referral
     *
     * @param refCode referral code
     */
    public static void onFacebookShare(Context context, String refCode, List<DeviceUtils.Application> apps) {
        // Builds one ACTION_SEND intent for the Facebook app and one for Messenger, both carrying
        // the referral code as plain text. Only the intents whose app appears in the apps list are
        // offered.
        Intent facebookIntent = new Intent(Intent.ACTION_SEND);
        facebookIntent.setPackage("com.facebook.katana");
        facebookIntent.putExtra(Intent.EXTRA_TEXT, refCode);
        facebookIntent.setType("text/plain");
        Intent messengerIntent = new Intent(Intent.ACTION_SEND);
        messengerIntent.setPackage("com.facebook.orca");
        messengerIntent.setType("text/plain");
        messengerIntent.putExtra(Intent.EXTRA_TEXT, refCode);
        List<Intent> intents = new ArrayList<>();
        // Precondition: apps must contain Facebook or Facebook_Messenger. With neither, the list
        // stays empty and remove(0) below throws IndexOutOfBoundsException.
        if (apps.contains(DeviceUtils.Application.Facebook))
            intents.add(facebookIntent);
        if (apps.contains(DeviceUtils.Application.Facebook_Messenger))
            intents.add(messengerIntent);
        // The first intent becomes the chooser's main target, and the remaining one is passed
        // through EXTRA_INITIAL_INTENTS as an extra option. With both apps installed, Facebook is
        // the main target and Messenger is listed beside it.
        Intent shareIntent = Intent.createChooser(
                intents.remove(0),   // Remove and return first
                "facebook share");       // chooser title
        // Add the rest of the intents
        shareIntent.putExtra(
                Intent.EXTRA_INITIAL_INTENTS,
                intents.toArray(new Parcelable[0]));
        // This call is not wrapped in a try block, so an exception from startActivity reaches the
        // caller.
        context.startActivity(shareIntent);

    }

    /**
     * share the referral code with specific application
     *
     * @param context      current context
     * @param application  target applications
     * @param googleString unused
     * @param twitterString unused
     * @param refCode      referral code
     */
    public static void ShareWithSpecificApp(Context context, DeviceUtils.Application application, String googleString, String twitterString, String refCode) {
        try {
            // A package is pinned for each known application so the text goes straight to that
            // app, without a chooser.
            Intent shareIntent = new Intent(Intent.ACTION_SEND);
            switch (application) {
                case Facebook: {
                    shareIntent.setPackage("com.facebook.katana");
                    break;
                }
                case Twitter: {
                    shareIntent.setPackage("com.twitter.android");
                    break;
                }
                case WhatsApp: {
                    shareIntent.setPackage("com.whatsapp");
                    break;
                }
                case Google_Plus: {
                    shareIntent.setPackage("com.google.android.apps.plus");
                    break;
                }
                case Facebook_Messenger: {
                    shareIntent.setPackage("com.facebook.orca");
                    break;
                }
                // For any other application no package is set, so the system resolves the
                // plain-text send intent against any app that accepts it.
                default:
                    break;
            }
            shareIntent.setType("text/plain");
            shareIntent.putExtra(Intent.EXTRA_TEXT, refCode);
            context.startActivity(shareIntent);
        } catch (Exception e) {
            Crashlytics.logException(e);
            AppUtils.showToast(context, application.name() + " not Installed", Toast.LENGTH_SHORT);
        }
    }

    /**
     * Setter for user ID
     *
     * @param id user ID
     */
    public void setUserID(int id) {
        Settings.getInstance().setObjectPreference(USER_ID_KEY, id);
    }

    /**
     * Getter for user ID
     *
     * @return user ID
     */
    public int getUserID() {
        // A result of 0 means no ID has been stored; isLoggedOut treats any value above 0 as an
        // account that existed on this device.
        return (int) Settings.getInstance().getObjectPreference(USER_ID_KEY, 0);
    }

    /**
     * Getter for user Email Address
     *
     * @return user email address
     */
    public String getUserEmail() {
        return (String) Settings.getInstance().getObjectPreference(USER_EMAIL_KEY, "");
    }

    /**
     * Setter for user Email Address
     *
     * @param email user email address
     */
    private void setUserEmail(String email) {
        Settings.getInstance().setObjectPreference(USER_EMAIL_KEY, email);
    }

    public void setCountryCode(String code) {
        // Only codes of exactly two characters are stored; any other length is silently ignored.
        // The argument must not be null, because length() is called on it.
        if (code.length() == 2)
            Settings.getInstance().setObjectPreference(USER_COUNTRY_CODE_KEY, code);
    }

    public String getCountryCode() {
        // The returned value is either a two-letter code or the WORLDWIDE sentinel, which
        // handleLocationRefresh checks for.
        return (String) Settings.getInstance().getObjectPreference(USER_COUNTRY_CODE_KEY, WORLDWIDE);
    }

    /**
     * Setter for user logged in state
     *
     * @param sync logged in state
     */
    public void setAsSynced(boolean sync) {
        // Acts as the logged-in flag: most request methods below return early when it is false,
        // and verifyResetToken returns early when it is true.
        Settings.getInstance().setObjectPreference(USER_SYNC_KEY, sync);
    }

    /**
     * Getter for user logged in state
     *
     * @return user logged in state
     */
    public boolean isSynced() {
        return (boolean) Settings.getInstance().getObjectPreference(USER_SYNC_KEY, false);
    }

    /**
     * Setter for user money
     *
     * @param money amount of money
     */
    public void setMoney(double money) {
        // The balance is stored as its decimal string, for example 12.5 becomes "12.5", and
        // getMoney parses it back.
        Settings.getInstance().setObjectPreference(USER_MONEY_KEY, String.valueOf(money));
    }

    /**
     * Getter for user money
     *
     * @return amount of money
     */
    public double getMoney() {
        double money = .0;
        try {
            // A stored string that does not parse is reported to Crashlytics, and the method
            // returns 0.0 instead of throwing.
            money = Double.valueOf((String) Settings.getInstance().getObjectPreference(USER_MONEY_KEY, "0.0"));
        } catch (NumberFormatException e) {
            Crashlytics.logException(e);
        }
        return money;
    }

    /**
     * Setter for current count of completed offers by the user
     *
     * @param offers current count of completed offers
     */
    public void setCurrentCompletedOffers(int offers) {
        Settings.getInstance().setObjectPreference(USER_CURRENT_OFFERS_KEY, offers);
    }

    /**
     * Getter for current count of completed offers by the user
     *
     * @return current count of completed offers
     */
    public int getCurrentCompletedOffers() {
        return (int) Settings.getInstance().getObjectPreference(USER_CURRENT_OFFERS_KEY, 0);
    }

    /**
     * Setter for total count of completed offers by the user
     *
     * @param offers total completed offers
     */
    private void setTotalCompletedOffers(int offers) {
        Settings.getInstance().setObjectPreference(USER_TOTAL_OFFERS_KEY, offers);
    }

    /**
     * Getter for total comleted offers by the user
     *
     * @return total completed offers
     */
    public int getTotalCompletedOffers() {
        return (int) Settings.getInstance().getObjectPreference(USER_TOTAL_OFFERS_KEY, 0);
    }

    /**
     * Setter for the total number of referred users by the user
     *
     * @param referrals number of referred users
     */
    public void setReferrals(int referrals) {
        Settings.getInstance().setObjectPreference(USER_REFERRALS_KEY, referrals);
    }

    /**
     * Getter for the total number of referred users by teh user
     *
     * @return number of referred users
     */
    public int getReferrals() {
        return (int) Settings.getInstance().getObjectPreference(USER_REFERRALS_KEY, 0);
    }

    /**
     * Setter for user image url
     *
     * @param url user image url
     */
    private void setImageUrl(String url) {
        Settings.getInstance().setObjectPreference(USER_IMAGE_URL_KEY, url);
    }

    /**
     * Getter for user image url
     *
     * @return user image url
     */
    public String getImageUrl() {
        return (String) Settings.getInstance().getObjectPreference(USER_IMAGE_URL_KEY, "");
    }

    /**
     * Setter for the device sdk version
     *
     * @param version OS release version string
     */
    private void setDeviceSDK(String version) {
        // With two or more dots, only the last dot is removed so the text parses as one number:
        // "7.1.2" becomes "7.12" and "4.4.4" becomes "4.44". "8.0" and "10" are left as they are
        // and give 8.0 and 10.0.
        if (StringUtils.countMatches(version, ".") >= 2) {
            int index = version.lastIndexOf(".");
            version = version.substring(0, index) + version.substring(index + 1);
        }
        // Float.valueOf throws NumberFormatException for a release string that is not numeric
        // after the dot removal, and the value is stored as a Float.
        Settings.getInstance().setObjectPreference(USER_DEVICE_SDK_KEY, Float.valueOf(version));
    }

    /**
     * Getter for the device sdk version
     *
     * @return the version number
     */
    private double getDeviceSDK() {
        return (Double) Settings.getInstance().getObjectPreference(USER_DEVICE_SDK_KEY, 0.0);
    }

    /**
     * Getter for referral ID
     *
     * @return referral ID
     */
    public String getRefID() {
        return (String) Settings.getInstance().getObjectPreference(USER_REF_ID_KEY, "");
    }

    /**
     * Setter for the referral ID
     *
     * @param refID referral ID
     */
    private void setRefID(String refID) {
        Settings.getInstance().setObjectPreference(USER_REF_ID_KEY, refID);
    }

    /**
     * Setter for the first name
     *
     * @param name first name
     */
    private void setFirstName(String name) {
        Settings.getInstance().setObjectPreference(USER_FIRST_NAME_KEY, name);
    }

    /**
     * Getter for first name
     *
     * @return first name
     */
    public String getFirstName() {
        return (String) Settings.getInstance().getObjectPreference(USER_FIRST_NAME_KEY, "");
    }

    /**
     * Setter for last name
     *
     * @param name last name
     */
    private void setLastName(String name) {
        Settings.getInstance().setObjectPreference(USER_LAST_NAME_KEY, name);
    }

    /**
     * Getter for last name
     *
     * @return last name
     */
    public String getLastName() {
        return (String) Settings.getInstance().getObjectPreference(USER_LAST_NAME_KEY, "");
    }

    /**
     * Setter for access token
     *
     * @param accessToken new access token
     */
    public void setAccessToken(String accessToken) {
        Settings.getInstance().setObjectPreference(USER_ACCESS_TOKEN_KEY, accessToken);
    }

    /**
     * Getter for accessToken
     *
     * @return accessToken
     */
    public String getAccessToken() {
        return (String) Settings.getInstance().getObjectPreference(USER_ACCESS_TOKEN_KEY, "");
    }

    public void setAccessTokenAsExpired(boolean isExpired) {
        // Setting this flag does not clear or refresh the stored tokens; refreshUserToken has to
        // be called separately.
        this.isAccessTokenExpired = isExpired;
    }

    public boolean isAccessTokenExpired() {
        return this.isAccessTokenExpired;
    }

    /**
     * Setter for refresh token
     *
     * @param refreshToken new refresh token
     */
    public void setRefreshToken(String refreshToken) {
        Settings.getInstance().setObjectPreference(USER_REFRESH_TOKEN_KEY, refreshToken);
    }

    /**
     * Getter for refresh token
     *
     * @return refresh token
     */
    public String getRefreshToken() {
        return (String) Settings.getInstance().getObjectPreference(USER_REFRESH_TOKEN_KEY, "");
    }

    /**
     * Getter for refCode Redeemed state
     *
     * @return refCode Redeemed state
     */
    public boolean isRefCodeRedeemed() {
        return (boolean) Settings.getInstance().getObjectPreference(USER_CODE_REDEEMED_KEY, false);
    }

    /**
     * Setter for refCode Redeemed state
     */
    public void setRefCodeAsRedeemed() {
        Settings.getInstance().setObjectPreference(USER_CODE_REDEEMED_KEY, true);
    }

    public boolean isAbleToWithdraw() {
        // Defaults to true, so withdrawing is allowed until something stores false.
        return (boolean) Settings.getInstance().getObjectPreference(USER_ABLE_WITHDRAW_KEY, true);
    }

    public void setIsAbleToWithdraw(boolean enable) {
        Settings.getInstance().setObjectPreference(USER_ABLE_WITHDRAW_KEY, enable);
    }

    public boolean shouldContactSupport() {
        return (boolean) Settings.getInstance().getObjectPreference(USER_CONTACT_SUPPORT_KEY, false);
    }

    public void setIsShouldContactSupport(boolean value) {
        Settings.getInstance().setObjectPreference(USER_CONTACT_SUPPORT_KEY, value);
    }

    public boolean isLoggedOut() {
        // True when a user ID was stored earlier but the synced flag is now false. A device that
        // never signed in has ID 0 and is not reported as logged out.
        return ! isSynced() && getUserID() > 0;
    }

    public void setFirstDailyPushAsSeen() {
        Settings.getInstance().setObjectPreference(USER_HAVE_SEEN_FIRST_DAILY_PUSH, true);
    }

    public boolean haveSeenFirstDailyPush() {
        return (boolean) Settings.getInstance().getObjectPreference(USER_HAVE_SEEN_FIRST_DAILY_PUSH, false);
    }

    public void handleLocationRefresh(Context context, IDataResponseEventListener listener) {
        // Asks the geo-IP service for a country only while no country code is stored and
        // DeviceUtils reports no active VPN. Otherwise nothing is sent and the listener is never
        // called.
        if (StringUtils.equals(getCountryCode(), WORLDWIDE) && !DeviceUtils.isVPNActive(context))
            NetworkManager.executeRequestAsync(context, listener, NetworkManager.RequestId.GetCountryFromFreeGeoIp, (new RequestGetCountryFromFreeGeoIp()).new Data());
    }

    public void getCountryCodeFromGoogleMaps(Context context, String lat, String lng, IDataResponseEventListener listener) {
        // No synced check is done here. The coordinates are passed on as the given strings, and
        // the listener receives the result, which this class does not store.
        RequestGetCountryFromGoogleMaps.Data data = (new RequestGetCountryFromGoogleMaps()).new Data(lat, lng);
        NetworkManager.executeRequestAsync(context, listener, NetworkManager.RequestId.GetCountryFromGoogleMaps, data);
    }

    public void changeLocation(Context context, String option, IDataResponseEventListener listener) {
        // When not synced, the method returns without a request or a listener callback. Callers
        // waiting on the listener must allow for that silent return.
        if (! isSynced())
            return;
        RequestChangeLocation.Data data = (new RequestChangeLocation()).new Data(getAccessToken(), getRefreshToken(), DeviceUtils.getDeviceID(), option);
        NetworkManager.executeRequestAsync(context, listener, NetworkManager.RequestId.PostChangeLocation, data);
    }

    public void signUp(Context context, String email, String password, IDataResponseEventListener listener) {
        RequestSignUp.Data data = (new RequestSignUp()).new Data(email, password);
        NetworkManager.executeRequestAsync(context, listener, NetworkManager.RequestId.PostSignUp, data);
    }

    public void sendReferralCode(Context context, String code, IDataResponseEventListener listener) {
        if (! isSynced())
            return;
        RequestCreateReferral.Data data = (new RequestCreateReferral()).new Data(getAccessToken(), getRefreshToken(), code);
        NetworkManager.executeRequestAsync(context, listener, NetworkManager.RequestId.PostCreateReferral, data);
    }

    public void sendResetLink(Context context, String email, IDataResponseEventListener listener) {
        RequestForgotPassword.Data data = (new RequestForgotPassword()).new Data(email);
        NetworkManager.executeRequestAsync(context, listener, NetworkManager.RequestId.PostForgotPassword, data);
    }

    public void verifyResetToken(Context context, String email, String token, IDataResponseEventListener listener) {
        // Reversed gate: the reset-token check is sent only while no account is synced on this
        // device.
        if (isSynced())
            return;
        RequestVerifyToken.Data data = (new RequestVerifyToken()).new Data(email, token);
        NetworkManager.executeRequestAsync(context, listener, NetworkManager.RequestId.PostVerifyToken, data);
    }

    public void resetPassword(Context context, String token, String password, String passwordConfirm, IDataResponseEventListener listener) {
        RequestResetPassword.Data data = (new RequestResetPassword()).new Data(token, password, passwordConfirm);
        NetworkManager.executeRequestAsync(context, listener, NetworkManager.RequestId.PostResetPassword, data);
    }

    public void signIn(Context context, String email, String password, IDataResponseEventListener listener) {
        RequestSignIn.Data data = (new RequestSignIn()).new Data(email, password);
        NetworkManager.executeRequestAsync(context, listener, NetworkManager.RequestId.PostSignIn, data);
    }

    public void signInWithGoogle(Context context, String idToken, IDataResponseEventListener listener) {
        RequestGoogleSignIn.Data data = (new RequestGoogleSignIn()).new Data(idToken);
        NetworkManager.executeRequestAsync(context, listener, NetworkManager.RequestId.PostGoogleSignIn, data);
    }

    public void signInWithFacebook(Context context, String accessToken, IDataResponseEventListener listener) {
        RequestFacebookSignIn.Data data = (new RequestFacebookSignIn()).new Data(accessToken);
        NetworkManager.executeRequestAsync(context, listener, NetworkManager.RequestId.PostFacebookSignIn, data);
    }

    public void signOut(Context context, boolean isAllDevices, IDataResponseEventListener listener) {
        if (!isSynced())
            return;
        // Unlike the other gated requests, sign-out sends the stored user ID as a string plus the
        // device ID instead of the tokens. isAllDevices is passed through to the request data.
        RequestSignOut.Data data = (new RequestSignOut()).new Data(String.valueOf(getUserID()), DeviceUtils.getDeviceID(), isAllDevices);
        NetworkManager.executeRequestAsync(context, listener, NetworkManager.RequestId.PostSignOut, data);
    }

    public void getShareMethods(Context context, IDataResponseEventListener listener) {
        if (! isSynced())
            return;
        // Goes through getInstance instead of this; both are the same object when the class is
        // used only through getInstance.
        RequestShare.Data data = (new RequestShare()).new Data(User.getInstance().getAccessToken(), User.getInstance().getRefreshToken());
        NetworkManager.executeRequestAsync(context, listener, NetworkManager.RequestId.PostShare, data);
    }

    public void sendFCM(Context context, String token, IDataResponseEventListener listener) {
        // Also skips the request when the "sentTokenToServer" preference is true; this class only
        // reads that flag and never writes it.
        if (! isSynced() || (boolean) Settings.getInstance().getObjectPreference("sentTokenToServer", false))
            return;
        RequestCreateFCM.Data data = (new RequestCreateFCM()).new Data(getAccessToken(), getRefreshToken(), DeviceUtils.getDeviceID(), token);
        NetworkManager.executeRequestAsync(context, listener, NetworkManager.RequestId.PostCreateFCM, data);
    }

    public void syncAccount(Context context, IDataResponseEventListener listener) {
        if (! isSynced())
            return;
        RequestSyncAccount.Data data = (new RequestSyncAccount()).new Data(getAccessToken(), getRefreshToken(), DeviceUtils.getDeviceID(), DeviceUtils.getOsVersion(), AppUtils.getFullAppVersion());
        NetworkManager.executeRequestAsync(context, listener, NetworkManager.RequestId.PostSyncAccount, data);
    }

    public void performAction(Context context, IDataResponseEventListener listener, String action, String campaignId, String rewardUserWithdrawId, String link, String activeTime) {
        if (! isSynced())
            return;
        RequestCreateAction.Data data = null;
        // The action string chooses the request shape: "Campaign" adds the campaign and withdraw
        // IDs plus the link, and "App_Usage" adds the same IDs plus the active time. The three
        // rating and like actions send only the action name.
        switch (action) {
            case "Campaign" :
                data = (new RequestCreateAction()).new Data(getAccessToken(), getRefreshToken(), DeviceUtils.getDeviceID(), action, campaignId, rewardUserWithdrawId);
                data.setLink(link);
                break;
            case "App_Usage" :
                data = (new RequestCreateAction()).new Data(getAccessToken(), getRefreshToken(), DeviceUtils.getDeviceID(), action, campaignId, rewardUserWithdrawId, activeTime);
                break;
            case "Like_Us_Facebook" :
            case "Plus_One_Android" :
            case "Store_Rate_Us" :
                data = (new RequestCreateAction()).new Data(getAccessToken(), getRefreshToken(), DeviceUtils.getDeviceID(), action);
                break;
            // Any other action leaves data as null, and that null is still passed to
            // executeRequestAsync below. A null action throws NullPointerException at the switch.
            default:
                break;
        }
        NetworkManager.executeRequestAsync(context, listener, NetworkManager.RequestId.PostPerformAction, data);
    }

    public void getActions(Context context, IDataResponseEventListener listener) {
        if (! isSynced())
            return;
        RequestUserActions.Data data = (new RequestUserActions()).new Data(getAccessToken(), getRefreshToken());
        NetworkManager.executeRequestAsync(context, listener, NetworkManager.RequestId.PostGetActions, data);
    }

    public void getWithdraws(Context context, IDataResponseEventListener listener) {
        if (! isSynced())
            return;
        RequestUserWithdraws.Data data = (new RequestUserWithdraws()).new Data(getAccessToken(), getRefreshToken());
        NetworkManager.executeRequestAsync(context, listener, NetworkManager.RequestId.PostGetWithdraws, data);
    }

    public void createNewWithdraw(Context context, int amount, String method, Double number, IDataResponseEventListener listener) {
        // The request is refused when number is above the stored balance. For example, with a
        // balance of 5.0 and number 7.5, nothing is sent and the listener is not called. amount is
        // not compared, and a null number throws when unboxed.
        if (! isSynced() || number > getMoney())
            return;
        // All three values are sent as strings: the int amount, the method as given (null becomes
        // "null"), and number in Double's string form, for example "7.5".
        RequestCreateWithdraw.Data data = (new RequestCreateWithdraw()).new Data(getAccessToken(), getRefreshToken(), String.valueOf(amount), String.valueOf(method), String.valueOf(number));
        NetworkManager.executeRequestAsync(context, listener, NetworkManager.RequestId.PostCreateWithdraw, data);
    }

    public void getBalance(Context context, IDataResponseEventListener listener) {
        if (! isSynced())
            return;
        RequestBalance.Data data = (new RequestBalance()).new Data(getAccessToken(), getRefreshToken());
        NetworkManager.executeRequestAsync(context, listener, NetworkManager.RequestId.PostBalance, data);
    }

    public void refreshUserToken(Context context, IDataResponseEventListener listener) {
        if (! isSynced())
            return;
        RequestRefreshToken.Data data = (new RequestRefreshToken()).new Data(getAccessToken(), getRefreshToken());
        NetworkManager.executeRequestAsync(context, listener, NetworkManager.RequestId.PostRefreshToken, data);
    }

    public void checkUpdate(Context context, IDataResponseEventListener listener) {
        // Sent without a synced check, since it carries only the full app version and no account
        // data.
        RequestCheckUpdate.Data data = (new RequestCheckUpdate()).new Data(AppUtils.getFullAppVersion());
        NetworkManager.executeRequestAsync(context, listener, NetworkManager.RequestId.PostCheckUpdate, data);
    }

    public void runFlexiblePopup(Context context, IDataResponseEventListener listener) {
        // Not gated on isSynced, so when no tokens were ever stored it sends the empty-string
        // defaults from the getters.
        RequestFlexiblePopup.Data data = (new RequestFlexiblePopup()).new Data(getAccessToken(), getRefreshToken());
        NetworkManager.executeRequestAsync(context, listener, NetworkManager.RequestId.PostFlexiblePopup, data);
    }

    public void setAppAsDeleted(Context context, String packageName, IDataResponseEventListener listener) {
        // Also ungated, so it sends stored or empty tokens together with the device ID and the
        // package name as given.
        RequestDeleteApp.Data data = (new RequestDeleteApp()).new Data(getAccessToken(), getRefreshToken(), DeviceUtils.getDeviceID(), packageName);
        NetworkManager.executeRequestAsync(context, listener, NetworkManager.RequestId.PostSetAppAsDeleted, data);
    }
}
