/*
 * Maps the calendar detail answer with Gson: the inherited status envelope, then a Data with a
 * title image and a list of stages, each stage with its activities, and each activity with an
 * audio and a video MediaUrl. Gson fills the fields from the @SerializedName keys. Object, list
 * and boxed fields stay null when their key is absent, while the boolean flags stay false. The
 * three activity flags are the only fields with setters, so they are the only values callers
 * change after parsing.
 */
package com.talrimex.capp.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/**
 * Answer of the calendar detail calls, and the JSON stored in the cal_detail column. The nested
 * classes are static and Serializable: a Stage is put into a Bundle with its activities.
 */
public class CalendarDetailModal extends ErrorResponseModel {

    /**
     * Null when the answer has no data key, so callers must check it before calling getStages.
     */
    @SerializedName("data")
    @Expose
    private Data data;

    public Data getData() {
        return data;
    }

    public static class Data implements Serializable {

        /**
         * A fixed id lets Java serialization read back a Data written before a compatible field
         * change; changing the value makes reading older streams throw InvalidClassException.
         */
        private static final long serialVersionUID = 6114083245307436913L;

        @SerializedName("titleImage")
        @Expose
        private String titleImage;
        /**
         * Stages 1 to 4 at indices 0 to 3. Null when the key is absent.
         */
        @SerializedName("stages")
        @Expose
        private List<Stage> stages = null;

        public String getTitleImage() {
            return titleImage;
        }

        public List<Stage> getStages() {
            return stages;
        }
    }

    public static class Stage implements Serializable {

        private static final long serialVersionUID = -2490412780519253075L;

        /**
         * The field keeps the key's underscore, and its getter follows the field name.
         */
        @SerializedName("stage_heading")
        @Expose
        private String stage_heading;
        @SerializedName("activities")
        @Expose
        private List<Activity> activities = null;

        public String getStage_heading() {
            return stage_heading;
        }

        public List<Activity> getActivities() {
            return activities;
        }
    }

    public static class Activity implements Serializable {

        private static final long serialVersionUID = 8706923160845510390L;

        /**
         * Boxed ids are null when the key is absent; unboxing one into an int then throws
         * NullPointerException.
         */
        @SerializedName("calendarActivityId")
        @Expose
        private Integer calendarActivityId;
        @SerializedName("calendarStageId")
        @Expose
        private Integer calendarStageId;
        @SerializedName("calendarActivityName")
        @Expose
        private String calendarActivityName;
        @SerializedName("activityDescription")
        @Expose
        private String activityDescription;
        @SerializedName("imageURL")
        @Expose
        private String imageURL;
        /**
         * Both dates are in Constants.DATETIME_FORMAT ("yyyy-MM-dd HH:mm").
         */
        @SerializedName("activityStartDate")
        @Expose
        private String activityStartDate;
        @SerializedName("activityEndDate")
        @Expose
        private String activityEndDate;
        /**
         * Primitive flags read false when their key is absent, the same as an explicit false.
         */
        @SerializedName("activityDone")
        @Expose
        private boolean activityDone;
        @SerializedName("liked")
        @Expose
        private boolean liked;
        @SerializedName("disliked")
        @Expose
        private boolean disliked;
        /**
         * Holds an object, not a string: the JSON value must have ur, pa and skr keys, and a plain
         * string makes Gson fail to parse the whole answer.
         */
        @SerializedName("audioURL")
        @Expose
        private MediaUrl audioURL;
        @SerializedName("videoURL")
        @Expose
        private MediaUrl videoURL;

        public Integer getCalendarActivityId() {
            return calendarActivityId;
        }

        public Integer getCalendarStageId() {
            return calendarStageId;
        }

        public String getCalendarActivityName() {
            return calendarActivityName;
        }

        public String getActivityDescription() {
            return activityDescription;
        }

        public String getImageURL() {
            return imageURL;
        }

        public String getActivityStartDate() {
            return activityStartDate;
        }

        public String getActivityEndDate() {
            return activityEndDate;
        }

        public boolean isActivityDone() {
            return activityDone;
        }

        public void setActivityDone(boolean activityDone) {
            this.activityDone = activityDone;
        }

        public boolean isLiked() {
            return liked;
        }

        public void setLiked(boolean liked) {
            this.liked = liked;
        }

        public boolean isDisliked() {
            return disliked;
        }

        /**
         * liked and disliked are set separately; nothing here keeps them from both being true.
         */
        public void setDisliked(boolean disliked) {
            this.disliked = disliked;
        }

        public MediaUrl getAudioURL() {
            return audioURL;
        }

        public MediaUrl getVideoURL() {
            return videoURL;
        }
    }

    /**
     * One URL per narration language: ur, pa and skr.
     */
    public static class MediaUrl implements Serializable {

        private static final long serialVersionUID = -4129373522093406416L;

        /**
         * Each language URL is null when its key is missing.
         */
        @SerializedName("ur")
        @Expose
        private String ur;
        @SerializedName("pa")
        @Expose
        private String pa;
        @SerializedName("skr")
        @Expose
        private String skr;

        public String getUr() {
            return ur;
        }

        public String getPa() {
            return pa;
        }

        public String getSkr() {
            return skr;
        }
    }
}
