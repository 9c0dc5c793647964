/*
 * Stand-in for ExoPlayer's DefaultRenderersFactory, which can't be had here: no served ExoPlayer
 * holds the 2.x API (about 2.5) that the app is written against. Only what ExoPlayerFragment and
 * Global use.
 * Nothing is decoded or drawn here, so it makes no renderers.
 */
package com.google.android.exoplayer2;

import android.content.Context;

import com.google.android.exoplayer2.drm.DrmSessionManager;

public class DefaultRenderersFactory implements RenderersFactory {

    public static final int EXTENSION_RENDERER_MODE_OFF = 0;
    public static final int EXTENSION_RENDERER_MODE_ON = 1;
    public static final int EXTENSION_RENDERER_MODE_PREFER = 2;

    public DefaultRenderersFactory(Context context, DrmSessionManager drmSessionManager, int extensionRendererMode) {
    }
}
