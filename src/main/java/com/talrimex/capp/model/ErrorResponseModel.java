package com.talrimex.capp.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * The envelope every answer carries. A status other than "success" comes with the reason in
 * responseMsg.
 */
public class ErrorResponseModel {

    @SerializedName("status")
    @Expose
    private String status;
    @SerializedName("responseMsg")
    @Expose
    private String responseMsg;

    public String getStatus() {
        return status;
    }

    public String getResponseMsg() {
        return responseMsg;
    }
}
