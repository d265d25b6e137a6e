package com.facebook;

/**
 * Stand-in for the Facebook SDK error type (the type of FacebookCallback.onError).
 */
public class FacebookException extends RuntimeException {
}
