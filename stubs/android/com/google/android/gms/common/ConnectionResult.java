package com.google.android.gms.common;

/**
 * Stand-in for a Play services connection result, the type of
 * GoogleApiClient.OnConnectionFailedListener.onConnectionFailed. The stand-in client never fails
 * to connect, so none is made.
 */
public class ConnectionResult {

    private ConnectionResult() {
    }
}
