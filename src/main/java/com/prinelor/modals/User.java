/*
 * Carries one user's profile, follow, privacy, event, clip-limit and like data as mutable
 * properties. Each property has a getter and setter that read or write one private field directly,
 * with no checks or conversion. Every field but IsLike is a String, so counts, limits, dates and
 * yes/no values such as IsPublic and isOwnProfile stay as text that the reader must parse. Every
 * field starts as null, and a getter returns null until its setter has run.
 */
package com.prinelor.modals;

public class User {
    public String getUserID() {
        return UserID;
    }

    public void setUserID(String userID) {
        UserID = userID;
    }

    /**
     * Each setter writes only its own field, so no two properties here are linked or kept in step.
     */
    private String UserID;

    public String getUserName() {
        return UserName;
    }

    public void setUserName(String userName) {
        UserName = userName;
    }

    private String UserName;

    public String getUserEmail() {
        return UserEmail;
    }

    public void setUserEmail(String userEmail) {
        UserEmail = userEmail;
    }

    /**
     * UserEmail and EmailId further down are separate fields; setting one leaves the other
     * unchanged, so a reader must use the same property its writer filled.
     */
    private String UserEmail;

    public String getDOB() {
        return DOB;
    }

    public void setDOB(String DOB) {
        this.DOB = DOB;
    }

    public String getProfilePic() {
        return ProfilePic;
    }

    public void setProfilePic(String profilePic) {
        ProfilePic = profilePic;
    }

    public String getBio() {
        return Bio;
    }

    public void setBio(String bio) {
        Bio = bio;
    }

    /**
     * DOB and UserDob below are distinct fields: setDOB never changes what getUserDob returns, and
     * the reverse also holds.
     */
    private String DOB, ProfilePic, Bio;

    public String getUserDob() {
        return UserDob;
    }

    public void setUserDob(String userDob) {
        UserDob = userDob;
    }

    public String getTotalEvents() {
        return TotalEvents;
    }

    public void setTotalEvents(String totalEvents) {
        TotalEvents = totalEvents;
    }

    public String getWeclipImagePath() {
        return WeclipImagePath;
    }

    public void setWeclipImagePath(String weclipImagePath) {
        WeclipImagePath = weclipImagePath;
    }

    public String getWeclipVideoPath() {
        return WeclipVideoPath;
    }

    public void setWeclipVideoPath(String weclipVideoPath) {
        WeclipVideoPath = weclipVideoPath;
    }


    /**
     * TotalEvents is kept as text, so a caller that needs a number parses it and handles null or
     * non-numeric values itself.
     */
    private String UserDob, TotalEvents;
    private String WeclipImagePath, WeclipVideoPath;

    public String getIsOwnProfile() {
        return isOwnProfile;
    }

    public void setIsOwnProfile(String isOwnProfile) {
        this.isOwnProfile = isOwnProfile;
    }

    private String isOwnProfile;

    public String getEmailId() {
        return EmailId;
    }

    public void setEmailId(String emailId) {
        EmailId = emailId;
    }

    private String EmailId;

    public String getFollowing() {
        return Following;
    }

    public void setFollowing(String following) {
        Following = following;
    }

    public String getFollwers() {
        return Follwers;
    }

    public void setFollwers(String follwers) {
        Follwers = follwers;
    }

    public String getIsPublic() {
        return IsPublic;
    }

    public void setIsPublic(String isPublic) {
        IsPublic = isPublic;
    }

    public String getWeClipTitle() {
        return WeClipTitle;
    }

    public void setWeClipTitle(String weClipTitle) {
        WeClipTitle = weClipTitle;
    }

    public String getWeClipTag() {
        return WeClipTag;
    }

    public void setWeClipTag(String weClipTag) {
        WeClipTag = weClipTag;
    }

    /**
     * Following, Follwers and IsPublic are plain Strings, so any numeric or yes/no meaning is
     * applied by the code that reads them.
     */
    private String Following, Follwers, IsPublic, WeClipTitle, WeClipTag;

    public String getDefultEventId() {
        return DefultEventId;
    }

    public void setDefultEventId(String defultEventId) {
        DefultEventId = defultEventId;
    }

    public String getDefultEventName() {
        return DefultEventName;
    }

    public void setDefultEventName(String defultEventName) {
        DefultEventName = defultEventName;
    }

    private String DefultEventId, DefultEventName;

    public String getEventDate() {
        return EventDate;
    }

    public void setEventDate(String eventDate) {
        EventDate = eventDate;
    }

    public String getStrEventDate() {
        return StrEventDate;
    }

    public void setStrEventDate(String strEventDate) {
        StrEventDate = strEventDate;
    }

    /**
     * EventDate and StrEventDate are stored separately with no conversion between them; filling
     * one leaves the other as it was.
     */
    private String EventDate;
    private String StrEventDate;

    public String getWeclipVideoName() {
        return WeclipVideoName;
    }

    public void setWeclipVideoName(String weclipVideoName) {
        WeclipVideoName = weclipVideoName;
    }

    private String WeclipVideoName;

    public String getRequestStatus() {
        return RequestStatus;
    }

    public void setRequestStatus(String requestStatus) {
        RequestStatus = requestStatus;
    }

    private String RequestStatus;

    public String getMaxImagesForWeclip() {
        return MaxImagesForWeclip;
    }

    public void setMaxImagesForWeclip(String maxImagesForWeclip) {
        MaxImagesForWeclip = maxImagesForWeclip;
    }

    public String getMaxVideoDurationInMinute() {
        return MaxVideoDurationInMinute;
    }

    public void setMaxVideoDurationInMinute(String maxVideoDurationInMinute) {
        MaxVideoDurationInMinute = maxVideoDurationInMinute;
    }

    public String getMaxVideoForWeclip() {
        return MaxVideoForWeclip;
    }

    public void setMaxVideoForWeclip(String maxVideoForWeclip) {
        MaxVideoForWeclip = maxVideoForWeclip;
    }

    public String getMaxVideoSize() {
        return MaxVideoSize;
    }

    public void setMaxVideoSize(String maxVideoSize) {
        MaxVideoSize = maxVideoSize;
    }

    /**
     * The clip limits are Strings. For example, a MaxVideoSize of "50" must be parsed before use,
     * and Integer.parseInt throws on a null or empty value, so readers guard for that.
     */
    private String MaxImagesForWeclip, MaxVideoDurationInMinute, MaxVideoForWeclip, MaxVideoSize;

    /**
     * Returns the boxed Boolean as stored, so it is null until setLike runs; assigning that null
     * to a boolean unboxes it and throws NullPointerException.
     */
    public Boolean getLike() {
        return IsLike;
    }

    public void setLike(Boolean like) {
        IsLike = like;
    }

    public String getTotalLikeCount() {
        return TotalLikeCount;
    }

    public void setTotalLikeCount(String totalLikeCount) {
        TotalLikeCount = totalLikeCount;
    }

    private Boolean IsLike;
    private String TotalLikeCount;
}
