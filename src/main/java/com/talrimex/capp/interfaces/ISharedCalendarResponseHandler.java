/*
 * Callback contract for calendar request outcomes and for audio events tied to a
 * SharedStageFragmentAdapter row holder. Request results arrive as a request name plus a message.
 * onAudioStopped gives a stop-action string where the other audio events give the MediaPlayer, and
 * buffering progress comes as a percentage.
 */
package com.talrimex.capp.interfaces;

import android.media.MediaPlayer;

import com.talrimex.capp.adapter.SharedStageFragmentAdapter;

public interface ISharedCalendarResponseHandler {
    void onSuccess(String requestName, String message);

    void onFailure(String requestName, String message);

    void onAudioComplete(SharedStageFragmentAdapter.DetailCalendarRecyclerView mediaHolder, MediaPlayer mediaPlayer);

    void onAudioPause(SharedStageFragmentAdapter.DetailCalendarRecyclerView mediaHolder, MediaPlayer mediaPlayer);

    void onAudioResume(SharedStageFragmentAdapter.DetailCalendarRecyclerView mediaHolder, MediaPlayer mediaPlayer);

    void onAudioBuffering(SharedStageFragmentAdapter.DetailCalendarRecyclerView mediaHolder, int percentage, MediaPlayer mediaPlayer);

    void onAudioStopped(SharedStageFragmentAdapter.DetailCalendarRecyclerView mediaHolder, String stopAction);
}
