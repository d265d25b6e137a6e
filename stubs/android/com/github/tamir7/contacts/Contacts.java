package com.github.tamir7.contacts;

import android.content.Context;

/**
 * Stand-in for the contacts library's entry point: getQuery() gives a query over the device's
 * contacts.
 */
public class Contacts {

    public static Query getQuery() {
        return new Query(applicationContext());
    }

    // The app never calls the library's initialize(Context), so the context is taken from the
    // running process instead: ActivityThread.currentApplication() is the app's Application on a
    // phone from the moment it is created, and Robolectric sets it to its test application. The
    // method is hidden from the SDK, hence the reflection.
    private static Context applicationContext() {
        try {
            return (Context) Class.forName("android.app.ActivityThread")
                    .getMethod("currentApplication").invoke(null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("No application context", e);
        }
    }
}
