/*
 * Serializable record of one uploaded image: URL, event id, timestamp, thumbnail and file names,
 * uploader, image id and creator. Being Serializable lets the whole object travel in Intent extras
 * or Bundles.
 */
package com.prinelor.modals;

import java.io.Serializable;

public class Image implements Serializable {

    private String imageUrl;

    private String imageEventID;

    /**
     * The timestamp is plain text, with no format or time zone enforced.
     */
    private String timeStamp;

    private String thumbName;

    private String fileName;

    /**
     * uploaderId and creatorId are separate fields, so they can hold different users.
     */
    private String uploaderId;

    private String imgId;

    private String creatorId;

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getImageEventID() {
        return imageEventID;
    }

    public void setImageEventID(String imageEventID) {
        this.imageEventID = imageEventID;
    }

    public String getTimeStamp() {
        return timeStamp;
    }

    public void setTimeStamp(String timeStamp) {
        this.timeStamp = timeStamp;
    }

    public String getThumbName() {
        return thumbName;
    }

    public void setThumbName(String thumbName) {
        this.thumbName = thumbName;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public String getUploaderId(){ return this.uploaderId;}

    public void setUploaderId(String uploaderId) {
        this.uploaderId = uploaderId;
    }

    public String getImgId() {
        return imgId;
    }

    public void setImgId(String imgId) {
        this.imgId = imgId;
    }

    public String getCreatorId() {
        return creatorId;
    }

    public void setCreatorId(String creatorId) {
        this.creatorId = creatorId;
    }
}
