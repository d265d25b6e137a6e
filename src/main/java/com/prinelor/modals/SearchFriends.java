/*
 * Holds one user found by a friend search: id, name, image path, signup type, email, phone and
 * three relation states.
 */
package com.prinelor.modals;

/**
 * For search friends
 * *********************************************************
 **/
public class SearchFriends {
    /**
     * All nine fields are Strings that start as null; the class adds no defaults or checks.
     */
    private String str_UserId;
    private String str_UName;
    private String str_UImagePath;
    /**
     * Signup type is free text, and this class does not restrict its values.
     */
    private String str_USignupType;
    /**
     * The invited, request-pending and is-friend states are strings, not booleans, so callers
     * compare text and must handle null when a state is unset.
     */
    private String str_UInvited;
    private String str_URequestPending;
    private String str_UisFriend;
    private String str_Uemail;
    private String str_Uphone;

    public String getStr_Uphone() {
        return str_Uphone;
    }

    public void setStr_Uphone(String str_Uphone) {
        this.str_Uphone = str_Uphone;
    }

    public String getStr_Uemail() {
        return str_Uemail;
    }

    public void setStr_Uemail(String str_Uemail) {
        this.str_Uemail = str_Uemail;
    }

    public String getStr_UisFriend() {
        return str_UisFriend;
    }

    public void setStr_UisFriend(String str_UisFriend) {
        this.str_UisFriend = str_UisFriend;
    }

    public String getStr_URequestPending() {
        return str_URequestPending;
    }

    public void setStr_URequestPending(String str_URequestPending) {
        this.str_URequestPending = str_URequestPending;
    }

    public String getStr_UInvited() {
        return str_UInvited;
    }

    public void setStr_UInvited(String str_UInvited) {
        this.str_UInvited = str_UInvited;
    }

    public String getStr_USignupType() {
        return str_USignupType;
    }

    public void setStr_USignupType(String str_USignupType) {
        this.str_USignupType = str_USignupType;
    }

    public String getStr_UImagePath() {
        return str_UImagePath;
    }

    public void setStr_UImagePath(String str_UImagePath) {
        this.str_UImagePath = str_UImagePath;
    }

    public String getStr_UName() {
        return str_UName;
    }

    public void setStr_UName(String str_UName) {
        this.str_UName = str_UName;
    }

    public String getStr_UserId() {
        return str_UserId;
    }

    public void setStr_UserId(String str_UserId) {
        this.str_UserId = str_UserId;
    }
}
