package com.prinelor.modals;

/**
 * A friend who can be made co-host of an event. admin is true for a friend who already is one,
 * and is a primitive so it is never null.
 */
public class CoHost {
    private String id;
    private String name;
    private String image;
    private boolean admin;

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

    public boolean getAdmin() {
        return admin;
    }

    public void setAdmin(boolean admin) {
        this.admin = admin;
    }
}
