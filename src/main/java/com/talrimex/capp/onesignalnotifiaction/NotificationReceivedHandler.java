/*
 * Handles OneSignal notifications as they arrive, dispatching on the payload's tag. An auto_update
 * tag may record a newer app version and start its download, and force_reset resets preferences
 * through Utility. The four alert tags store the payload through NotificationModel, update a
 * per-kind counter in SharedPref and, when the app is running, notify it through Utility. Calendar
 * and situation alerts remove one stored entry before saving whenever exactly ten exist. Pending
 * and critical counters add the count carried in the payload.
 */
package com.talrimex.capp.onesignalnotifiaction;

import android.content.Context;
import android.util.Log;

import com.onesignal.OSNotification;
import com.onesignal.OneSignal;
import com.talrimex.capp.common.LifecycleHandler;
import com.talrimex.capp.common.SharedPref;
import com.talrimex.capp.common.Utility;
import com.talrimex.capp.enums.NotificationType;
import com.talrimex.capp.model.NotificationDataModel;
import com.talrimex.capp.model.NotificationModel;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class NotificationReceivedHandler implements OneSignal.NotificationReceivedHandler {

    private static final String TAG = NotificationReceivedHandler.class.getSimpleName();
    /**
     * Context passed to SharedPref, NotificationModel and Utility for every value read or stored.
     */
    private Context mContext;

    public NotificationReceivedHandler(Context context) {
        mContext = context;
    }

    @Override
    public void notificationReceived(OSNotification osNotification) {

        JSONObject extras = osNotification.payload.additionalData;

        if (extras != null) {
            String type = "";
            try {
                // Every key read in this block is required: a missing tag, type or app field
                // throws JSONException, which is logged and ends handling of that notification
                // before anything is saved.
                type = extras.getString("tag");
                Log.d(TAG, "Tag: " + type);
                if (type.equals("auto_update")) //auto_update
                    newAppVersion(extras.getString("app_name"), extras.getString("app_version"), extras.getString("app_link"));
                else if (type.equals("calendar_alert")) {
                    // The whole payload is stored as the response string, together with the
                    // Android notification id that is later used to cancel the system
                    // notification.
                    saveCalendarNotification(osNotification.androidNotificationId, extras.getString("type"), extras.toString());
                } else if (type.equals("force_reset")) { //force_reset
                    Utility.getInstance().resetPref(mContext, true);
                } else if (type.equals("situation_alert")) {
                    saveCalendarNotificationSituation(osNotification.androidNotificationId, extras.getString("type"), extras.toString());
                } else if (type.equals("pending_alert")) {
                    savePendingAlertCount(osNotification.androidNotificationId, extras.getString("type"), extras.toString());
                } else if (type.equals("critical_alert")) {
                    saveCriticalAlertCount(osNotification.androidNotificationId, extras.getString("type"), extras.toString());
                }
            } catch (JSONException e) {
                e.printStackTrace();
                Log.d(TAG, "error occurred");
            }
        }
    }

    /**
     * The payload is saved, then parsed for its count. Example: a stored count of 35 and a payload
     * count of 8 give 43. Once the stored count is 40 or more, it is saved back unchanged.
     */
    private void saveCriticalAlertCount(int notificationId, String type, String response) {
        NotificationModel notificationModel = new NotificationModel(notificationId, type);
        notificationModel.saveCriticalNotificationCount(mContext, response);
        int count = SharedPref.getInstance(mContext).getIntPref("notifications_count_critical", 0);
        NotificationDataModel ndm = Utility.getInstance().fromJSON(response, NotificationDataModel.class);
        if (count < 40)
            count = count + ndm.getCount();
        SharedPref.getInstance(mContext).savePref("notifications_count_critical", count);
        if (LifecycleHandler.isAppRunning())
            Utility.getInstance().notifyNotificationReceived(notificationId, NotificationType.CRITICAL_ALERT);
    }

    /**
     * Same flow as the critical counter but under the pending key: a stored 39 plus a payload
     * count of 2 becomes 41, and later payloads then no longer raise it.
     */
    private void savePendingAlertCount(int notificationId, String type, String response) {
        NotificationModel notificationModel = new NotificationModel(notificationId, type);
        notificationModel.savePendingNotificationCount(mContext, response);
        int count = SharedPref.getInstance(mContext).getIntPref("notifications_count_pending", 0);
        NotificationDataModel ndm = Utility.getInstance().fromJSON(response, NotificationDataModel.class);
        if (count < 40)
            count = count + ndm.getCount();
        SharedPref.getInstance(mContext).savePref("notifications_count_pending", count);
        if (LifecycleHandler.isAppRunning())
            Utility.getInstance().notifyNotificationReceived(notificationId, NotificationType.PENDING_ALERT);
    }

    private void saveCalendarNotification(int notificationId, String type, String response) {
        // Stored calendar notifications of this payload type, ordered by the " asc" argument, so
        // index 0 is the first entry in that order.
        ArrayList<NotificationModel> list = NotificationModel.getNotificationsList(mContext, " asc", type);

        // With exactly ten entries, the first is removed from both the notification shade and
        // storage before the new one is saved; any other size removes nothing.
        if (list.size() == 10) {
            long id = list.get(0).getId();
            OneSignal.cancelNotification(list.get(0).getNotificationId());
            NotificationModel.deleteNotification(mContext, id);

        }
        NotificationModel notificationModel = new NotificationModel(notificationId, type);
        notificationModel.saveNotification(mContext, response);
        int count = SharedPref.getInstance(mContext).getIntPref("notifications_count", 0);
        // The count rises by one per notification up to ten: 9 becomes 10, and 10 stays 10.
        if (count < 10)
            count = count + 1;
        SharedPref.getInstance(mContext).savePref("notifications_count", count);
        if (LifecycleHandler.isAppRunning())
            Utility.getInstance().notifyNotificationReceived(notificationId, NotificationType.CALENDER_ALERT);
    }

    private void saveCalendarNotificationSituation(int notificationId, String type, String response) {
        // Unlike calendar alerts, this list is not filtered by type, so all situation entries
        // share the limit of ten.
        ArrayList<NotificationModel> list = NotificationModel.getSituationNotificationsList(mContext, " asc");

        if (list.size() == 10) {
            long id = list.get(0).getId();

            OneSignal.cancelNotification(list.get(0).getNotificationId());
            NotificationModel.deleteSituationNotification(mContext, id);

        }
        NotificationModel notificationModel = new NotificationModel(notificationId, type);
        notificationModel.saveSituationNotification(mContext, response);
        int count = SharedPref.getInstance(mContext).getIntPref("notifications_count_situation", 0);
        if (count < 10)
            count = count + 1;
        SharedPref.getInstance(mContext).savePref("notifications_count_situation", count);
        if (LifecycleHandler.isAppRunning())
            Utility.getInstance().notifyNotificationReceived(notificationId, NotificationType.SATATIONAL_ALERT);
    }

    /**
     * Checks if a new version is available; if this version is not already known
     * and installed, stores its details and starts the download.
     */
    private void newAppVersion(String name, String version, String url) {
        long newVersion;
        // Dots are removed before parsing, so "2.1.4" becomes 214; any other non-digit character
        // makes parseLong throw NumberFormatException.
        newVersion = Long.parseLong(version.replace(".", ""));
        // The stored version defaults to -1, so any non-negative version passes the first time; a
        // version equal to or lower than the last stored one is ignored.
        if (newVersion <= SharedPref.getInstance(mContext).getLongPref("apk_version", -1L))
            return;

        // Details are stored and the download started only when isAppUpdated returns false for
        // this number.
        if (!Utility.getInstance().isAppUpdated(mContext, newVersion)) {
            // For example, "Crop Calendar" is saved as crop_calendar.
            String appName = name.replace(" ", "_").toLowerCase();
            SharedPref.getInstance(mContext).savePref("apk_name", appName);
            SharedPref.getInstance(mContext).savePref("apk_version", newVersion);
            SharedPref.getInstance(mContext).savePref("apk_url", url);
            // Started only after the name, version and url have been saved.
            Utility.getInstance().startDownloadService(mContext);
        }
    }
}
