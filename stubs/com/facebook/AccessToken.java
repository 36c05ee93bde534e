package com.facebook;

/**
 * Stand-in for the Facebook SDK's AccessToken: the token a login hands back, and whose it is.
 */
public final class AccessToken {

    private final String token;
    private final String userId;

    public AccessToken(String token, String userId) {
        this.token = token;
        this.userId = userId;
    }

    public String getToken() {
        return token;
    }

    @Override
    public String toString() {
        return "AccessToken{userId=" + userId + "}";
    }
}
