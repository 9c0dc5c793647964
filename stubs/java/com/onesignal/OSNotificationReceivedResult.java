/*
 * Stand-in for OneSignal's OSNotificationReceivedResult, which can't be had here: OneSignal's SDK
 * needs its servers and Google Play services. What NotificationExtenderService is given to decide
 * on a push: its payload.
 */
package com.onesignal;

public class OSNotificationReceivedResult {

    public OSNotificationPayload payload;
}
