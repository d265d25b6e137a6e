package com.google.android.gms.common.api;

/**
 * Stand-in for a Play services API key (Auth.GOOGLE_SIGN_IN_API), typed by the options it takes in
 * GoogleApiClient.Builder.addApi.
 */
public class Api<O> {
}
