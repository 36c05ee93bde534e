package com.facebook.login;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;

/**
 * Stand-in for the Facebook SDK's LoginManager. Nothing on the host runs a Facebook login: a test
 * or a run delivers one through the app's onActivityResult with request code 64206, which the
 * CallbackManager hands here. RESULT_CANCELED is onCancel; otherwise a result Intent with
 * EXTRA_ACCESS_TOKEN is onSuccess, and one with EXTRA_ERROR or without a token is onError.
 * EXTRA_USER_ID may be given too but is not read: the app uses only the token. No session is
 * kept, so logOut has nothing to clear.
 */
public class LoginManager {

    public static final String EXTRA_ACCESS_TOKEN = "com.facebook.login.ACCESS_TOKEN";
    public static final String EXTRA_USER_ID = "com.facebook.login.USER_ID";

    private static final String EXTRA_ERROR = "com.facebook.login.ERROR";
    private static final String TAG = "LoginManager";
    private static final int LOGIN_REQUEST_CODE = 64206;

    private static LoginManager instance;

    private LoginManager() {
    }

    public static synchronized LoginManager getInstance() {
        if (instance == null) {
            instance = new LoginManager();
        }
        return instance;
    }

    public void registerCallback(CallbackManager callbackManager, final FacebookCallback<LoginResult> callback) {
        callbackManager.registerCallback(LOGIN_REQUEST_CODE, (resultCode, data) -> {
            if (resultCode == Activity.RESULT_CANCELED) {
                callback.onCancel();
                return true;
            }
            String token = data == null ? null : data.getStringExtra(EXTRA_ACCESS_TOKEN);
            String error = data == null ? null : data.getStringExtra(EXTRA_ERROR);
            if (error != null || token == null) {
                callback.onError(new FacebookException(error != null ? error : "The login result has no access token"));
                return true;
            }
            callback.onSuccess(new LoginResult(new AccessToken(token)));
            return true;
        });
    }

    public void logOut() {
        Log.d(TAG, "logOut");
    }
}
