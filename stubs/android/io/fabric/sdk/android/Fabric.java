package io.fabric.sdk.android;

import android.content.Context;

/**
 * Stand-in for the Fabric crash-reporting start-up call. The crash reporter is not rebuilt, so
 * with() starts no kit and sends nothing; screens call it first thing in onCreate.
 */
public class Fabric {

    public static void with(Context context, Kit... kits) {
    }
}
