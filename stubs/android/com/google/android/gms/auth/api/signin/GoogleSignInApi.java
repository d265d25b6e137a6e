package com.google.android.gms.auth.api.signin;

import android.content.Intent;
import android.net.Uri;

import com.google.android.gms.common.api.GoogleApiClient;

/**
 * Stand-in for the Google sign-in calls. Google sign-in is not rebuilt: the sign-in intent opens
 * GoogleSignInActivity and carries the identity from the system properties signin.email,
 * signin.name and (optional) signin.picture as extras; the activity hands them back as its result
 * and getSignInResultFromIntent makes the account from them. With no signin.email the result is
 * a failed (cancelled) sign-in.
 */
public class GoogleSignInApi {

    static final String EXTRA_EMAIL = "signin_email";
    static final String EXTRA_NAME = "signin_name";
    static final String EXTRA_PICTURE = "signin_picture";

    public Intent getSignInIntent(GoogleApiClient client) {
        Intent intent = new Intent(client.getContext(), GoogleSignInActivity.class);
        String email = System.getProperty("signin.email");
        if (email != null) {
            intent.putExtra(EXTRA_EMAIL, email);
            intent.putExtra(EXTRA_NAME, System.getProperty("signin.name", ""));
            intent.putExtra(EXTRA_PICTURE, System.getProperty("signin.picture"));
        }
        return intent;
    }

    public GoogleSignInResult getSignInResultFromIntent(Intent data) {
        // A cancelled sign-in comes back with no data at all.
        if (data == null || data.getStringExtra(EXTRA_EMAIL) == null) {
            return new GoogleSignInResult(null);
        }
        String picture = data.getStringExtra(EXTRA_PICTURE);
        return new GoogleSignInResult(new GoogleSignInAccount(data.getStringExtra(EXTRA_NAME),
                data.getStringExtra(EXTRA_EMAIL), picture == null ? null : Uri.parse(picture)));
    }
}
