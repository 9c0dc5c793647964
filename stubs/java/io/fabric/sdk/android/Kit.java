/*
 * Stand-in for Fabric's Kit, which can't be had here: Fabric and Crashlytics are not served. A kit
 * is what Fabric.with is given to keep.
 */
package io.fabric.sdk.android;

public abstract class Kit {
}
