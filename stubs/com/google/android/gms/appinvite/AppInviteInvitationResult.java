package com.google.android.gms.appinvite;

import android.content.Intent;

import com.google.android.gms.common.api.Status;

/**
 * Stand-in for Play services' AppInviteInvitationResult: whether an invitation was found at
 * start-up and, if so, the Intent that carries it.
 */
public interface AppInviteInvitationResult {

    Status getStatus();

    Intent getInvitationIntent();
}
