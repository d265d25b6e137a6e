package com.google.android.gms.auth.api.signin;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

/**
 * Stand-in for the Google account chooser. It shows nothing: when the sign-in intent carries an
 * identity (see GoogleSignInApi) it returns RESULT_OK with the same extras, otherwise
 * RESULT_CANCELED, and finishes.
 */
public class GoogleSignInActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getIntent().hasExtra(GoogleSignInApi.EXTRA_EMAIL)) {
            setResult(RESULT_OK, new Intent().putExtras(getIntent()));
        } else {
            setResult(RESULT_CANCELED);
        }
        finish();
    }
}
