package com.google.firebase.auth;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stand-in for Firebase Auth, which needs Play services and a Firebase project. The app signs in
 * nobody through it, so there is never a current user. As with the real one, a listener hears the
 * current state once after it is added, on the main thread.
 */
public class FirebaseAuth {

    private static final String TAG = "FirebaseAuth";

    private static FirebaseAuth instance;

    private final List<AuthStateListener> listeners = new CopyOnWriteArrayList<>();

    private FirebaseAuth() {
    }

    public static synchronized FirebaseAuth getInstance() {
        if (instance == null) {
            instance = new FirebaseAuth();
        }
        return instance;
    }

    public void addAuthStateListener(final AuthStateListener listener) {
        listeners.add(listener);
        new Handler(Looper.getMainLooper()).post(() -> {
            if (listeners.contains(listener)) {
                listener.onAuthStateChanged(this);
            }
        });
    }

    public void removeAuthStateListener(AuthStateListener listener) {
        listeners.remove(listener);
    }

    public FirebaseUser getCurrentUser() {
        return null;
    }

    /**
     * Nobody is signed in, so the state does not change and no listener is called.
     */
    public void signOut() {
        Log.d(TAG, "signOut");
    }

    public interface AuthStateListener {

        void onAuthStateChanged(FirebaseAuth firebaseAuth);
    }
}
