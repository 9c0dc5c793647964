/*
 * Decides for each incoming OneSignal notification whether to show it: returning true hides it, so
 * payloads tagged auto_update or force_reset are suppressed and all others are displayed.
 */
package com.talrimex.capp.onesignalnotifiaction;

import com.onesignal.NotificationExtenderService;
import com.onesignal.OSNotificationReceivedResult;

import org.json.JSONException;
import org.json.JSONObject;

public class NotificationExtender extends NotificationExtenderService {
    @Override
    protected boolean onNotificationProcessing(OSNotificationReceivedResult receivedResult) {
        JSONObject extras = receivedResult.payload.additionalData;
        boolean hideNotification = false;
        if (extras != null) {
            try {
                // A payload without a tag makes getString throw, and the catch leaves
                // hideNotification false, so the notification is shown.
                if (extras.getString("tag").equals("auto_update") || extras.getString("tag").equals("force_reset")) {
                    hideNotification = true;
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return hideNotification;
    }
}
