/*
 * Mutable holder for one event's details: text fields for name, category, location, host, date,
 * times, tag, pictures, responses and likes, plus two boolean flags. Each getter and setter only
 * reads or writes one field, with no checks or conversions.
 */
package com.prinelor.modals;

public class EventDetail {
    /**
     * Every String field starts as an empty string, so its getter returns that, not null, until a
     * setter stores something else.
     */
    private String str_EventName = "";
    private String str_EventCategory = "";
    private String str_EventLocation = "";
    private String str_CategoryId = "";
    private String str_EventDescription = "";
    private String str_HostName = "";
    /**
     * Going, Maybe, Invited and TotalLikes are kept as text, so any arithmetic or sorting on them
     * needs parsing first.
     */
    private String str_Going = "";
    private String str_Maybe ="";
    private String str_EventResponse = "";
    private String str_CreatorId = "";
    /**
     * Primitive flags default to false; this single flag covers both co-host and own event, so the
     * two cases cannot be told apart here.
     */
    private boolean bol_IsCohostOrOwnEvent;
    private String str_Invited = "";
    /**
     * Date, start time and end time are separate strings, and this class enforces no format on
     * them.
     */
    private String str_EventDate = "";
    private String str_EventStartTime = "";
    private String str_EventEndTime = "";
    private String str_EventTag = "";
    /**
     * Picture URL and picture are independent fields; setting one leaves the other unchanged.
     */
    private String str_EventPicUrl ="";
    private String str_EventPic = "";
    private String str_TotalLikes ="";
    private boolean bol_isEventLike;


    public String getStr_EventEndTime() {
        return str_EventEndTime;
    }

    /**
     * Setters accept null and store it, which replaces the empty default.
     */
    public void setStr_EventEndTime(String str_EventEndTime) {
        this.str_EventEndTime = str_EventEndTime;
    }

    public boolean isBol_IsCohostOrOwnEvent() {
        return bol_IsCohostOrOwnEvent;
    }

    public void setBol_IsCohostOrOwnEvent(boolean bol_IsCohostOrOwnEvent) {
        this.bol_IsCohostOrOwnEvent = bol_IsCohostOrOwnEvent;
    }

    public String getStr_EventName() {
        return str_EventName;
    }

    public void setStr_EventName(String str_EventName) {
        this.str_EventName = str_EventName;
    }

    public String getStr_EventCategory() {
        return str_EventCategory;
    }

    public void setStr_EventCategory(String str_EventCategory) {
        this.str_EventCategory = str_EventCategory;
    }

    public String getStr_EventLocation() {
        return str_EventLocation;
    }

    public void setStr_EventLocation(String str_EventLocation) {
        this.str_EventLocation = str_EventLocation;
    }

    public String getStr_CategoryId() {
        return str_CategoryId;
    }

    public void setStr_CategoryId(String str_CategoryId) {
        this.str_CategoryId = str_CategoryId;
    }

    public String getStr_EventDescription() {
        return str_EventDescription;
    }

    public void setStr_EventDescription(String str_EventDescription) {
        this.str_EventDescription = str_EventDescription;
    }

    public String getStr_HostName() {
        return str_HostName;
    }

    public void setStr_HostName(String str_HostName) {
        this.str_HostName = str_HostName;
    }

    public String getStr_Going() {
        return str_Going;
    }

    public void setStr_Going(String str_Going) {
        this.str_Going = str_Going;
    }

    public String getStr_Maybe() {
        return str_Maybe;
    }

    public void setStr_Maybe(String str_Maybe) {
        this.str_Maybe = str_Maybe;
    }

    public String getStr_EventResponse() {
        return str_EventResponse;
    }

    public void setStr_EventResponse(String str_EventResponse) {
        this.str_EventResponse = str_EventResponse;
    }

    public String getStr_CreatorId() {
        return str_CreatorId;
    }

    public void setStr_CreatorId(String str_CreatorId) {
        this.str_CreatorId = str_CreatorId;
    }

    public String getStr_Invited() {
        return str_Invited;
    }

    public void setStr_Invited(String str_Invited) {
        this.str_Invited = str_Invited;
    }

    public String getStr_EventDate() {
        return str_EventDate;
    }

    public void setStr_EventDate(String str_EventDate) {
        this.str_EventDate = str_EventDate;
    }

    public String getStr_EventStartTime() {
        return str_EventStartTime;
    }

    public void setStr_EventStartTime(String str_EventStartTime) {
        this.str_EventStartTime = str_EventStartTime;
    }

    public String getStr_EventTag() {
        return str_EventTag;
    }

    public void setStr_EventTag(String str_EventTag) {
        this.str_EventTag = str_EventTag;
    }

    public String getStr_EventPicUrl() {
        return str_EventPicUrl;
    }

    public void setStr_EventPicUrl(String str_EventPicUrl) {
        this.str_EventPicUrl = str_EventPicUrl;
    }

    public String getStr_EventPic() {
        return str_EventPic;
    }

    public void setStr_EventPic(String str_EventPic) {
        this.str_EventPic = str_EventPic;
    }

    public String getStr_TotalLikes() {
        return str_TotalLikes;
    }

    public void setStr_TotalLikes(String str_TotalLikes) {
        this.str_TotalLikes = str_TotalLikes;
    }

    /**
     * The like flag is a boolean separate from the text like count, and nothing here keeps the two
     * in step.
     */
    public boolean isBol_isEventLike() {
        return bol_isEventLike;
    }

    public void setBol_isEventLike(boolean bol_isEventLike) {
        this.bol_isEventLike = bol_isEventLike;
    }
}
