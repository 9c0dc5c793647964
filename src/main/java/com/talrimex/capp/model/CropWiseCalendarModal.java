/*
 * Maps the crops answer with Gson: the inherited status envelope, then a Data holding a list of
 * Calendar, each with crop logo, crop name and its CalendarVariation list. Unlike the detail
 * answer's classes, Data and Calendar are not Serializable.
 */
package com.talrimex.capp.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Answer of the crops call: every crop's calendar with its timeline variations.
 */
public class CropWiseCalendarModal extends ErrorResponseModel {

    @SerializedName("data")
    @Expose
    private Data data;

    public Data getData() {
        return data;
    }

    public static class Data {

        @SerializedName("calendars")
        @Expose
        private List<Calendar> calendars = null;

        public List<Calendar> getCalendars() {
            return calendars;
        }
    }

    public static class Calendar {

        @SerializedName("cropLogo")
        @Expose
        private String cropLogo;
        @SerializedName("cropName")
        @Expose
        private String cropName;
        /**
         * Null, not empty, when the key is absent, so callers iterating it must check first.
         */
        @SerializedName("calendarVariations")
        @Expose
        private List<CalendarVariation> calendarVariations = null;

        public String getCropLogo() {
            return cropLogo;
        }

        public String getCropName() {
            return cropName;
        }

        public List<CalendarVariation> getCalendarVariations() {
            return calendarVariations;
        }
    }
}
