/*
 * Holds one search result: title, image, host name and video URL, all strings that stay null until
 * set.
 */
package com.prinelor.modals;

public class SearchWeClip {
    private String wecliptitle;
    private String welipimage;
    private String hostname;
    /**
     * videourl gets no format check; callers receive whatever string was last set.
     */
    private String videourl;

    public String getVideourl() {
        return videourl;
    }

    public void setVideourl(String videourl) {
        this.videourl = videourl;
    }

    public String getWecliptitle() {
        return wecliptitle;
    }

    public void setWecliptitle(String wecliptitle) {
        this.wecliptitle = wecliptitle;
    }

    public String getHostname() {
        return hostname;
    }

    public void setHostname(String hostname) {
        this.hostname = hostname;
    }

    public String getWelipimage() {
        return welipimage;
    }

    public void setWelipimage(String welipimage) {
        this.welipimage = welipimage;
    }
}
