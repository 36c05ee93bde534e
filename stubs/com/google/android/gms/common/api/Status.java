package com.google.android.gms.common.api;

/**
 * Stand-in for Play services' Status: the outcome of a call. A status code of 0 or below is a
 * success, as in Play services.
 */
public final class Status {

    private final int statusCode;

    public Status(int statusCode) {
        this.statusCode = statusCode;
    }

    public boolean isSuccess() {
        return statusCode <= 0;
    }

    @Override
    public String toString() {
        return "Status{statusCode=" + statusCode + "}";
    }
}
