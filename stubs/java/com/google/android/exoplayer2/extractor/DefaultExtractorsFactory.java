/*
 * Stand-in for ExoPlayer's DefaultExtractorsFactory, which can't be had here: no served ExoPlayer
 * holds the 2.x API (about 2.5) that the app is written against. Only what ExoPlayerFragment and
 * Global use.
 * Nothing is read here, so it makes no extractors.
 */
package com.google.android.exoplayer2.extractor;

public final class DefaultExtractorsFactory implements ExtractorsFactory {
}
