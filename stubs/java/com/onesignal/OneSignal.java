/*
 * Stand-in for OneSignal's SDK (3.x API), which can't be had here: it gets the player id from
 * OneSignal's servers and its pushes through Google Play services, neither of which is reachable.
 * Instead this install gets a player id of its own (made once, kept in the "OneSignal" shared
 * preferences), tags are kept in the "OneSignal_tags" shared preferences, and the host (tests, a
 * launcher) delivers pushes with handlePush and opens them with openNotification, as OneSignal's
 * service and notification tap would.
 */
package com.onesignal;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ResolveInfo;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import org.json.JSONObject;

import java.util.List;
import java.util.UUID;

public class OneSignal {

    private static final String TAG = "OneSignal";
    private static final String PREFS = "OneSignal";
    private static final String PREFS_TAGS = "OneSignal_tags";
    private static final String PREF_PLAYER_ID = "player_id";
    private static final String EXTENDER_ACTION = "com.onesignal.NotificationExtender";
    private static final String CHANNEL_ID = "fcm_fallback_notification_channel";

    public enum OSInFocusDisplayOption {
        None, InAppAlert, Notification
    }

    public interface NotificationReceivedHandler {
        void notificationReceived(OSNotification notification);
    }

    public interface NotificationOpenedHandler {
        void notificationOpened(OSNotificationOpenResult result);
    }

    public interface IdsAvailableHandler {
        void idsAvailable(String userId, String registrationId);
    }

    private static Context sAppContext;
    private static NotificationReceivedHandler sReceivedHandler;
    private static NotificationOpenedHandler sOpenedHandler;
    private static IdsAvailableHandler sIdsAvailableHandler;

    /**
     * The in-focus display option and the unsubscribe flag are kept but change nothing here: every
     * push that the extender leaves is shown, as with the Notification option, and there is no
     * subscription to drop.
     */
    public static class Builder {

        private final Context context;
        private NotificationReceivedHandler receivedHandler;
        private NotificationOpenedHandler openedHandler;
        private OSInFocusDisplayOption inFocusDisplayOption = OSInFocusDisplayOption.InAppAlert;
        private boolean unsubscribeWhenNotificationsAreDisabled;

        private Builder(Context context) {
            this.context = context.getApplicationContext();
        }

        public Builder inFocusDisplaying(OSInFocusDisplayOption option) {
            inFocusDisplayOption = option;
            return this;
        }

        public Builder setNotificationReceivedHandler(NotificationReceivedHandler handler) {
            receivedHandler = handler;
            return this;
        }

        public Builder setNotificationOpenedHandler(NotificationOpenedHandler handler) {
            openedHandler = handler;
            return this;
        }

        public Builder unsubscribeWhenNotificationsAreDisabled(boolean set) {
            unsubscribeWhenNotificationsAreDisabled = set;
            return this;
        }

        public void init() {
            synchronized (OneSignal.class) {
                sAppContext = context;
                sReceivedHandler = receivedHandler;
                sOpenedHandler = openedHandler;
                if (sIdsAvailableHandler != null) {
                    fireIdsAvailable(sIdsAvailableHandler);
                    sIdsAvailableHandler = null;
                }
            }
        }
    }

    public static Builder startInit(Context context) {
        return new Builder(context);
    }

    /**
     * Gives the handler this install's player id and no registration id, posted on the main
     * thread. Before init the handler waits for it, as with the real SDK.
     */
    public static synchronized void idsAvailable(IdsAvailableHandler handler) {
        if (sAppContext == null) {
            sIdsAvailableHandler = handler;
        } else {
            fireIdsAvailable(handler);
        }
    }

    private static void fireIdsAvailable(final IdsAvailableHandler handler) {
        final String playerId = getPlayerId(sAppContext);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                handler.idsAvailable(playerId, null);
            }
        });
    }

    private static String getPlayerId(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        String playerId = prefs.getString(PREF_PLAYER_ID, null);
        if (playerId == null) {
            playerId = UUID.randomUUID().toString();
            prefs.edit().putString(PREF_PLAYER_ID, playerId).apply();
        }
        return playerId;
    }

    public static synchronized void sendTag(String key, String value) {
        if (sAppContext == null) {
            Log.e(TAG, "sendTag before init: tag " + key + " dropped");
            return;
        }
        sAppContext.getSharedPreferences(PREFS_TAGS, Context.MODE_PRIVATE).edit().putString(key, value).apply();
    }

    public static synchronized void cancelNotification(int androidNotificationId) {
        if (sAppContext == null) {
            Log.e(TAG, "cancelNotification before init: notification " + androidNotificationId + " left");
            return;
        }
        notificationManager(sAppContext).cancel(androidNotificationId);
    }

    /**
     * Delivers a push as OneSignal's service would: the app's NotificationExtenderService (found in
     * the manifest by its action) decides on it; unless it returns true, a notification with the
     * given id is posted. Then the received handler, if any, gets it, on the calling thread.
     */
    public static void handlePush(Context context, JSONObject additionalData, int androidNotificationId) {
        OSNotificationPayload payload = new OSNotificationPayload();
        payload.additionalData = additionalData;

        boolean processed = false;
        NotificationExtenderService extender = findExtender(context);
        if (extender != null) {
            OSNotificationReceivedResult receivedResult = new OSNotificationReceivedResult();
            receivedResult.payload = payload;
            processed = extender.onNotificationProcessing(receivedResult);
        }
        if (!processed) {
            showNotification(context, androidNotificationId);
        }

        NotificationReceivedHandler handler;
        synchronized (OneSignal.class) {
            handler = sReceivedHandler;
        }
        if (handler != null) {
            handler.notificationReceived(notification(payload, androidNotificationId));
        }
    }

    /**
     * Opens a push's notification as a tap on it would: it is cancelled and the opened handler, if
     * any, gets it, on the calling thread. Nothing else is started (the app's handler does that).
     */
    public static void openNotification(Context context, JSONObject additionalData, int androidNotificationId) {
        notificationManager(context).cancel(androidNotificationId);
        OSNotificationPayload payload = new OSNotificationPayload();
        payload.additionalData = additionalData;
        OSNotificationOpenResult result = new OSNotificationOpenResult();
        result.notification = notification(payload, androidNotificationId);

        NotificationOpenedHandler handler;
        synchronized (OneSignal.class) {
            handler = sOpenedHandler;
        }
        if (handler != null) {
            handler.notificationOpened(result);
        }
    }

    private static OSNotification notification(OSNotificationPayload payload, int androidNotificationId) {
        OSNotification notification = new OSNotification();
        notification.payload = payload;
        notification.androidNotificationId = androidNotificationId;
        return notification;
    }

    private static NotificationExtenderService findExtender(Context context) {
        Intent intent = new Intent(EXTENDER_ACTION).setPackage(context.getPackageName());
        List<ResolveInfo> services = context.getPackageManager().queryIntentServices(intent, 0);
        if (services == null || services.isEmpty()) {
            return null;
        }
        String name = services.get(0).serviceInfo.name;
        try {
            NotificationExtenderService extender =
                    (NotificationExtenderService) Class.forName(name).getDeclaredConstructor().newInstance();
            extender.attach(context.getApplicationContext());
            return extender;
        } catch (ReflectiveOperationException | ClassCastException e) {
            throw new IllegalStateException("Cannot start the notification extender " + name, e);
        }
    }

    private static void showNotification(Context context, int androidNotificationId) {
        NotificationManager manager = notificationManager(context);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            manager.createNotificationChannel(
                    new NotificationChannel(CHANNEL_ID, "Miscellaneous", NotificationManager.IMPORTANCE_DEFAULT));
        }
        int icon = context.getApplicationInfo().icon;
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, CHANNEL_ID)
                .setSmallIcon(icon != 0 ? icon : android.R.drawable.ic_dialog_info)
                .setContentTitle(context.getApplicationInfo().loadLabel(context.getPackageManager()))
                .setAutoCancel(true);
        manager.notify(androidNotificationId, builder.build());
    }

    private static NotificationManager notificationManager(Context context) {
        return (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
    }
}
