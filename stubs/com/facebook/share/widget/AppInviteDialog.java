package com.facebook.share.widget;

import android.app.Activity;
import android.content.Intent;

import androidx.fragment.app.Fragment;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.share.model.AppInviteContent;

/**
 * Stand-in for the Facebook SDK's app invite dialog. show() starts, from the fragment, an Intent
 * with ACTION_APP_INVITE and the content as extras for request code 64213; nothing on the host
 * answers it, so a test or a run delivers the result through the fragment's onActivityResult,
 * which the CallbackManager hands to the registered callback: RESULT_CANCELED is onCancel, a
 * result with EXTRA_ERROR is onError, any other is onSuccess.
 */
public class AppInviteDialog {

    private static final String ACTION_APP_INVITE = "com.facebook.share.APP_INVITE";
    private static final String EXTRA_ERROR = "com.facebook.share.ERROR";
    private static final int REQUEST_CODE = 64213;

    private final Fragment fragment;

    public AppInviteDialog(Fragment fragment) {
        this.fragment = fragment;
    }

    /**
     * The stand-in needs no Facebook app to show the invite, so it can always show.
     */
    public static boolean canShow() {
        return true;
    }

    public void registerCallback(CallbackManager callbackManager, final FacebookCallback<Result> callback) {
        callbackManager.registerCallback(REQUEST_CODE, (resultCode, data) -> {
            if (resultCode == Activity.RESULT_CANCELED) {
                callback.onCancel();
            } else if (data != null && data.hasExtra(EXTRA_ERROR)) {
                callback.onError(new FacebookException(data.getStringExtra(EXTRA_ERROR)));
            } else {
                callback.onSuccess(new Result());
            }
            return true;
        });
    }

    public void show(AppInviteContent content) {
        Intent intent = new Intent(ACTION_APP_INVITE)
                .putExtra("applink_url", content.getApplinkUrl())
                .putExtra("preview_image_url", content.getPreviewImageUrl())
                .putExtra("promotion_text", content.getPromotionText())
                .putExtra("promotion_code", content.getPromotionCode());
        fragment.startActivityForResult(intent, REQUEST_CODE);
    }

    /**
     * A completed invite; the app reads nothing from it.
     */
    public static final class Result {

        private Result() {
        }
    }
}
