package com.prinelor.modals;

/**
 * A friend request received: the request id (as text, parsed back to int when answering) and the
 * sender's name and picture.
 */
public class FriendRequest {
    private String id;
    private String username;
    private String picture;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getPicture() {
        return picture;
    }

    public void setPicture(String picture) {
        this.picture = picture;
    }
}
