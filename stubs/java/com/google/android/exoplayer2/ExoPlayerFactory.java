/*
 * Stand-in for ExoPlayer's ExoPlayerFactory, which can't be had here: no served ExoPlayer holds the
 * 2.x API (about 2.5) that the app is written against. Only what ExoPlayerFragment and Global use.
 */
package com.google.android.exoplayer2;

import com.google.android.exoplayer2.trackselection.TrackSelector;

public final class ExoPlayerFactory {

    private ExoPlayerFactory() {
    }

    public static SimpleExoPlayer newSimpleInstance(RenderersFactory renderersFactory, TrackSelector trackSelector) {
        return new SimpleExoPlayer();
    }
}
