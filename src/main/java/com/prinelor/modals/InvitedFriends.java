package com.prinelor.modals;

import android.graphics.Bitmap;

/**
 * A friend row of the event member lists, or a phone contact of the invite list. Members of an
 * event carry an image url, contacts a number and a photo bitmap (null when the contact has none).
 */
public class InvitedFriends {
    private String userId;
    private String userName;
    private String userImage;
    private String userNumber;
    private Bitmap userBitmap;

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getUserImage() {
        return userImage;
    }

    public void setUserImage(String userImage) {
        this.userImage = userImage;
    }

    public String getUserNumber() {
        return userNumber;
    }

    public void setUserNumber(String userNumber) {
        this.userNumber = userNumber;
    }

    public Bitmap getUserBitmap() {
        return userBitmap;
    }

    public void setUserBitmap(Bitmap userBitmap) {
        this.userBitmap = userBitmap;
    }
}
