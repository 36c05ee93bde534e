package com.facebook.login.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.Button;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;

import java.util.List;

/**
 * Stand-in for the Facebook SDK's login button: a plain Button. A click goes only to the app's
 * own listener; the login result is delivered through the app's onActivityResult (request code
 * 64206), see LoginManager.
 */
public class LoginButton extends Button {

    private static final String TAG = "LoginButton";

    public LoginButton(Context context) {
        this(context, null);
    }

    public LoginButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        if (getText().length() == 0) {
            setText("Log in with Facebook");
        }
    }

    public void setPermissions(List<String> permissions) {
        // The permissions are only logged and then dropped; the SDK's button would request them
        // when it starts a login.
        Log.d(TAG, "setPermissions: " + permissions);
    }

    public void registerCallback(CallbackManager callbackManager, FacebookCallback<LoginResult> callback) {
        LoginManager.getInstance().registerCallback(callbackManager, callback);
    }
}
