package com.prinelor.modals;

/**
 * One notification row. code tells what a tap opens ("FR", "ER" or "WE"); eventid and weclipid
 * are empty when the code does not need them. Every field stays null until set.
 */
public class Notifications {
    private String message;
    private String date;
    private String userimageurl;
    private String code;
    private String eventid;
    private String weclipid;

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getUserimageurl() {
        return userimageurl;
    }

    public void setUserimageurl(String userimageurl) {
        this.userimageurl = userimageurl;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getEventid() {
        return eventid;
    }

    public void setEventid(String eventid) {
        this.eventid = eventid;
    }

    public String getWeclipid() {
        return weclipid;
    }

    public void setWeclipid(String weclipid) {
        this.weclipid = weclipid;
    }
}
