package us.calmelor.makemoneyonline.earncash.util;

import android.content.Context;
import android.graphics.Point;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;

/**
 * Screen measurement helpers.
 */
public class DisplayUtils {

    private static final int WIDTH_INDEX = 0;
    private static final int HEIGHT_INDEX = 1;

    /**
     * Returns {width, height} in pixels. Three sources are tried in order, moving to the next
     * whenever either dimension is zero.
     */
    public static int[] getScreenSize(Context context) {
        WindowManager wm = (WindowManager) context
                .getSystemService(Context.WINDOW_SERVICE);

        // Zero means "not retrieved" to isScreenSizeRetrieved().
        int[] screenSize = {0, 0};

        Display display = wm.getDefaultDisplay();

        // the next code are blocks, which we are trying to retrieve the screen
        // size in different ways in case a previous way returned zero

        // get screen size from display.getSize(Point point)
        Point size = new Point();
        display.getSize(size);

        screenSize[WIDTH_INDEX] = size.x;
        screenSize[HEIGHT_INDEX] = size.y;

        if (isScreenSizeRetrieved(screenSize)) {
            return screenSize;
        }

        // get screen size from display.getMetrics(DisplayMetrics metrics)
        DisplayMetrics metrics = new DisplayMetrics();
        display.getMetrics(metrics);

        screenSize[WIDTH_INDEX] = metrics.widthPixels;
        screenSize[HEIGHT_INDEX] = metrics.heightPixels;

        if (isScreenSizeRetrieved(screenSize)) {
            return screenSize;
        }

        // get screen size from display.getWidth(); display.getHeight();
        // we use deprecated methods
        screenSize[WIDTH_INDEX] = display.getWidth();
        screenSize[HEIGHT_INDEX] = display.getHeight();

        // Last resort, returned as-is even if it still contains zeros.
        return screenSize;
    }

    /**
     * Both dimensions must be non-zero. If one is zero, both are overwritten by the next attempt.
     */
    private static boolean isScreenSizeRetrieved(int[] screenSize) {
        return screenSize[WIDTH_INDEX] != 0 && screenSize[HEIGHT_INDEX] != 0;
    }
}
