package com.google.firebase.auth;

/**
 * Stand-in for Firebase Auth's FirebaseUser. No user ever signs in through the stand-in
 * FirebaseAuth, so there is no instance of it; only the type and the member the app reads.
 */
public abstract class FirebaseUser {

    public abstract String getUid();
}
