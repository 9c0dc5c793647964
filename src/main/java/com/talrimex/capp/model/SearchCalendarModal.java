/*
 * Holds one calendar of a search result, filled field by field through setters; the outer class
 * has no fields of its own.
 */
package com.talrimex.capp.model;

/**
 * Only the calendar entry of a search is modelled.
 */
public class SearchCalendarModal {

    public static class Calendar {
        /**
         * An int, so the id reads 0 until setCalendarId is called.
         */
        private int calendarId;
        private String backgroundImage;
        private String calendarTitle;
        private String logo;
        /**
         * The dates are kept as given; no format is checked here.
         */
        private String startDate;
        private String endDate;

        public void setCalendarId(int calendarId) {
            this.calendarId = calendarId;
        }

        public void setBackgroundImage(String backgroundImage) {
            this.backgroundImage = backgroundImage;
        }

        public void setCalendarTitle(String calendarTitle) {
            this.calendarTitle = calendarTitle;
        }

        public void setLogo(String logo) {
            this.logo = logo;
        }

        public void setStartDate(String startDate) {
            this.startDate = startDate;
        }

        public void setEndDate(String endDate) {
            this.endDate = endDate;
        }
    }
}
