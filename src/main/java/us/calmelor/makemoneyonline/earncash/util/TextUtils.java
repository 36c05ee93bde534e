/*
 * Static helpers for UI and string work: copying text to the clipboard, coloring a TextView,
 * adding query parameters to a URL, reformatting date strings, and filling placeholder tokens in a
 * click URL. The methods share no state, and the two date helpers return the text N/A when parsing
 * fails and report the exception to Crashlytics.
 */
package us.calmelor.makemoneyonline.earncash.util;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.crashlytics.android.Crashlytics;

import java.sql.Timestamp;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Map;
import java.util.TimeZone;

import org.apache.commons.lang3.StringUtils;

import us.calmelor.makemoneyonline.earncash.App;

public class TextUtils {


    /**
     * Uses the application context, so no Activity is needed; the tag becomes the clip's label and
     * is not part of the copied text.
     */
    public static void copyTextToClipboard(String textToCopy, String tag) {
        ClipboardManager clipboard = (ClipboardManager) App.getAppContext().getSystemService(Context.CLIPBOARD_SERVICE);
        ClipData clip = ClipData.newPlainText(tag, textToCopy);
        clipboard.setPrimaryClip(clip);
    }

    /**
     * colorRes is a color resource ID resolved against the given context, through ContextCompat on
     * API 23 and up and through Resources.getColor below that.
     */
    public static void setTextColor(Context context, TextView textView, int colorRes) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            textView.setTextColor(ContextCompat.getColor(context, colorRes));
        } else
            textView.setTextColor(context.getResources().getColor(colorRes));
    }

    /**
     * Keeps any query already in the URL and adds each map entry as an encoded parameter, in the
     * map's iteration order; an empty map gives back the parsed URL unchanged.
     */
    public static Uri buildURI(String url, Map<String, String> params) {
        Uri.Builder builder = Uri.parse(url).buildUpon();
        for (Map.Entry<String, String> entry : params.entrySet()) {
            builder.appendQueryParameter(entry.getKey(), entry.getValue());
        }
        return builder.build();
    }


    /**
     * Both formats use the device's default time zone, so only the layout changes: "14:05" read
     * with HH:mm and written with h:mm a gives "2:05 PM". Only ParseException is caught and turned
     * into N/A.
     */
    public static String changeDateStringFormat(String dateAsString, String oldFormat, String newFormat) {
        String newDateFormatAsString = "N/A";
        SimpleDateFormat dateFormat;
        try {
            dateFormat = new SimpleDateFormat(oldFormat);
            Date date = dateFormat.parse(dateAsString);

            SimpleDateFormat newFormatDate = new SimpleDateFormat(newFormat);

            newDateFormatAsString = newFormatDate.format(date);
        } catch (ParseException e) {
            Crashlytics.logException(e);
            e.printStackTrace();
        }
        return newDateFormatAsString;
    }

    /**
     * The input is read as wall-clock time in utcTimeZone and printed in the device's current
     * default zone, so with a device zone two hours ahead of it, 10:00 becomes 12:00.
     */
    public static String convertDateToLocalDate(String utcDateAsString, String utcTimeZone, String oldFormat, String newFormat) {
        String date = "N/A";
        try {

            SimpleDateFormat utcDateFormat = new SimpleDateFormat(oldFormat);
            utcDateFormat.setTimeZone(TimeZone.getTimeZone(utcTimeZone));
            Date utcDate = utcDateFormat.parse(utcDateAsString);

            SimpleDateFormat localDateFormat = new SimpleDateFormat(newFormat);
            localDateFormat.setTimeZone(TimeZone.getTimeZone(TimeZone.getDefault().getID()));
            date = localDateFormat.format(utcDate);
        } catch (ParseException e) {
            Crashlytics.logException(e);
            e.printStackTrace();
        }
        return date;
    }


    // Replaces the placeholder tokens in the click URL; on failure returns what was replaced so far.
    public static String prepareClickURL(String sourceUrl, @Nullable String md5Token) {
        String preparedClickUrl = sourceUrl;
        try {
            preparedClickUrl = StringUtils.replace(sourceUrl, "GOOGLE_AID_TOKEN", DeviceUtils.getInstance().getGAID());
            // With no md5Token the MD5_TOKEN placeholder is left in the URL as is.
            if (md5Token != null)
                preparedClickUrl = StringUtils.replace(preparedClickUrl, "MD5_TOKEN", md5Token);
            preparedClickUrl = StringUtils.replace(preparedClickUrl, "ANDROID_DEVICE_ID", StringUtils.replace(DeviceUtils.getDeviceID(), "#", ""));
            // The value put in is milliseconds since the epoch, the same number currentTimeMillis
            // returned.
            preparedClickUrl = StringUtils.replace(preparedClickUrl, "TIME_STAMP", String.valueOf(new Timestamp(System.currentTimeMillis()).getTime()));
        } catch (Exception e) {
            Crashlytics.log("Couldn't prepare clickURL : " + preparedClickUrl + "\n sourceUrl : " + sourceUrl);
            Crashlytics.logException(e);
        } finally {
            return preparedClickUrl;
        }
    }
}
