/*
 * Stand-in for ExoPlayer's Timeline, which can't be had here: no served ExoPlayer holds the 2.x API
 * (about 2.5) that the app is written against. Only what ExoPlayerFragment and Global use.
 * A type of the listener signatures only.
 */
package com.google.android.exoplayer2;

public final class Timeline {
}
