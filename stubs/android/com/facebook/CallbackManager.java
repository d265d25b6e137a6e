package com.facebook;

import android.content.Intent;

/**
 * Stand-in for the Facebook callback manager. The stand-in login opens no login screen, so no
 * activity result is ever its own: onActivityResult handles nothing and says so.
 */
public class CallbackManager {

    private CallbackManager() {
    }

    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        return false;
    }

    public static class Factory {

        public static CallbackManager create() {
            return new CallbackManager();
        }
    }
}
