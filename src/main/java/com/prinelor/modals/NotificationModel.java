package com.prinelor.modals;

import java.util.ArrayList;

/**
 * One section of the notification list: a header title (a day) and the notifications under it.
 */
public class NotificationModel {
    private String headerTitle;
    private ArrayList<Notifications> allItemsInSection;

    public String getHeaderTitle() {
        return headerTitle;
    }

    public void setHeaderTitle(String headerTitle) {
        this.headerTitle = headerTitle;
    }

    public ArrayList<Notifications> getAllItemsInSection() {
        return allItemsInSection;
    }

    public void setAllItemsInSection(ArrayList<Notifications> allItemsInSection) {
        this.allItemsInSection = allItemsInSection;
    }
}
