package com.google.android.gms.common.api;

/**
 * Stand-in for a Play services result status: whether the sign-in succeeded or was cancelled.
 */
public class Status {

    private final boolean success;

    public Status(boolean success) {
        this.success = success;
    }

    @Override
    public String toString() {
        return "Status{statusCode=" + (success ? "SUCCESS" : "CANCELED") + "}";
    }
}
