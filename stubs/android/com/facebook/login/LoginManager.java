package com.facebook.login;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;

import java.util.Collection;

/**
 * Stand-in for the Facebook login manager. Facebook login is not rebuilt: logInWithReadPermissions
 * signs in the identity in the system properties signin.email, signin.name and (optional)
 * signin.picture, makes it the current AccessToken and tells the registered callback onSuccess on
 * the main thread. With no signin.email set the login is cancelled (onCancel).
 */
public class LoginManager {

    private static LoginManager instance;

    private FacebookCallback<LoginResult> callback;

    private LoginManager() {
    }

    public static LoginManager getInstance() {
        if (instance == null) {
            instance = new LoginManager();
        }
        return instance;
    }

    public void registerCallback(CallbackManager callbackManager, FacebookCallback<LoginResult> callback) {
        this.callback = callback;
    }

    public void logInWithReadPermissions(Activity activity, Collection<String> permissions) {
        final FacebookCallback<LoginResult> callback = this.callback;
        final String email = System.getProperty("signin.email");
        if (email != null) {
            AccessToken.setCurrentAccessToken(new AccessToken(email,
                    System.getProperty("signin.name", ""), System.getProperty("signin.picture", "")));
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (email != null) {
                    callback.onSuccess(new LoginResult());
                } else {
                    callback.onCancel();
                }
            }
        });
    }
}
