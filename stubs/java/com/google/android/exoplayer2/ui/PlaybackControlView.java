/*
 * Stand-in for ExoPlayer's PlaybackControlView, which can't be had here: no served ExoPlayer holds
 * the 2.x API (about 2.5) that the app is written against. Only what ExoPlayerFragment and Global
 * use.
 * The controller holds the pause button (R.id.exo_pause), which sets playWhenReady to false, and
 * tells its VisibilityListener when it is shown or hidden.
 */
package com.google.android.exoplayer2.ui;

import android.content.Context;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ImageButton;

import com.google.android.exoplayer2.R;
import com.google.android.exoplayer2.SimpleExoPlayer;

public class PlaybackControlView extends FrameLayout {

    public interface VisibilityListener {

        void onVisibilityChange(int visibility);
    }

    private SimpleExoPlayer player;
    private VisibilityListener visibilityListener;

    PlaybackControlView(Context context) {
        super(context);
        ImageButton pauseButton = new ImageButton(context);
        pauseButton.setId(R.id.exo_pause);
        pauseButton.setImageResource(android.R.drawable.ic_media_pause);
        pauseButton.setOnClickListener(v -> {
            if (player != null) {
                player.setPlayWhenReady(false);
            }
        });
        addView(pauseButton, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
    }

    void setPlayer(SimpleExoPlayer player) {
        this.player = player;
    }

    void setVisibilityListener(VisibilityListener listener) {
        visibilityListener = listener;
    }

    @Override
    public void setVisibility(int visibility) {
        if (visibility != getVisibility()) {
            super.setVisibility(visibility);
            if (visibilityListener != null) {
                visibilityListener.onVisibilityChange(visibility);
            }
        }
    }
}
