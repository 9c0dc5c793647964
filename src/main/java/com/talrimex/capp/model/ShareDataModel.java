/*
 * Carries five string values: calendar id, timeline id, timeline text, activity id and stage
 * index. All five are passed in together through the constructor, and each can be replaced later
 * through its setter.
 */
package com.talrimex.capp.model;

public class ShareDataModel {
   private String calendarId;
   private String timelineId;
   private String timeLine;
   private String activityId;
   private String stageIndex;

    /**
     * Argument order matters because all five parameters are Strings: swapping two of them still
     * compiles and silently stores each value in the other's field.
     */
    public ShareDataModel(String calendarId, String timelineId, String timeLine, String activityId, String stageIndex) {
        this.calendarId = calendarId;
        this.timelineId = timelineId;
        this.timeLine = timeLine;
        this.activityId = activityId;
        this.stageIndex = stageIndex;
    }

    public String getCalendarId() {
        return calendarId;
    }

    public void setCalendarId(String calendarId) {
        this.calendarId = calendarId;
    }

    public String getTimelineId() {
        return timelineId;
    }

    public void setTimelineId(String timelineId) {
        this.timelineId = timelineId;
    }

    public String getTimeLine() {
        return timeLine;
    }

    public void setTimeLine(String timeLine) {
        this.timeLine = timeLine;
    }

    public String getActivityId() {
        return activityId;
    }

    public void setActivityId(String activityId) {
        this.activityId = activityId;
    }

    public String getStageIndex() {
        return stageIndex;
    }

    public void setStageIndex(String stageIndex) {
        this.stageIndex = stageIndex;
    }
}
