package com.google.android.gms.auth.api.signin;

import android.content.Intent;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Status;

/**
 * Stand-in for Play services' Google sign-in API (reached as Auth.GoogleSignInApi). The sign-in
 * Intent has ACTION_SIGN_IN and nothing answers it by itself: a test or a run answers it through
 * onActivityResult with a result Intent holding EXTRA_STATUS_CODE (0 = success; 12501, the
 * "sign-in cancelled" code, when absent) and EXTRA_SERVER_AUTH_CODE, which
 * getSignInResultFromIntent reads back.
 */
public interface GoogleSignInApi {

    String ACTION_SIGN_IN = "com.google.android.gms.auth.api.signin.SIGN_IN";
    String EXTRA_STATUS_CODE = "com.google.android.gms.auth.api.signin.STATUS_CODE";
    String EXTRA_SERVER_AUTH_CODE = "com.google.android.gms.auth.api.signin.SERVER_AUTH_CODE";

    Intent getSignInIntent(GoogleApiClient client);

    PendingResult<Status> signOut(GoogleApiClient client);

    PendingResult<Status> revokeAccess(GoogleApiClient client);

    /**
     * Returns null for a null Intent (for example a cancelled activity that set no result).
     */
    GoogleSignInResult getSignInResultFromIntent(Intent data);
}
