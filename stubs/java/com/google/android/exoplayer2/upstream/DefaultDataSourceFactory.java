/*
 * Stand-in for ExoPlayer's DefaultDataSourceFactory, which can't be had here: no served ExoPlayer
 * holds the 2.x API (about 2.5) that the app is written against. Only what ExoPlayerFragment and
 * Global use.
 * Nothing is read here, so it makes no data sources.
 */
package com.google.android.exoplayer2.upstream;

import android.content.Context;

public final class DefaultDataSourceFactory implements DataSource.Factory {

    public DefaultDataSourceFactory(Context context, TransferListener listener, DataSource.Factory baseDataSourceFactory) {
    }
}
