/*
 * A plain holder: each getter returns what its setter last stored, with null strings and 0 ints
 * until set.
 */
package com.github.paolorotolo.appintro.model;

/**
 * Stand-in for the AppIntro library's slide description: title, description, image, background
 * colour and the asset paths of the title and description fonts.
 */
public class SliderPage {
    private String title;
    private String description;
    private int imageDrawable;
    private int bgColor;
    private String titleTypeface;
    private String descTypeface;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public int getImageDrawable() {
        return imageDrawable;
    }

    public void setImageDrawable(int imageDrawable) {
        this.imageDrawable = imageDrawable;
    }

    public int getBgColor() {
        return bgColor;
    }

    public void setBgColor(int bgColor) {
        this.bgColor = bgColor;
    }

    public String getTitleTypeface() {
        return titleTypeface;
    }

    public void setTitleTypeface(String titleTypeface) {
        this.titleTypeface = titleTypeface;
    }

    public String getDescTypeface() {
        return descTypeface;
    }

    public void setDescTypeface(String descTypeface) {
        this.descTypeface = descTypeface;
    }
}
