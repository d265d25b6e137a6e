package com.prinelor.modals;

/**
 * A clip theme: its id as text, its name, the thumbnail url and the url of its sample video.
 */
public class Themes {
    private String id;
    private String name;
    private String thumburl;
    private String videourl;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getThumburl() {
        return thumburl;
    }

    public void setThumburl(String thumburl) {
        this.thumburl = thumburl;
    }

    public String getVideourl() {
        return videourl;
    }

    public void setVideourl(String videourl) {
        this.videourl = videourl;
    }
}
