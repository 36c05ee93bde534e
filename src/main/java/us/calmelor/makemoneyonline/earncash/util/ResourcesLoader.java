/*
 * Wraps Android resource lookups around the application context and is injected as a singleton, so
 * callers don't need a Context of their own. A missing string comes back as an empty string and a
 * log line instead of an exception.
 */
package us.calmelor.makemoneyonline.earncash.util;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;

import androidx.annotation.ColorRes;
import androidx.annotation.DrawableRes;
import androidx.core.content.ContextCompat;

import java.io.InputStream;

import javax.inject.Inject;
import javax.inject.Singleton;

@Singleton
public class ResourcesLoader {

    private final Context context;

    @Inject ResourcesLoader(Context context) {
        // Keeps the application context rather than the passed one, so the singleton never holds
        // on to an Activity.
        this.context = context.getApplicationContext();
    }

    /**
     * A missing id gives "" and an error log instead of Resources.NotFoundException.
     */
    public String getString(int resId) {
        try {
            return context.getString(resId);
        } catch (Resources.NotFoundException e) {
            LogUtils.e("Resource not found");
            return "";
        }
    }

    /**
     * Formats the string with formatArgs; a missing id gives "" in the same way.
     */
    public String getString(int resId, Object... formatArgs) {
        try {
            return context.getString(resId, formatArgs);
        } catch (Resources.NotFoundException e) {
            LogUtils.e("Resource not found");
            return "";
        }
    }

    public Resources getResources() {
        return context.getResources();
    }

    public InputStream openRawResource(int resId) {
        return context.getResources().openRawResource(resId);
    }

    public Drawable getDrawable(@DrawableRes int id) {
        return ContextCompat.getDrawable(context, id);
    }

    public int getColor(@ColorRes int id) {
        return ContextCompat.getColor(context, id);
    }

    /**
     * With a null type, the name must include it, as in "drawable/icon". The lookup runs in this
     * app's package and returns 0 when nothing matches.
     */
    public int getResourceIdByName(String name) {
        return context.getResources().getIdentifier(name, null, context.getPackageName());
    }
}
