package com.talrimex.capp.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Answer of the pending and the critical alert calls: the envelope and a PendingAlertData.
 */
public class PendingAndCriticalAlertModal extends ErrorResponseModel {

    @SerializedName("data")
    @Expose
    private PendingAlertData data;

    public PendingAlertData getData() {
        return data;
    }
}
