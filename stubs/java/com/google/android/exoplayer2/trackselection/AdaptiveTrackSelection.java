/*
 * Stand-in for ExoPlayer's AdaptiveTrackSelection, which can't be had here: no served ExoPlayer
 * holds the 2.x API (about 2.5) that the app is written against. Only what ExoPlayerFragment and
 * Global use.
 * Only its Factory is used.
 */
package com.google.android.exoplayer2.trackselection;

import com.google.android.exoplayer2.upstream.BandwidthMeter;

public final class AdaptiveTrackSelection {

    public static final class Factory implements TrackSelection.Factory {

        public Factory(BandwidthMeter bandwidthMeter) {
        }
    }

    private AdaptiveTrackSelection() {
    }
}
