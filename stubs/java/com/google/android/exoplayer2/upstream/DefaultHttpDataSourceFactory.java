/*
 * Stand-in for ExoPlayer's DefaultHttpDataSourceFactory, which can't be had here: no served
 * ExoPlayer holds the 2.x API (about 2.5) that the app is written against. Only what
 * ExoPlayerFragment and Global use.
 * Nothing is fetched here, so it makes no data sources.
 */
package com.google.android.exoplayer2.upstream;

public final class DefaultHttpDataSourceFactory implements HttpDataSource.Factory {

    public DefaultHttpDataSourceFactory(String userAgent, TransferListener listener) {
    }
}
