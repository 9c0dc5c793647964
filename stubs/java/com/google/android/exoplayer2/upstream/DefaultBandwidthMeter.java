/*
 * Stand-in for ExoPlayer's DefaultBandwidthMeter, which can't be had here: no served ExoPlayer
 * holds the 2.x API (about 2.5) that the app is written against. Only what ExoPlayerFragment and
 * Global use.
 * Nothing is transferred here, so there is nothing to measure.
 */
package com.google.android.exoplayer2.upstream;

public final class DefaultBandwidthMeter implements BandwidthMeter, TransferListener {
}
