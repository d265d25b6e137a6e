package com.facebook;

import android.content.Context;

/**
 * Stand-in for the Facebook SDK start-up. Facebook login is not rebuilt (the stand-in signs in
 * the identity set in the system properties signin.email / signin.name / signin.picture), so
 * there is nothing to set up.
 */
public class FacebookSdk {

    public static void sdkInitialize(Context context) {
    }
}
