package com.prinelor.modals;

/**
 * One event category of the home screen. The id is kept as text, and id "0" stands for the
 * private events. Every field stays null until set.
 */
public class Categories {
    private String id;
    private String name;
    private String image;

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

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }
}
