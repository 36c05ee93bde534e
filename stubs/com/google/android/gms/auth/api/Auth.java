package com.google.android.gms.auth.api;

import android.content.Intent;
import android.util.Log;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInApi;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.auth.api.signin.GoogleSignInResult;
import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Status;

/**
 * Stand-in for Play services' Auth entry point: the Google sign-in API and its Api token for
 * GoogleApiClient.Builder.addApi. See GoogleSignInApi for how a sign-in result is delivered.
 * Sign-out and revoke have no account to drop, so they succeed at once.
 */
public final class Auth {

    private static final String TAG = "Auth";

    /**
     * Status code that Play services uses for a sign-in the user cancelled.
     */
    private static final int SIGN_IN_CANCELLED = 12501;

    public static final Api<GoogleSignInOptions> GOOGLE_SIGN_IN_API = new Api<>("Auth.GOOGLE_SIGN_IN_API");

    public static final GoogleSignInApi GoogleSignInApi = new GoogleSignInApi() {

        @Override
        public Intent getSignInIntent(GoogleApiClient client) {
            return new Intent(ACTION_SIGN_IN);
        }

        @Override
        public PendingResult<Status> signOut(GoogleApiClient client) {
            return succeeded("signOut");
        }

        @Override
        public PendingResult<Status> revokeAccess(GoogleApiClient client) {
            return succeeded("revokeAccess");
        }

        @Override
        public GoogleSignInResult getSignInResultFromIntent(Intent data) {
            if (data == null) {
                return null;
            }
            Status status = new Status(data.getIntExtra(EXTRA_STATUS_CODE, SIGN_IN_CANCELLED));
            GoogleSignInAccount account = status.isSuccess()
                    ? new GoogleSignInAccount(data.getStringExtra(EXTRA_SERVER_AUTH_CODE))
                    : null;
            return new GoogleSignInResult(account, status);
        }
    };

    private Auth() {
    }

    private static PendingResult<Status> succeeded(String call) {
        Log.d(TAG, call);
        return new PendingResult<>(new Status(0));
    }
}
