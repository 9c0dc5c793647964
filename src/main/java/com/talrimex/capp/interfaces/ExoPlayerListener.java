package com.talrimex.capp.interfaces;

/**
 * Implemented by screens hosting the player to react to full-screen toggles and readiness.
 */
public interface ExoPlayerListener {
    /**
     * To perform actions when full screen mode is toggled.
     */
    void OnToggleFullScreen(boolean isfullscreen);

    /**
     * To perform actions when exoplayer is ready to play media.
     */
    void onPlayerReady();
}
