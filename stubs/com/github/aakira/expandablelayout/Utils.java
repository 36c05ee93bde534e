package com.github.aakira.expandablelayout;

import android.animation.TimeInterpolator;
import android.view.animation.AccelerateDecelerateInterpolator;

/**
 * Stand-in for expandable-layout's Utils. The stand-in keeps no table of interpolator types:
 * every type gets an ease-in-out curve (the app only eases an arrow's rotation with it).
 */
public class Utils {

    private Utils() {
    }

    public static TimeInterpolator createInterpolator(int interpolatorType) {
        return new AccelerateDecelerateInterpolator();
    }
}
