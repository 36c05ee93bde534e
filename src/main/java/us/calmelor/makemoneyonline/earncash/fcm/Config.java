/*
 * Shared string and int constants: intent extra keys and the operation values sent through them,
 * preference keys, FCM topic names and notification IDs used by the messaging service and the
 * registration job.
 */
package us.calmelor.makemoneyonline.earncash.fcm;

public class Config {

    // key constant
    public static final String KEY = "key";
    /**
     * Extra holding the String array of topic names that the registration job loops over for
     * SUBSCRIBE and UNSUBSCRIBE.
     */
    public static final String TOPIC = "topic";
    public static final String FCM_TOKEN_KEY = "fcm_token";
    public static final String INITIALIZE_DEVICE_ID_TOKEN_KEY = "device_id_token";
    public static final String FRAUD_APPS_SET_KEY = "fraud_apps";
    public static final String APP_TOTAL_OPENS_TOKEN_KEY = "app_total_opens";
    public static final String APP_INVITE_REF_CODE_PARAM_KEY = "app_invite_ref_code";
    public static final String LAST_REFRESH_TIME_ACTIONS_FRAGMENT_KEY = "last_refresh_time";

    // operations
    public static final String SUBSCRIBE = "subscribe";
    public static final String UNSUBSCRIBE = "unsubscribe";
    public static final String SEND_TOKEN = "send_token";

    public final static String REGISTRATION_COMPLETE = "registrationComplete";
    /**
     * Preference flag that onNewToken resets to false and the registration job sets true or false
     * once the server answers.
     */
    public final static String SENT_TOKEN_TO_SERVER = "sentTokenToServer";

    public static final String TOPIC_DEVICE_COUNTRY = "Android_CTOKEN";

    public static final String TOPIC_GLOBAL = "global";
    public static final String TOPIC_LOGGED_IN = "logged_in";
    public static final String TOPIC_LOGGED_OUT = "logged_out";

    public static final int NOTIFICATION_ID = 100;
    public static final int NOTIFICATION_ID_BIG_IMAGE = 101;
}
