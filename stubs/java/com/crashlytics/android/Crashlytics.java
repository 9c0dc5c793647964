/*
 * Stand-in for Crashlytics, which can't be had here: Fabric and Crashlytics are not served, and
 * their service is not reachable. Only the kit that Global hands to Fabric.with.
 */
package com.crashlytics.android;

import io.fabric.sdk.android.Kit;

public class Crashlytics extends Kit {
}
