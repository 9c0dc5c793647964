/*
 * Stand-in for ExoPlayer's HlsMediaSource, which can't be had here: no served ExoPlayer holds the
 * 2.x API (about 2.5) that the app is written against. Only what ExoPlayerFragment and Global use.
 * It loads nothing, so its listener hears of no load.
 */
package com.google.android.exoplayer2.source.hls;

import android.net.Uri;
import android.os.Handler;

import com.google.android.exoplayer2.source.AdaptiveMediaSourceEventListener;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.upstream.DataSource;

public final class HlsMediaSource implements MediaSource {

    private final Uri uri;

    public HlsMediaSource(Uri manifestUri, DataSource.Factory dataSourceFactory, Handler eventHandler,
            AdaptiveMediaSourceEventListener eventListener) {
        this.uri = manifestUri;
    }

    @Override
    public Uri getUri() {
        return uri;
    }
}
