/*
 * Holder for one notification's data: calendar and timeline ids, activity titles and due labels in
 * En and Ur variants, a zone, image and audio links, dates, a description and a count. Only
 * audioUrl carries Gson annotations. The other fields are bound by their Java names, which must
 * then equal the JSON keys, and a Gson instance set to require @Expose would skip them. Ids and
 * the count are primitive int, so a missing key leaves 0, not null.
 */
package com.talrimex.capp.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class NotificationDataModel {
    private String calendarTimelineId;

    private String calendarTimeline;

    /**
     * An int here, while CalendarModal.Recommended keeps its calendarId as a String, so moving ids
     * between them needs a conversion.
     */
    private int calendarId;

    /**
     * As a primitive, 0 cannot be told apart from a missing activity id.
     */
    private int activityId;

    private String activityTitleEn;

    private String activityTitleUr;

    private String dueLabelEn;

    private String dueLabelUr;

    private String imgUrl;

    /**
     * Free text with no check against any fixed set of values, so an unexpected string is stored
     * as is.
     */
    private String type;

    /**
     * Defaults to 0 when absent, like the other int fields.
     */
    private int zoneId;

    private String zoneName;

    private String titleUr;

    private String titleEng;

    /**
     * Held as a String, while CalendarModal.PendingStage holds its stageIndex as an Integer, so
     * comparing the two needs a conversion.
     */
    private String stageIndex;

    /**
     * Dates are kept as received and never parsed here.
     */
    private String startDate;

    private String endDate;

    private String description;

    /**
     * A primitive int, so an absent count reads as 0.
     */
    private int count;

    @Expose
    @SerializedName("audioUrl")
    private CalendarDetailModal.MediaUrl audioUrl;

    public String getCalendarTimelineId() {
        return calendarTimelineId;
    }

    public void setCalendarTimelineId(String calendarTimelineId) {
        this.calendarTimelineId = calendarTimelineId;
    }

    public String getCalendarTimeline() {
        return calendarTimeline;
    }

    public void setCalendarTimeline(String calendarTimeline) {
        this.calendarTimeline = calendarTimeline;
    }

    public String getStageIndex() {
        return stageIndex;
    }

    public void setStageIndex(String stageIndex) {
        this.stageIndex = stageIndex;
    }

    public int getCalendarId() {
        return calendarId;
    }

    public void setCalendarId(int calendarId) {
        this.calendarId = calendarId;
    }

    public int getActivityId() {
        return activityId;
    }

    public void setActivityId(int activityId) {
        this.activityId = activityId;
    }

    public String getActivityTitleEn() {
        return activityTitleEn;
    }

    public void setActivityTitleEn(String activityTitleEn) {
        this.activityTitleEn = activityTitleEn;
    }

    public String getActivityTitleUr() {
        return activityTitleUr;
    }

    public void setActivityTitleUr(String activityTitleUr) {
        this.activityTitleUr = activityTitleUr;
    }

    public String getDueLabelEn() {
        return dueLabelEn;
    }

    public void setDueLabelEn(String dueLabelEn) {
        this.dueLabelEn = dueLabelEn;
    }

    public String getDueLabelUr() {
        return dueLabelUr;
    }

    public void setDueLabelUr(String dueLabelUr) {
        this.dueLabelUr = dueLabelUr;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public int getZoneId() {
        return zoneId;
    }

    public void setZoneId(int zoneId) {
        this.zoneId = zoneId;
    }

    public String getZoneName() {
        return zoneName;
    }

    public void setZoneName(String zoneName) {
        this.zoneName = zoneName;
    }

    public String getTitleUr() {
        return titleUr;
    }

    public void setTitleUr(String titleUr) {
        this.titleUr = titleUr;
    }

    public String getTitleEng() {
        return titleEng;
    }

    public void setTitleEng(String titleEng) {
        this.titleEng = titleEng;
    }

    public CalendarDetailModal.MediaUrl getAudioUrl() {
        return audioUrl;
    }

    public void setAudioUrl(CalendarDetailModal.MediaUrl audioUrl) {
        this.audioUrl = audioUrl;
    }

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

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }
}
