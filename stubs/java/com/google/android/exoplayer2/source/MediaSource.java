/*
 * Stand-in for ExoPlayer's MediaSource, which can't be had here: no served ExoPlayer holds the 2.x
 * API (about 2.5) that the app is written against. Only what ExoPlayerFragment and Global use.
 */
package com.google.android.exoplayer2.source;

import android.net.Uri;

public interface MediaSource {

    /**
     * The media this source plays. Stand-in only: the real interface has no such member; tests
     * read it to see what the player was prepared with.
     */
    Uri getUri();
}
