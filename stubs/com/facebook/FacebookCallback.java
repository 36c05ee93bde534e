package com.facebook;

/**
 * Stand-in for the Facebook SDK's FacebookCallback: the outcome of a login or dialog, delivered
 * by CallbackManager.onActivityResult.
 */
public interface FacebookCallback<RESULT> {

    void onSuccess(RESULT result);

    void onCancel();

    void onError(FacebookException error);
}
