package com.talrimex.capp.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * One timeline variation of a calendar. Serializable because lists of Recommended calendars are
 * put into Bundles with their variations.
 */
public class CalendarVariation implements Serializable {

    private static final long serialVersionUID = 4418259640785319162L;

    /**
     * True when the user already subscribed to this variation. Boxed, so it is null when absent.
     */
    @SerializedName("enabled")
    @Expose
    private Boolean enabled;
    @SerializedName("variationName")
    @Expose
    private String variationName;
    @SerializedName("variationId")
    @Expose
    private Integer variationId;

    public Boolean getEnabled() {
        return enabled;
    }

    public String getVariationName() {
        return variationName;
    }

    public Integer getVariationId() {
        return variationId;
    }
}
