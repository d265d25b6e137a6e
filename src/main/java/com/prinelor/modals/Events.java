/*
 * Mutable holder for one event in a list: ids, title, date-time text, image URLs, user name, file
 * data, category, description, likes and several status flags. The accessors only store and return
 * fields, with no validation.
 */
package com.prinelor.modals;

import org.json.JSONArray;

public class Events {
    private String id;
    private String title;
    private String datetime;
    private String profileimageurl;
    private String eventimageurl;
    private String username;
    /**
     * listofFiles is text and independent of the files array; setting one does not update the
     * other.
     */
    private String listofFiles;
    /**
     * isMyEvent, isCoHost and IsInvited are Strings that stay null until set, unlike the
     * primitives isLike and isPublicEvent, which read false.
     */
    private String isMyEvent;
    private String createrid;
    /**
     * The array is stored and returned by reference, so changes made through getFiles are visible
     * to everyone holding this object.
     */
    private JSONArray files;
    private String categoryID;
    private String eventDescription;
    private String totalLikes;
    private boolean isLike;
    private String isCoHost;
    private boolean isPublicEvent;
    private String IsInvited;


    /**
     * The boolean setters drop the is prefix: they are setPublicEvent and setLike.
     */
    public boolean isPublicEvent() {
        return isPublicEvent;
    }

    public void setPublicEvent(boolean publicEvent) {
        isPublicEvent = publicEvent;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDatetime() {
        return datetime;
    }

    public void setDatetime(String datetime) {
        this.datetime = datetime;
    }

    public String getProfileimageurl() {
        return profileimageurl;
    }

    public void setProfileimageurl(String profileimageurl) {
        this.profileimageurl = profileimageurl;
    }

    public String getEventimageurl() {
        return eventimageurl;
    }

    public void setEventimageurl(String eventimageurl) {
        this.eventimageurl = eventimageurl;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getListofFiles() {
        return listofFiles;
    }

    public void setListofFiles(String listofFiles) {
        this.listofFiles = listofFiles;
    }

    public String getIsMyEvent() {
        return isMyEvent;
    }

    public void setIsMyEvent(String isMyEvent) {
        this.isMyEvent = isMyEvent;
    }

    public String getCreaterid() {
        return createrid;
    }

    public void setCreaterid(String createrid) {
        this.createrid = createrid;
    }

    public JSONArray getFiles() {
        return files;
    }

    public void setFiles(JSONArray files) {
        this.files = files;
    }

    public String getCategoryID() {
        return categoryID;
    }

    public void setCategoryID(String categoryID) {
        this.categoryID = categoryID;
    }

    public String getEventDescription() {
        return eventDescription;
    }

    public void setEventDescription(String eventDescription) {
        this.eventDescription = eventDescription;
    }

    /**
     * The like count is text, kept apart from the isLike flag.
     */
    public String getTotalLikes() {
        return totalLikes;
    }

    public void setTotalLikes(String totalLikes) {
        this.totalLikes = totalLikes;
    }

    public boolean isLike() {
        return isLike;
    }

    public void setLike(boolean like) {
        isLike = like;
    }

    public String getIsCoHost() {
        return isCoHost;
    }

    public void setIsCoHost(String isCoHost) {
        this.isCoHost = isCoHost;
    }

    public String getIsInvited() {
        return IsInvited;
    }

    public void setIsInvited(String isInvited) {
        IsInvited = isInvited;
    }
}
