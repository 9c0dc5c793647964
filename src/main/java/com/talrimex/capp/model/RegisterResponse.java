package com.talrimex.capp.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Adds the registered user to ErrorResponseModel. data stays null when the key is absent.
 */
public class RegisterResponse extends ErrorResponseModel {

    @SerializedName("data")
    @Expose
    private UserResponseModel data;

    public UserResponseModel getData() {
        return data;
    }
}
