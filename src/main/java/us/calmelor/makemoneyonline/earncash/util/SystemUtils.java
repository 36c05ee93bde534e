package us.calmelor.makemoneyonline.earncash.util;

import android.os.Handler;
import android.os.Looper;

/**
 * Hands work to the main thread. The runnable is always posted to the main looper, never run
 * inline, even when the caller is already on the main thread.
 */
public class SystemUtils {
    private static SystemUtils INSTANCE = null;

    private final Handler mainHandler;

    public SystemUtils() {
        mainHandler = new Handler(Looper.getMainLooper());
    }

    public static SystemUtils getInstance() {
        if (INSTANCE == null) {
            synchronized (SystemUtils.class) {
                if (INSTANCE == null) {
                    INSTANCE = new SystemUtils();
                }
            }
        }
        return INSTANCE;
    }

    public void runOnUIThread(Runnable runnable) {
        mainHandler.post(runnable);
    }
}
