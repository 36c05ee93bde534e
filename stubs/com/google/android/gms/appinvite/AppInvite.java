package com.google.android.gms.appinvite;

import android.app.Activity;
import android.content.Intent;

import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Status;

/**
 * Stand-in for Play services' App Invites entry point. There is no invitation service, so
 * getInvitation always answers that no invitation was received (an unsuccessful status and no
 * Intent), and nothing is launched.
 */
public final class AppInvite {

    /**
     * Status code that Play services uses for "cancelled": here, no invitation.
     */
    private static final int NO_INVITATION = 16;

    public static final Api<Void> API = new Api<>("AppInvite.API");

    public static final AppInviteApi AppInviteApi = new AppInviteApi() {
        @Override
        public PendingResult<AppInviteInvitationResult> getInvitation(GoogleApiClient client, Activity activity,
                                                                      boolean autoLaunchDeepLink) {
            final Status status = new Status(NO_INVITATION);
            return new PendingResult<AppInviteInvitationResult>(new AppInviteInvitationResult() {
                @Override
                public Status getStatus() {
                    return status;
                }

                @Override
                public Intent getInvitationIntent() {
                    return null;
                }
            });
        }
    };

    private AppInvite() {
    }
}
