/*
 * Holds one clip's id, title, tag, image URL and video URL as String properties, each read and
 * written through its own getter and setter with no checks. Fields stay null until set, and
 * nothing ties the URLs to the id.
 */
package com.prinelor.modals;

public class WeClip {
    private String weclip_id;
    private String weclip_title;
    private String weclip_tag;
    private String imageurl;
    private String videourl;

    public String getImageurl() {
        return imageurl;
    }

    public void setImageurl(String imageurl) {
        this.imageurl = imageurl;
    }

    public String getVideourl() {
        return videourl;
    }

    public void setVideourl(String videourl) {
        this.videourl = videourl;
    }

    public String getWeclip_id() {
        return weclip_id;
    }

    public void setWeclip_id(String weclip_id) {
        this.weclip_id = weclip_id;
    }

    public String getWeclip_title() {
        return weclip_title;
    }

    public void setWeclip_title(String weclip_title) {
        this.weclip_title = weclip_title;
    }

    public String getWeclip_tag() {
        return weclip_tag;
    }

    public void setWeclip_tag(String weclip_tag) {
        this.weclip_tag = weclip_tag;
    }
}
