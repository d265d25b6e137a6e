package com.werb.pickphotoview.util;

/**
 * Stand-in for the photo picker's settings object (a Kotlin object, so the app reaches it through
 * INSTANCE): the request code the picker is started with and the result extra that holds the
 * chosen paths.
 */
public class PickConfig {

    public static final PickConfig INSTANCE = new PickConfig();

    private PickConfig() {
    }

    public int getPICK_PHOTO_DATA() {
        return 0x2A1;
    }

    public String getINTENT_IMG_LIST_SELECT() {
        return "intent_img_list_select";
    }
}
