package com.google.firebase.messaging;

import android.util.Log;

import com.google.android.gms.tasks.Task;

/**
 * Stand-in for Firebase Cloud Messaging's topic API. There is no FCM server, so a topic
 * (un)subscription is only logged and its task completes at once.
 */
public class FirebaseMessaging {

    private static final String TAG = "FirebaseMessaging";

    private static FirebaseMessaging instance;

    private FirebaseMessaging() {
    }

    public static synchronized FirebaseMessaging getInstance() {
        if (instance == null) {
            instance = new FirebaseMessaging();
        }
        return instance;
    }

    public Task<Void> subscribeToTopic(String topic) {
        // Any topic name is accepted. The real call throws IllegalArgumentException for a name
        // outside [a-zA-Z0-9-_.~%]{1,900}.
        Log.i(TAG, "subscribeToTopic: " + topic);
        return new Task<>(null);
    }

    public Task<Void> unsubscribeFromTopic(String topic) {
        Log.i(TAG, "unsubscribeFromTopic: " + topic);
        return new Task<>(null);
    }
}
