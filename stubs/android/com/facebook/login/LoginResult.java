package com.facebook.login;

/**
 * Stand-in for the Facebook login result passed to FacebookCallback.onSuccess; the app reads the
 * signed-in token from AccessToken.getCurrentAccessToken() instead.
 */
public class LoginResult {

    LoginResult() {
    }
}
