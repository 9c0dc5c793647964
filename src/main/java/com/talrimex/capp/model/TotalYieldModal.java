/*
 * Maps the JSON key "yield" onto the field totalYield through Gson, keeping the value as a String.
 */
package com.talrimex.capp.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class TotalYieldModal {

    @SerializedName("yield")
    @Expose
    private String totalYield;

    public String getTotalYield() {
        return totalYield;
    }

    public void setTotalYield(String totalYield) {
        this.totalYield = totalYield;
    }

}
