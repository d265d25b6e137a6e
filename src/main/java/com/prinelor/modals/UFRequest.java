/*
 * Plain data holder for one person in a list: string fields and two flags, each read and written
 * through its own getter and setter with no checks or conversions.
 */
package com.prinelor.modals;

/**
 * A row of the followers and followings lists. friend and friendRequestSent decide what the
 * row's add-friend button shows; they are primitives, so false until set.
 */
public class UFRequest {
    /**
     * The setters store whatever they get, null included, so a reader must handle null strings.
     */
    private String user_Id;
    private String user_Image;
    private String user_Name;
    private String email_Id;
    private boolean friend;
    private boolean friendRequestSent;

    public String getUser_Id() {
        return user_Id;
    }

    public void setUser_Id(String user_Id) {
        this.user_Id = user_Id;
    }

    public String getUser_Image() {
        return user_Image;
    }

    public void setUser_Image(String user_Image) {
        this.user_Image = user_Image;
    }

    public String getUser_Name() {
        return user_Name;
    }

    public void setUser_Name(String user_Name) {
        this.user_Name = user_Name;
    }

    public String getEmail_Id() {
        return email_Id;
    }

    public void setEmail_Id(String email_Id) {
        this.email_Id = email_Id;
    }

    /**
     * Returns the stored flag as it is; nothing here stops friend and friendRequestSent from both
     * being true, so code that reads them decides which one wins.
     */
    public boolean getFriend() {
        return friend;
    }

    public void setFriend(boolean friend) {
        this.friend = friend;
    }

    public boolean getFriendRequestSent() {
        return friendRequestSent;
    }

    public void setFriendRequestSent(boolean friendRequestSent) {
        this.friendRequestSent = friendRequestSent;
    }
}
