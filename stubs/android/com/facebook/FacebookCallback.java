package com.facebook;

/**
 * Stand-in for the Facebook result callback: the login tells it of a success or a cancel.
 */
public interface FacebookCallback<RESULT> {
    void onSuccess(RESULT result);

    void onCancel();

    void onError(FacebookException error);
}
