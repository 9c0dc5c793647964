/*
 * Stand-in for OneSignal's OSNotification, which can't be had here: OneSignal's SDK needs its
 * servers and Google Play services. A received push: its payload and the id of the Android
 * notification that shows it.
 */
package com.onesignal;

public class OSNotification {

    public OSNotificationPayload payload;

    public int androidNotificationId;
}
