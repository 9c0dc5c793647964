/*
 * Stand-in for ExoPlayer's SimpleExoPlayer, which can't be had here: no served ExoPlayer holds the
 * 2.x API (about 2.5) that the app is written against. Only what ExoPlayerFragment and Global use.
 * Nothing is loaded, decoded or drawn: prepare takes the media source and the player goes from
 * IDLE through BUFFERING to READY, each step posted to the looper it was made on and told to its
 * listeners there, as ExoPlayer does. The position runs on the clock while it is READY and
 * playWhenReady is set.
 */
package com.google.android.exoplayer2;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import com.google.android.exoplayer2.metadata.MetadataRenderer;
import com.google.android.exoplayer2.source.MediaSource;

import java.util.concurrent.CopyOnWriteArraySet;

public class SimpleExoPlayer implements Player {

    /** ExoPlayer posts its events to the looper of the thread that made it, or else the main one. */
    private final Handler handler =
            new Handler(Looper.myLooper() != null ? Looper.myLooper() : Looper.getMainLooper());
    private final CopyOnWriteArraySet<EventListener> listeners = new CopyOnWriteArraySet<>();
    private final Runnable ready = () -> setPlaybackState(STATE_READY);
    private final Runnable buffering = () -> {
        setPlaybackState(STATE_BUFFERING);
        handler.post(ready);
    };
    private final Runnable idle = () -> setPlaybackState(STATE_IDLE);

    private MediaSource mediaSource;
    private boolean playWhenReady;
    private int playbackState = STATE_IDLE;
    private int windowIndex;
    /** The position at positionUpdateTimeMs, on the elapsedRealtime clock. */
    private long positionMs;
    private long positionUpdateTimeMs;

    SimpleExoPlayer() {
    }

    public void addListener(EventListener listener) {
        listeners.add(listener);
    }

    /**
     * No metadata is ever decoded here, so the output is never called.
     */
    public void setMetadataOutput(MetadataRenderer.Output output) {
    }

    /**
     * Told to the listeners at once, as ExoPlayer does.
     */
    public void setPlayWhenReady(boolean playWhenReady) {
        if (this.playWhenReady != playWhenReady) {
            holdPosition();
            this.playWhenReady = playWhenReady;
            for (EventListener listener : listeners) {
                listener.onPlayerStateChanged(playWhenReady, playbackState);
            }
        }
    }

    public boolean getPlayWhenReady() {
        return playWhenReady;
    }

    public int getPlaybackState() {
        return playbackState;
    }

    /**
     * What prepare was last given; null once stopped or released. Stand-in only: tests read it.
     */
    public MediaSource getMediaSource() {
        return mediaSource;
    }

    public void seekTo(long positionMs) {
        seekTo(windowIndex, positionMs);
    }

    public void seekTo(int windowIndex, long positionMs) {
        this.windowIndex = windowIndex;
        this.positionMs = positionMs;
        positionUpdateTimeMs = SystemClock.elapsedRealtime();
        handler.post(() -> {
            for (EventListener listener : listeners) {
                listener.onPositionDiscontinuity();
            }
        });
    }

    /**
     * Starts from window 0 at position 0 when resetPosition is set, else where the last seek left
     * it. There is no timeline or manifest to reset.
     */
    public void prepare(MediaSource mediaSource, boolean resetPosition, boolean resetState) {
        cancelStateChanges();
        this.mediaSource = mediaSource;
        if (resetPosition) {
            windowIndex = 0;
            positionMs = 0;
            positionUpdateTimeMs = SystemClock.elapsedRealtime();
        }
        handler.post(buffering);
    }

    public void stop() {
        cancelStateChanges();
        mediaSource = null;
        handler.post(idle);
    }

    /**
     * A released player posts nothing more and tells no one.
     */
    public void release() {
        handler.removeCallbacksAndMessages(null);
        listeners.clear();
        mediaSource = null;
        holdPosition();
        playbackState = STATE_IDLE;
    }

    public int getCurrentWindowIndex() {
        return windowIndex;
    }

    public long getContentPosition() {
        if (playbackState == STATE_READY && playWhenReady) {
            return positionMs + SystemClock.elapsedRealtime() - positionUpdateTimeMs;
        }
        return positionMs;
    }

    private void cancelStateChanges() {
        handler.removeCallbacks(buffering);
        handler.removeCallbacks(ready);
        handler.removeCallbacks(idle);
    }

    private void holdPosition() {
        positionMs = getContentPosition();
        positionUpdateTimeMs = SystemClock.elapsedRealtime();
    }

    private void setPlaybackState(int playbackState) {
        holdPosition();
        this.playbackState = playbackState;
        for (EventListener listener : listeners) {
            listener.onPlayerStateChanged(playWhenReady, playbackState);
        }
    }
}
