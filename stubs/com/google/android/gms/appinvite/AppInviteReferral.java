package com.google.android.gms.appinvite;

import android.content.Intent;

/**
 * Stand-in for Play services' AppInviteReferral: reads a received invitation's Intent. The deep
 * link is the Intent's data and the invitation id its "invitation_id" extra.
 */
public class AppInviteReferral {

    private AppInviteReferral() {
    }

    public static String getDeepLink(Intent referralIntent) {
        return referralIntent.getDataString();
    }

    public static String getInvitationId(Intent referralIntent) {
        return referralIntent.getStringExtra("invitation_id");
    }
}
