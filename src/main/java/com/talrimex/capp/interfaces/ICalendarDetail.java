package com.talrimex.capp.interfaces;

import com.talrimex.capp.adapter.StageFragmentAdapter;

/**
 * Row actions from StageFragmentAdapter. The holder is passed so the implementer can update that
 * row directly; position and activity_id are boxed Integers and can be null. Unlike
 * ISharedCalendarDetail, onActivityShare receives the text to share.
 */
public interface ICalendarDetail {
    /**
     * Callback method to perform an action when user clicks on Like action button
     */
    void onActivityLike(StageFragmentAdapter.DetailCalendarRecyclerView holder, Integer position, Integer activity_id);

    /**
     * Callback method to perform an action when user clicks on Dislike action button
     */
    void onActivityDislike(StageFragmentAdapter.DetailCalendarRecyclerView holder, Integer position, Integer activity_id);

    /**
     * Callback method to perform an action when user clicks on MarkDone action button
     */
    void onActivityMarkDone(StageFragmentAdapter.DetailCalendarRecyclerView holder, Integer position, Integer activity_id);

    /**
     * Callback method to perform an action when user clicks on Share action button
     */
    void onActivityShare(String message);

    /**
     * Callback method to perform an action when user clicks on Audio play action button
     */
    void onPlayAudio(StageFragmentAdapter.DetailCalendarRecyclerView holder, String audioUrl);

    /**
     * Callback method to perform an action when user clicks on Audio pause action button
     */
    void onPauseAudio(StageFragmentAdapter.DetailCalendarRecyclerView holder);

    /**
     * Callback method to perform an action when user clicks on Audio resume action button
     */
    void onResumeAudio();

    /**
     * Callback method to perform an action when user clicks on Audio stop action button
     */
    void onStopAudio(StageFragmentAdapter.DetailCalendarRecyclerView holder, String audioUrl);

    /**
     * Callback method to perform an action when user clicks on Watch Video action button
     */
    void onWatchVideo(String videoUrl);

    /**
     * Callback method to perform an action when user clicks on Yield Buton
     */
    void onPostYieldData(String calendarId,String yieldActivityData);
}
