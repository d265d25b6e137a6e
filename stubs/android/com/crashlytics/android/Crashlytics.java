package com.crashlytics.android;

import io.fabric.sdk.android.Kit;

/**
 * Stand-in for the Crashlytics kit. The app only creates one to hand to Fabric.with(), which
 * starts nothing; no crash is recorded or sent.
 */
public class Crashlytics extends Kit {
}
