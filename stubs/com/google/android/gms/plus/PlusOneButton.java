package com.google.android.gms.plus;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * Stand-in for Play services' Google +1 button: a plain view. A click hands the listener an
 * Intent that views the URL given to initialize (null before initialize); the listener starts it
 * for the request code it chose, and a test or a run answers it.
 */
public class PlusOneButton extends FrameLayout {

    private String url;
    private OnPlusOneClickListener listener;

    public PlusOneButton(Context context) {
        this(context, null);
    }

    public PlusOneButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnClickListener(v -> {
            // With no listener, a click does nothing here. The real button then starts the Intent
            // itself for the request code given to initialize.
            if (listener != null) {
                listener.onPlusOneClick(url == null ? null : new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
            }
        });
    }

    public void initialize(String url, int activityRequestCode) {
        this.url = url;
    }

    public void setOnPlusOneClickListener(OnPlusOneClickListener listener) {
        this.listener = listener;
    }

    public interface OnPlusOneClickListener {

        void onPlusOneClick(Intent intent);
    }
}
