package com.google.firebase.iid;

/**
 * Stand-in for Firebase Instance ID's InstanceIdResult: carries the FCM registration token.
 */
public interface InstanceIdResult {

    String getToken();
}
