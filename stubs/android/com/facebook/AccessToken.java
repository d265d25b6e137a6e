package com.facebook;

import java.util.UUID;

/**
 * Stand-in for the Facebook access token. The stand-in login makes one for the signed-in
 * identity (e-mail, name, picture URL) and keeps it as the current token; GraphRequest answers
 * "me" from it.
 */
public class AccessToken {

    private static AccessToken currentAccessToken;

    private final String token = UUID.randomUUID().toString();
    final String userId;
    final String email;
    final String name;
    final String pictureUrl;

    public AccessToken(String email, String name, String pictureUrl) {
        this.userId = UUID.nameUUIDFromBytes(email.getBytes()).toString();
        this.email = email;
        this.name = name;
        this.pictureUrl = pictureUrl;
    }

    public static AccessToken getCurrentAccessToken() {
        return currentAccessToken;
    }

    public static void setCurrentAccessToken(AccessToken accessToken) {
        currentAccessToken = accessToken;
    }

    public boolean isExpired() {
        return false;
    }

    @Override
    public String toString() {
        return "{AccessToken token:" + token + " user:" + userId + "}";
    }
}
