/*
 * Reacts to the user tapping a OneSignal notification by reading the payload's tag, then either
 * informing the running app through Utility or launching an activity. Calendar alerts open the
 * splash screen when the app is not running. Situation, pending and critical alerts go to
 * NotificationsListActivity, or to the splash screen if the app is not running. The tag and the
 * Android notification id are passed as extras. Payloads without additional data, without a tag,
 * or with any other tag cause no action.
 */
package com.talrimex.capp.onesignalnotifiaction;

import android.content.Context;
import android.content.Intent;

import com.onesignal.OSNotificationOpenResult;
import com.onesignal.OneSignal;
import com.talrimex.capp.activities.NotificationsListActivity;
import com.talrimex.capp.activities.SplashActivity;
import com.talrimex.capp.common.LifecycleHandler;
import com.talrimex.capp.common.Utility;
import com.talrimex.capp.enums.NotificationType;

import org.json.JSONException;
import org.json.JSONObject;

public class NotificationOpenedHandler implements OneSignal.NotificationOpenedHandler {

    /**
     * Context used to start the activities; FLAG_ACTIVITY_NEW_TASK is added to each intent so
     * starting also works when this is not an Activity context.
     */
    private Context mContext;

    public NotificationOpenedHandler(Context context) {
        mContext = context;
    }

    @Override
    public void notificationOpened(OSNotificationOpenResult openResult) {

        JSONObject extras = openResult.notification.payload.additionalData;

        if (extras != null) {

            String type = null;
            try {

                // A missing tag throws JSONException here and skips all handling; the id
                // identifies the tapped notification to the receiving screen or listener.
                type = extras.getString("tag");
                int notificationId = openResult.notification.androidNotificationId;

                // A calendar_alert tag also reaches the checks below, but none of them match it,
                // so only this block acts on it.
                if (type.equals("calendar_alert")) {
                    if (LifecycleHandler.isAppRunning()) {
                        Utility.getInstance().notifyNotificationOpened(notificationId);

                    } else {
                        Intent intent = new Intent(mContext, SplashActivity.class);
                        intent.putExtra("from_notification", true);
                        intent.putExtra("type", "calendar_alert");
                        intent.putExtra("notification_id", notificationId);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        mContext.startActivity(intent);
                    }
                }

                // notificationType repeats the tag, and alertType maps it to the enum used by the
                // in-app listener, e.g. pending_alert gives PENDING_ALERT; both stay null for
                // other tags.
                String notificationType = null;
                NotificationType alertType = null;
                if (type.equals("situation_alert")) {
                    notificationType = "situation_alert";
                    alertType = NotificationType.SATATIONAL_ALERT;
                } else if (type.equals("pending_alert")) {
                    notificationType = "pending_alert";
                    alertType = NotificationType.PENDING_ALERT;
                } else if (type.equals("critical_alert")) {
                    notificationType = "critical_alert";
                    alertType = NotificationType.CRITICAL_ALERT;
                }

                if (type.equals("situation_alert") || type.equals("pending_alert") || type.equals("critical_alert")) {
                    if (LifecycleHandler.isAppRunning()) {

                        // When the list screen is already active it is updated through Utility
                        // instead of being opened a second time.
                        if (NotificationsListActivity.active) {
                            Utility.getInstance().notifySituationNotificationOpened(notificationId, alertType);
                        } else {
                            Intent intent = new Intent(mContext, NotificationsListActivity.class);
                            intent.putExtra("type", notificationType);
                            intent.putExtra("from_notification", true);
                            intent.putExtra("notification_id", notificationId);
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            mContext.startActivity(intent);
                        }

                    } else {
                        // With the app not running, the splash screen receives the same extras,
                        // with from_notification set to true.
                        Intent intent = new Intent(mContext, SplashActivity.class);
                        intent.putExtra("from_notification", true);
                        intent.putExtra("type", notificationType);
                        intent.putExtra("notification_id", notificationId);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        mContext.startActivity(intent);
                    }

                }

            } catch (JSONException e) {
                e.printStackTrace();
            }


        }
    }
}
