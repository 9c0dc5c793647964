/*
 * Callback contract for calendar request outcomes and for audio playback events tied to a
 * StageFragmentAdapter row holder. onSuccess and onFailure pair a request name with a message.
 * Most audio events pass the MediaPlayer, but onAudioStopped passes a stop-action string instead,
 * and onAudioBuffering adds a percentage.
 */
package com.talrimex.capp.interfaces;

import android.media.MediaPlayer;

import com.talrimex.capp.adapter.StageFragmentAdapter;

public interface ICalendarResponseHandler {
    void onSuccess(String requestName, String message);

    void onFailure(String requestName, String message);

    void onAudioComplete(StageFragmentAdapter.DetailCalendarRecyclerView mediaHolder, MediaPlayer mediaPlayer);

    void onAudioPause(StageFragmentAdapter.DetailCalendarRecyclerView mediaHolder, MediaPlayer mediaPlayer);

    void onAudioResume(StageFragmentAdapter.DetailCalendarRecyclerView mediaHolder, MediaPlayer mediaPlayer);

    void onAudioBuffering(StageFragmentAdapter.DetailCalendarRecyclerView mediaHolder, int percentage, MediaPlayer mediaPlayer);

    void onAudioStopped(StageFragmentAdapter.DetailCalendarRecyclerView mediaHolder, String stopAction);
}
