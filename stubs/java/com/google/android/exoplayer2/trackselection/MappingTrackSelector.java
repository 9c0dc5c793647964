/*
 * Stand-in for ExoPlayer's MappingTrackSelector, which can't be had here: no served ExoPlayer holds
 * the 2.x API (about 2.5) that the app is written against. Only what ExoPlayerFragment and Global
 * use.
 */
package com.google.android.exoplayer2.trackselection;

public abstract class MappingTrackSelector extends TrackSelector {

    /**
     * Nothing is decoded here, so no tracks are ever mapped: null, as before a first selection.
     */
    public final MappedTrackInfo getCurrentMappedTrackInfo() {
        return null;
    }

    public static final class MappedTrackInfo {

        public static final int RENDERER_SUPPORT_NO_TRACKS = 0;
        public static final int RENDERER_SUPPORT_UNSUPPORTED_TRACKS = 1;

        private MappedTrackInfo() {
        }

        public int getTrackTypeRendererSupport(int trackType) {
            return RENDERER_SUPPORT_NO_TRACKS;
        }
    }
}
