/*
 * Stand-in for ExoPlayer's ExoPlaybackException, which can't be had here: no served ExoPlayer holds
 * the 2.x API (about 2.5) that the app is written against. Only what ExoPlayerFragment and Global
 * use.
 * The stand-in player loads and decodes nothing, so it never fails and makes none.
 */
package com.google.android.exoplayer2;

import java.io.IOException;

public final class ExoPlaybackException extends Exception {

    public static final int TYPE_SOURCE = 0;
    public static final int TYPE_RENDERER = 1;
    public static final int TYPE_UNEXPECTED = 2;

    public final int type;

    private ExoPlaybackException(int type, Throwable cause) {
        super(cause);
        this.type = type;
    }

    public IOException getSourceException() {
        return (IOException) getCause();
    }

    public Exception getRendererException() {
        return (Exception) getCause();
    }

    public RuntimeException getUnexpectedException() {
        return (RuntimeException) getCause();
    }
}
