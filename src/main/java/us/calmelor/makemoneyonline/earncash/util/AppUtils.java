/*
 * Static helpers for actions that leave the app through Intents: sharing the referral message with
 * an optional image, composing a support email, and opening store or external links. It also holds
 * a permission check, a toast helper, a signing-key hash and crash-report helpers. The share and
 * email methods take an isAppCalling flag; when it is true they add FLAG_ACTIVITY_NEW_TASK so a
 * non-Activity context can start the chooser. Store links flow from openExternalLink or
 * openMarketUrlByPackageName into openMarketUrl, which tries the market-scheme app link first and
 * falls back to the web page.
 */
package us.calmelor.makemoneyonline.earncash.util;

import android.Manifest;
import android.content.ActivityNotFoundException;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.provider.MediaStore;
import android.util.Base64;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.crashlytics.android.Crashlytics;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import org.apache.commons.lang3.StringUtils;

import us.calmelor.makemoneyonline.earncash.App;
import us.calmelor.makemoneyonline.earncash.R;
import us.calmelor.makemoneyonline.earncash.entity.User;
import us.calmelor.makemoneyonline.earncash.exception.NotImplementedException;
import us.calmelor.makemoneyonline.earncash.network.NetworkManager;

public class AppUtils {

    private static AppUtils INSTANCE = null;

    public static AppUtils getInstance() {
        if (INSTANCE == null) {
            synchronized (AppUtils.class) {
                if (INSTANCE == null) {
                    INSTANCE = new AppUtils();
                }
            }
        }
        return INSTANCE;
    }

    /**
     * Builds the referral text by filling share_content_text with the store web link for this
     * package and the user's referral id. It then shares that text together with the hosted ad
     * image, so the image-loading path in share is always taken.
     */
    public static void shareAsReferral(Context context, DeviceUtils.Application application, boolean isAppCalling) {
        share(context, application,
                String.format(
                        App.getAppContext().getString(R.string.share_content_text),
                        "https://"
                        + App.getAppContext().getString(R.string.play_link_url_prefix)
                        + App.getAppContext().getApplicationInfo().packageName,
                        User.getInstance().getRefID()
                ),
                context.getString(R.string.api_base_url) + context.getString(R.string.storage_url) + "img/ads/payQuick/share_ad.jpg",
                isAppCalling);
    }


    /**
     * Responsible for share our app with other apps
     * if api returns bitmap we would send it with message
     * else only message
     *
     * @param context
     * @param application
     * @param shareContentText
     * @param url
     */

    public static void share(Context context, final DeviceUtils.Application application, String shareContentText, String url, final boolean isAppCalling) {

        Intent shareIntent = new Intent();
        shareIntent.setAction(Intent.ACTION_SEND);
        // None leaves the package unset, so the chooser lists every app that accepts the type; any
        // other value sends the share to that one app's package.
        if (application != DeviceUtils.Application.None) {
            shareIntent.setPackage(application.getPackageName());
        }

        shareIntent.putExtra(Intent.EXTRA_TEXT, shareContentText);
        // The type is chosen from whether a URL was given, before it is known whether the image
        // loads.
        shareIntent.setType((url != null && !url.isEmpty()) ? "image/*" : "text/plain");

        final Intent chooserIntent = Intent.createChooser(shareIntent, "Share us");

        if (url != null && !url.isEmpty()) {

            // Loads the image asynchronously at 600 by 300. The chooser is started only from one
            // of the two callbacks, so when a URL is given nothing opens until Glide either
            // succeeds or fails.
            Glide.with(context)
                    .load(url)
                    .asBitmap()
                    .into(new SimpleTarget<Bitmap>(600, 300) {
                        @Override
                        public void onLoadFailed(Exception e, Drawable errorDrawable) {
                            // On load failure the share still goes out, with text only.
                            super.onLoadFailed(e, errorDrawable);
                            if (isAppCalling) {
                                chooserIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            }
                            context.startActivity(chooserIntent);
                        }

                        @Override
                        public void onResourceReady(Bitmap bitmap, GlideAnimation glideAnimation) {
                            ContentResolver cr = context.getContentResolver();
                            // Writes the bitmap into the shared media store to get a URI another
                            // app can read. A null path means the insert failed, and the share
                            // then carries text only.
                            String path =
                                    MediaStore.Images.Media.insertImage(cr, bitmap, "share ad", null);
                            Uri uri = null;
                            if (path != null) {
                                uri = Uri.parse(path);
                            }
                            if (uri != null) {
                                shareIntent.putExtra(Intent.EXTRA_STREAM, uri);
                            }

                            if (isAppCalling) {
                                chooserIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            }
                            context.startActivity(chooserIntent);
                        }
                    });
        }
        else {
            if (isAppCalling) {
                chooserIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            context.startActivity(chooserIntent);
        }
    }


    /**
     * Responsible for sending email through default email client.
     *
     * @param context
     * @param titleText       - will appear in title of app chooser view
     * @param toEmailAddress  - fill TO field with this string
     * @param subject         - fill SUBJECT field with this string
     * @param text            - define a messsage body
     * @param ccEmailAddress  - fill CC field with this string
     * @param isAppCalling    - if context != current activity, => set true
     */

    public static void sendEmail(Context context, String titleText,
                                 String toEmailAddress,
                                 String subject,
                                 String text,
                                 String ccEmailAddress,
                                 final boolean isAppCalling) {
        Intent email = new Intent(Intent.ACTION_SENDTO);
        email.setData(Uri.parse("mailto:")); // only email apps should handle this

        /* Fill TO field */
        email.putExtra(Intent.EXTRA_EMAIL, new String[]{toEmailAddress});

        /* Fill CC field */
        if(!android.text.TextUtils.isEmpty(ccEmailAddress)) {
            // CC is added only when the address is non-empty; TO is set whatever value is passed.
            email.putExtra(Intent.EXTRA_CC, new String[]{ccEmailAddress});
        }

        /* Fill SUBJECT field */
        email.putExtra(Intent.EXTRA_SUBJECT, subject);

        /* Define email body */
        String emailBody = text +
                "\n\n\n----------" +
                "\nApp Info: " + NetworkManager.getUserAgent(context) +
                " ;ISO Code: " + User.getInstance().getCountryCode() +
                " ; Devid: " + DeviceUtils.getDeviceID();

        /* Set email body */
        email.putExtra(Intent.EXTRA_TEXT, emailBody);

        /* Set the title of App Chooser view */
        Intent intent = Intent.createChooser(email, titleText);

        if (isAppCalling) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);// This flag needs to be use if u pass application context
        }

        context.startActivity(intent);
    }


    /**
     * Responsible for open market app.
     *
     * @param context
     * @param uri
     */

    public static void openMarketUrl(Context context, Uri uri) {
        // marketUri starts as the given URI and is rewritten only for a web store link, so the
        // first attempt uses the app scheme where possible.
        Uri marketUri = uri;
        try {
            if (StringUtils.equals(uri.getHost(), "play.google.com")) {
                // Example: a web details link ending in id=com.example.app becomes the market
                // prefix resource followed by com.example.app. Anything after the id, such as
                // further query parameters, is kept as well.
                marketUri = Uri.parse(context.getResources().getString(R.string.market_link_url_prefix) + StringUtils.substringAfter(uri.toString(), "play.google.com/store/apps/details?id="));
            }

            context.startActivity(new Intent(Intent.ACTION_VIEW, marketUri));

        } catch (ActivityNotFoundException ex) {
            Crashlytics.log("Couldn't open market app from link : " + marketUri.toString());
            Crashlytics.logException(ex);
            LogUtils.e("Couldn't open market app from link : " + ex.toString());

            // The fallback uses the original uri, not marketUri. A market-scheme URI is turned
            // back into the web store page, while a web link that was rewritten above is retried
            // in its original web form.
            try {
                //if we couldn't open Google Play through intent uri, try fallback (market)
                if(StringUtils.equals(uri.getScheme(), "market")) {
                    uri = Uri.parse("https://" + context.getResources().getString(R.string.play_link_url_prefix) + StringUtils.substringAfter(uri.toString(), context.getResources().getString(R.string.market_link_url_prefix)));
                }
                context.startActivity(new Intent(Intent.ACTION_VIEW, uri));
            } catch (ActivityNotFoundException e) {
                // A second failure is only logged, so when neither the store app nor a browser can
                // handle the link no screen opens.
                Crashlytics.log("cannot access to download page : " + uri.toString());
                Crashlytics.logException(e);
                LogUtils.e("cannot access to download page : " + e.toString());
            }
        }
    }


    /**
     * Responsible for open market app.
     *
     * @param context
     * @param packageName
     */

    public static void openMarketUrlByPackageName(Context context, String packageName) {
        // Builds a market-scheme link from the package name, so openMarketUrl tries the store app
        // first and, if that fails, the web page.
        Uri uri = Uri.parse(context.getString(R.string.market_link_url_prefix) + packageName);
        openMarketUrl(context,uri);
    }

    public static boolean isGooglePlayLink(Uri uri) {
        // A URI whose string form is empty is treated as not a store link.
        if(android.text.TextUtils.isEmpty(uri.toString())) {
            return false;
        }

        String scheme = uri.getScheme();
        String host = uri.getHost();

        // Matches either store web host, or any URI using the market scheme, whatever its host.
        return StringUtils.equals(host, "play.google.com") || StringUtils.equals(scheme, "market") || StringUtils.equals(host, "market.android.com");
    }

    public static void openExternalLink(Context context, Uri uri) {
        // Store links go through openMarketUrl and its fallback; every other URI is started
        // directly with ACTION_VIEW.
        if(AppUtils.isGooglePlayLink(uri)) {
            AppUtils.openMarketUrl(context, uri);
        }
        else {
            context.startActivity(new Intent(Intent.ACTION_VIEW, uri));
        }
    }

    public static void showToast(Context context, String message, int toastLength) {
        // A null context returns without showing anything.
        if (context == null) {
            return;
        }

        Toast.makeText(context, message, toastLength).show();
    }

    /**
     * Returns true only when the permission is already granted. Otherwise it starts the system
     * permission request and returns false, and the answer arrives later in the Activity's
     * permission callback under permissionRequestCode. The context must be an AppCompatActivity,
     * or the cast throws.
     */
    public static boolean checkForPermission(Context context, String permission, int permissionRequestCode) {
        if (ActivityCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
            AppCompatActivity activity = (AppCompatActivity) context;
            if (ActivityCompat.shouldShowRequestPermissionRationale(activity, permission)) {
                ActivityCompat.requestPermissions(activity, new String[]{permission}, permissionRequestCode);

            } else {
                ActivityCompat.requestPermissions(activity, new String[]{permission}, permissionRequestCode);
            }
        }else{
            return true;
        }
        return false;
    }

    /**
     * True only for the phone-state and external-storage-write permissions.
     */
    public static boolean isDangerousPermission(String permission) {

        return StringUtils.equals(permission, Manifest.permission.READ_PHONE_STATE) ||
                StringUtils.equals(permission,Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    /**
     * Computes a Base64 SHA-1 digest of the package's first signing certificate, returning the
     * empty string if the lookup fails. Base64.DEFAULT appends a newline, so callers comparing the
     * value may need to trim it.
     */
    public static String getSHAKey(Context context) {
        final String PACKAGE = "us.calmelor.makemoneyonline.earncash.payquick";
        String shaKey = "";

        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(PACKAGE, PackageManager.GET_SIGNATURES);

            // The break after the first pass keeps only the first signature.
            for (Signature signature : info.signatures) {
                MessageDigest md = MessageDigest.getInstance("SHA");
                md.update(signature.toByteArray());
                shaKey = Base64.encodeToString(md.digest(), Base64.DEFAULT);
                LogUtils.d("KeyHash:" + shaKey);
                break;
            }

        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }

        return shaKey;
    }

    public static void reportAsNonFatalException(String exceptionMessage) {
    }

    /**
     * returns true if the app is in the wrong application id
     *
     * @return
     */
    public static boolean isAppCloned() {
        switch ("payQuick".hashCode()) {
            default:
                // place new flavour check here
                throw new NotImplementedException("You forgot to add a new flavour check here!");
            case 1357295141:

                /**
                 * Add check your private id, to prevent app from using by other user.
                 */
                boolean checkFail = !StringUtils.equals("us.calmelor.makemoneyonline.earncash.payquick",
                        "us.calmelor.makemoneyonline.earncash" + ".payquick");
                // A failed check is reported to Crashlytics as a non-fatal exception before true
                // is returned.
                if (checkFail) {
                    Crashlytics.logException(new Exception("User was trying to use CLONE app"));
                }
                return checkFail;

        }
    }

    /**
     * Method returns app version code & version name together e.g. x (a.b.c)
     * @return
     */
    public static String getFullAppVersion() {
        // A fixed string in the form version code followed by the version name in parentheses.
        return "1 (1.1)";
    }
}
