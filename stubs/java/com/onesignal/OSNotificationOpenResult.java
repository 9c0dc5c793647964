/*
 * Stand-in for OneSignal's OSNotificationOpenResult, which can't be had here: OneSignal's SDK needs
 * its servers and Google Play services. What the opened handler gets: the notification opened.
 */
package com.onesignal;

public class OSNotificationOpenResult {

    public OSNotification notification;
}
