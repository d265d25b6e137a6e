package io.fabric.sdk.android;

/**
 * Stand-in for a Fabric kit, the type Fabric.with() takes (the app passes Crashlytics).
 */
public abstract class Kit {
}
