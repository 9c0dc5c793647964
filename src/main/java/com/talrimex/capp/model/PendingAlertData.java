/*
 * Holds the list of NotificationDataModel entries that Gson reads from the JSON key
 * notificationDataModel.
 */
package com.talrimex.capp.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class PendingAlertData {

    @SerializedName("notificationDataModel")
    @Expose
    private List<NotificationDataModel> notificationDataModel = null;

    public List<NotificationDataModel> getNotificationDataModel() {
        return notificationDataModel;
    }

    public void setNotificationDataModel(List<NotificationDataModel> notificationDataModel) {
        this.notificationDataModel = notificationDataModel;
    }

}
