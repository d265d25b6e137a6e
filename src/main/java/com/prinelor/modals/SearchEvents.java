/*
 * Holds one event search result: creator id, event id, title, user image, host name, my-event
 * flag, event image and co-host data.
 */
package com.prinelor.modals;

public class SearchEvents {
    /**
     * creatorID is an int that reads 0 until set, while eventid is text, so comparing ids of the
     * two kinds needs a conversion.
     */
    private int creatorID;
    private String eventid;
    private String title;
    private String userimage;
    private String hostname;
    /**
     * ismyevent is stored as text, not as a boolean, and stays null until set.
     */
    private String ismyevent;
    private String eventImage;
    private String eventCohots;

    public int getCreatorID() {
        return creatorID;
    }

    public void setCreatorID(int creatorID) {
        this.creatorID = creatorID;
    }

    public String getEventid() {
        return eventid;
    }

    public void setEventid(String eventid) {
        this.eventid = eventid;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getUserimage() {
        return userimage;
    }

    public void setUserimage(String userimage) {
        this.userimage = userimage;
    }

    public String getHostname() {
        return hostname;
    }

    public void setHostname(String hostname) {
        this.hostname = hostname;
    }

    public String getIsmyevent() {
        return ismyevent;
    }

    public void setIsmyevent(String ismyevent) {
        this.ismyevent = ismyevent;
    }

    public String getEventImage() {
        return eventImage;
    }

    public void setEventImage(String eventImage) {
        this.eventImage = eventImage;
    }

    public String getEventCohots() {
        return eventCohots;
    }

    public void setEventCohots(String eventCohots) {
        this.eventCohots = eventCohots;
    }
}
