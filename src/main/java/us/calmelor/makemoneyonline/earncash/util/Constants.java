/*
 * Shared request and result codes for activity results and permission requests, plus a
 * notification channel id and toolbar extra keys. A code only needs to differ from the others
 * handled in the same result callback.
 */
package us.calmelor.makemoneyonline.earncash.util;

public class Constants {
    /**
     * All twenty int values in this class are distinct, so any of them can be told apart in a
     * single switch on the returned code.
     */
    public static final int RC_GET_GOOGLE_AUTH_CODE = 8;
    public static final int RC_PLUS_ONE_REQUEST_CODE = 9;
    public static final int RC_OPEN_OFFER_URL = 10;
    public static final int RC_PLAY_SERVICES_RESOLUTION_REQUEST = 11;

    public static final int RC_FACEBOOK_APP_INVITE_CODE = 64213;
    public static final int RC_FACEBOOK_LIKE_CODE = 64209;
    public static final int RC_GET_FACEBOOK_AUTH_CODE = 64206;

    public static final int RC_SETUP_TOKEN = 2;
    public static final int REQUEST_APP_INVITE = 3;
    public static final int REQUEST_LOCATION = 4;
    public static final int REQUEST_EXTERNAL_STORAGE = 5;
    public static final int REQUEST_ACCOUNTS = 6;
    public static final int REQUEST_PHONE_STATE = 7;
    /**
     * 51 sits apart from the consecutive permission codes 4 to 7 and shares no value with the
     * result codes between 12 and 25.
     */
    public static final int REQUEST_EXTERNAL_STORAGE_WHATSAPP = 51;
    public static final int LOGGED_IN_CODE_RESULT = 22;
    public static final int REQUEST_SIGNUP = 21;
    public static final int SKIP_REF_CODE_RESULT = 23;
    public static final int ENTER_REF_ID_CODE_RESULT = 24;
    public static final int RESET_PASSWORD_CODE_RESULT = 25;
    public static final int OPEN_PACKAGENAME_CODE_RESULT = 12;
    public static final String NOTIFICATION_DEFAULT_CHANNEL_ID = "channel_id";
    public static final String TOOLBAR_TITLE_TOKEN = "title";
    public static final String TOOLBAR_SUBTITLE_TOKEN = "subtitle";

}
