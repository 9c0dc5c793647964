package com.talrimex.capp.interfaces;

import com.talrimex.capp.adapter.SharedStageFragmentAdapter;

/**
 * Mirrors ICalendarDetail with SharedStageFragmentAdapter holders. The one difference is
 * onActivityShare, which takes no message here, so the implementer builds the shared text itself.
 * Position and activity_id are boxed Integers and can be null.
 */
public interface ISharedCalendarDetail {
    /**
     * Callback method to perform an action when user clicks on Like action button
     */
    void onActivityLike(SharedStageFragmentAdapter.DetailCalendarRecyclerView holder, Integer position, Integer activity_id);

    /**
     * Callback method to perform an action when user clicks on Dislike action button
     */
    void onActivityDislike(SharedStageFragmentAdapter.DetailCalendarRecyclerView holder, Integer position, Integer activity_id);

    /**
     * Callback method to perform an action when user clicks on MarkDone action button
     */
    void onActivityMarkDone(SharedStageFragmentAdapter.DetailCalendarRecyclerView holder, Integer position, Integer activity_id);

    /**
     * Callback method to perform an action when user clicks on Share action button
     */
    void onActivityShare();

    /**
     * Callback method to perform an action when user clicks on Audio play action button
     */
    void onPlayAudio(SharedStageFragmentAdapter.DetailCalendarRecyclerView holder, String audioUrl);

    /**
     * Callback method to perform an action when user clicks on Audio pause action button
     */
    void onPauseAudio(SharedStageFragmentAdapter.DetailCalendarRecyclerView holder);

    /**
     * Callback method to perform an action when user clicks on Audio resume action button
     */
    void onResumeAudio();

    /**
     * Callback method to perform an action when user clicks on Audio stop action button
     */
    void onStopAudio(SharedStageFragmentAdapter.DetailCalendarRecyclerView holder, String audioUrl);

    /**
     * Callback method to perform an action when user clicks on Watch Video action button
     */
    void onWatchVideo(String videoUrl);

    /**
     * Callback method to perform an action when user clicks on Yield Buton
     */
    void onPostYieldData(String calendarId,String yieldActivityData);
}
