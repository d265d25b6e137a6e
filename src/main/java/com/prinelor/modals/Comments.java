/*
 * Holds one comment of an event feed as four text fields with getters and setters; every field
 * stays null until it is set.
 */
package com.prinelor.modals;

/**
 * One comment of an event feed. datetime is kept as sent, e.g. "2018-05-04T10:20:30".
 */
public class Comments {
    private String username;
    /**
     * Nothing is parsed or checked here, so whatever string the caller stores is returned
     * unchanged.
     */
    private String datetime;
    private String message;
    private String userimage;

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getDatetime() {
        return datetime;
    }

    public void setDatetime(String datetime) {
        this.datetime = datetime;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getUserimage() {
        return userimage;
    }

    public void setUserimage(String userimage) {
        this.userimage = userimage;
    }
}
