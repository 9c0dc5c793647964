/*
 * Stand-in for OneSignal's NotificationExtenderService, which can't be had here: OneSignal's SDK
 * needs its servers and Google Play services. The app's subclass is declared in the manifest with
 * the action com.onesignal.NotificationExtender; OneSignal.handlePush finds it there and asks it
 * about each push before showing it.
 */
package com.onesignal;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

public abstract class NotificationExtenderService extends Service {

    /**
     * @return true when the app has dealt with the push itself and it must not be shown
     */
    protected abstract boolean onNotificationProcessing(OSNotificationReceivedResult receivedResult);

    /** Gives an instance made by OneSignal its context, as starting the service would. */
    void attach(Context context) {
        attachBaseContext(context);
    }

    /** Not bound: pushes reach it through OneSignal. */
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
