/*
 * Stand-in for ExoPlayer's MetadataRenderer, which can't be had here: no served ExoPlayer holds the
 * 2.x API (about 2.5) that the app is written against. Only what ExoPlayerFragment and Global use.
 * Only its Output interface is used.
 */
package com.google.android.exoplayer2.metadata;

public final class MetadataRenderer {

    public interface Output {

        void onMetadata(Metadata metadata);
    }

    private MetadataRenderer() {
    }
}
