/*
 * Gson-mapped shape of a calendar response: a status, a message, an untyped error list and a Data
 * block that splits calendars into recommended and subscribed lists. Each JSON key is bound
 * through @SerializedName, so Java field names can differ from wire names, as calendarTitleEN maps
 * to calendarTitleEn and pending_stage to pendingStage. A Subscribed entry nests one PendingStage,
 * which nests a list of PendingActivity; a Recommended entry carries a list of CalendarVariation.
 * @Expose on every field keeps them all included when Gson is set to require that annotation.
 * CalendarDBModal stores Subscribed entries as JSON text and parses them back with this same
 * mapping.
 */
package com.talrimex.capp.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class CalendarModal implements Serializable {

    /**
     * Fixed so that Java serialization keeps reading earlier serialized instances after compatible
     * class changes; changing the number makes those instances unreadable.
     */
    private static final long serialVersionUID = -1793145000989419401L;

    @SerializedName("status")
    @Expose
    private String status;
    @SerializedName("responseMsg")
    @Expose
    private String responseMsg;
    @SerializedName("data")
    @Expose
    private Data data;
    /**
     * Stays null when the response has no errorData key. Elements are typed Object, so Gson fills
     * them with its default maps, lists, strings, doubles or booleans.
     */
    @SerializedName("errorData")
    @Expose
    private List<Object> errorData = null;

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getResponseMsg() {
        return responseMsg;
    }

    public void setResponseMsg(String responseMsg) {
        this.responseMsg = responseMsg;
    }

    public Data getData() {
        return data;
    }

    public void setData(Data data) {
        this.data = data;
    }

    public List<Object> getErrorData() {
        return errorData;
    }

    public void setErrorData(List<Object> errorData) {
        this.errorData = errorData;
    }

    /**
     * Unlike the other nested types it is not static, so each instance keeps a reference to an
     * enclosing CalendarModal, and Java serialization writes that outer object along with it.
     */
    public class Data implements Serializable {

        private static final long serialVersionUID = -5579099134175187714L;

        /**
         * Both lists stay null when their keys are absent, so callers must check before iterating.
         */
        @SerializedName("recommended")
        @Expose
        private List<Recommended> recommended = null;
        @SerializedName("subscribed")
        @Expose
        private List<Subscribed> subscribed = null;

        public List<Recommended> getRecommended() {
            return recommended;
        }

        public void setRecommended(List<Recommended> recommended) {
            this.recommended = recommended;
        }

        public List<Subscribed> getSubscribed() {
            return subscribed;
        }

        public void setSubscribed(List<Subscribed> subscribed) {
            this.subscribed = subscribed;
        }

    }

    /**
     * All dates here stay as the strings received; no parsing or format check happens in this
     * class.
     */
    public static class Recommended implements Serializable {

        private static final long serialVersionUID = -3714816294013465364L;

        /**
         * The id is text here, while tbl_calendars keys rows by an int cal_id, so a caller moving
         * between the two has to convert.
         */
        @SerializedName("calendarId")
        @Expose
        private String calendarId;
        @SerializedName("calendarImage")
        @Expose
        private String calendarImage;
        @SerializedName("calendarVariations")
        @Expose
        private List<CalendarVariation> calendarVariations = null;

        @SerializedName("calendarTitle")
        @Expose
        private String calendarTitle;

        @SerializedName("calendarStartDate")
        @Expose
        private String calendarStartDate;

        @SerializedName("calendarEndDate")
        @Expose
        private String calendarEndDate;

        public String getCalendarTitle() {
            return calendarTitle;
        }

        public void setCalendarTitle(String calendarTitle) {
            this.calendarTitle = calendarTitle;
        }

        public String getCalendarStartDate() {
            return calendarStartDate;
        }

        public void setCalendarStartDate(String calendarStartDate) {
            this.calendarStartDate = calendarStartDate;
        }

        public String getCalendarEndDate() {
            return calendarEndDate;
        }

        public void setCalendarEndDate(String calendarEndDate) {
            this.calendarEndDate = calendarEndDate;
        }

        public String getCalendarId() {
            return calendarId;
        }

        public void setCalendarId(String calendarId) {
            this.calendarId = calendarId;
        }

        public String getCalendarImage() {
            return calendarImage;
        }

        public void setCalendarImage(String calendarImage) {
            this.calendarImage = calendarImage;
        }

        public List<CalendarVariation> getCalendarVariations() {
            return calendarVariations;
        }

        public void setCalendarVariations(List<CalendarVariation> calendarVariations) {
            this.calendarVariations = calendarVariations;
        }

    }

    /**
     * One subscribed calendar. It is also the type stored as cal_data text in tbl_calendars. Its
     * boxed Integer fields stay null when a key is missing, so unboxing them into int without a
     * check throws NullPointerException.
     */
    public static class Subscribed implements Serializable {

        private static final long serialVersionUID = -7631668623467452879L;

        @SerializedName("calendarTimelineId")
        @Expose
        private String calendarTimelineId;
        @SerializedName("calendarVariationId")
        @Expose
        private Integer calendarVariationId;
        @SerializedName("calendarLogo")
        @Expose
        private String calendarLogo;
        @SerializedName("calendarTimeline")
        @Expose
        private String calendarTimeline;
        /**
         * Boxed, so a missing progress reads as null rather than 0.
         */
        @SerializedName("calendarProgress")
        @Expose
        private Integer calendarProgress;

        /**
         * The JSON key ends in EN while the field ends in En. Renaming the field is harmless, but
         * changing the key string stops both server data and JSON already saved in cal_data from
         * filling it.
         */
        @SerializedName("calendarTitleEN")
        @Expose
        private String calendarTitleEn;

        @SerializedName("calendarTitleUR")
        @Expose
        private String calendarTitleUR;

        /**
         * Unlike the camel-case keys around it, this one uses an underscore, and it holds one
         * stage object rather than a list.
         */
        @SerializedName("pending_stage")
        @Expose
        private PendingStage pendingStage;

        public Integer getCalendarVariationId() {
            return calendarVariationId;
        }

        public void setCalendarVariationId(Integer calendarVariationId) {
            this.calendarVariationId = calendarVariationId;
        }

        public String getCalendarLogo() {
            return calendarLogo;
        }

        public void setCalendarLogo(String calendarLogo) {
            this.calendarLogo = calendarLogo;
        }

        public String getCalendarTimeline() {
            return calendarTimeline;
        }

        public void setCalendarTimeline(String calendarTimeline) {
            this.calendarTimeline = calendarTimeline;
        }

        public Integer getCalendarProgress() {
            return calendarProgress;
        }

        public void setCalendarProgress(Integer calendarProgress) {
            this.calendarProgress = calendarProgress;
        }

        public PendingStage getPendingStage() {
            return pendingStage;
        }

        public void setPendingStage(PendingStage pendingStage) {
            this.pendingStage = pendingStage;
        }

        public String getCalendarTimelineId() {
            return calendarTimelineId;
        }

        public void setCalendarTimelineId(String calendarTimelineId) {
            this.calendarTimelineId = calendarTimelineId;
        }

        public String getCalendarTitleEn() {
            return calendarTitleEn;
        }

        public void setCalendarTitleEn(String calendarTitleEn) {
            this.calendarTitleEn = calendarTitleEn;
        }

        public String getCalendarTitleUR() {
            return calendarTitleUR;
        }

        public void setCalendarTitleUR(String calendarTitleUR) {
            this.calendarTitleUR = calendarTitleUR;
        }

    }

    /**
     * A stage with its index, id, title, heading, dates as strings, progress and the activities
     * still pending in it.
     */
    public static class PendingStage implements Serializable {

        private static final long serialVersionUID = -2868141951621093478L;

        /**
         * stageIndex and stageId are separate values, one a position and one an identifier, so
         * neither can stand in for the other.
         */
        @SerializedName("stageIndex")
        @Expose
        private Integer stageIndex;
        @SerializedName("stageId")
        @Expose
        private Integer stageId;
        @SerializedName("stageTitle")
        @Expose
        private String stageTitle;
        @SerializedName("stageHeading")
        @Expose
        private String stageHeading;
        @SerializedName("stageStartDate")
        @Expose
        private String stageStartDate;
        @SerializedName("stageEndDate")
        @Expose
        private String stageEndDate;
        @SerializedName("stageProgress")
        @Expose
        private Integer stageProgress;
        /**
         * Null when pending_activities is absent; an empty JSON array gives an empty list instead.
         */
        @SerializedName("pending_activities")
        @Expose
        private List<PendingActivity> pendingActivities = null;

        public Integer getStageIndex() {
            return stageIndex;
        }

        public void setStageIndex(Integer stageIndex) {
            this.stageIndex = stageIndex;
        }

        public Integer getStageId() {
            return stageId;
        }

        public void setStageId(Integer stageId) {
            this.stageId = stageId;
        }

        public String getStageTitle() {
            return stageTitle;
        }

        public void setStageTitle(String stageTitle) {
            this.stageTitle = stageTitle;
        }

        public String getStageHeading() {
            return stageHeading;
        }

        public void setStageHeading(String stageHeading) {
            this.stageHeading = stageHeading;
        }

        public String getStageStartDate() {
            return stageStartDate;
        }

        public void setStageStartDate(String stageStartDate) {
            this.stageStartDate = stageStartDate;
        }

        public String getStageEndDate() {
            return stageEndDate;
        }

        public void setStageEndDate(String stageEndDate) {
            this.stageEndDate = stageEndDate;
        }

        public Integer getStageProgress() {
            return stageProgress;
        }

        public void setStageProgress(Integer stageProgress) {
            this.stageProgress = stageProgress;
        }

        public List<PendingActivity> getPendingActivities() {
            return pendingActivities;
        }

        public void setPendingActivities(List<PendingActivity> pendingActivities) {
            this.pendingActivities = pendingActivities;
        }

    }

    /**
     * One pending activity with its id, name and start and end dates as strings.
     */
    public static class PendingActivity implements Serializable {

        private static final long serialVersionUID = 250956181705997407L;

        /**
         * The key is matched exactly as written, activtyId, and the getter and setter use the same
         * spelling. A JSON key spelled any other way leaves the field null.
         */
        @SerializedName("activtyId")
        @Expose
        private Integer activtyId;
        @SerializedName("activityName")
        @Expose
        private String activityName;
        @SerializedName("startDate")
        @Expose
        private String startDate;
        @SerializedName("endDate")
        @Expose
        private String endDate;

        public String getStartDate() {
            return startDate;
        }

        public void setStartDate(String startDate) {
            this.startDate = startDate;
        }

        public String getEndDate() {
            return endDate;
        }

        public void setEndDate(String endDate) {
            this.endDate = endDate;
        }

        public Integer getActivtyId() {
            return activtyId;
        }

        public void setActivtyId(Integer activtyId) {
            this.activtyId = activtyId;
        }

        public String getActivityName() {
            return activityName;
        }

        public void setActivityName(String activityName) {
            this.activityName = activityName;
        }

    }

}
