/*
 * Stand-in for OneSignal's OSNotificationPayload, which can't be had here: OneSignal's SDK needs its
 * servers and Google Play services. Only what the app reads of a push: its additional data.
 */
package com.onesignal;

import org.json.JSONObject;

public class OSNotificationPayload {

    /** The push's custom data; null when it has none. */
    public JSONObject additionalData;
}
