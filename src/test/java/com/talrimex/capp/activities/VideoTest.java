/*
 * Builds WatchVideoActivity and WatchHelpVideoActivity with Robolectric and inspects the
 * SimpleExoPlayer that player_view holds. The player helper first idles the main looper, because
 * ExoPlayerFragment posts its state changes. The tests then check the player's media source URI,
 * its playback state, play-when-ready, and its release on back. SharedPref's cached instance is
 * cleared after each test, so narration language saved by one test stays out of the next.
 */
package com.talrimex.capp.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;

import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.ui.SimpleExoPlayerView;
import com.talrimex.capp.common.Constants;
import com.talrimex.capp.common.SharedPref;
import com.talrimex.capp.cropcalendar.R;
import com.talrimex.capp.fragments.ExoPlayerFragment;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * WatchVideoActivity and WatchHelpVideoActivity through ExoPlayerFragment and the player stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class VideoTest {

    private static final String URL = "https://media.example/videos/sowing.m3u8";

    /**
     * With a null url the intent gets no "url" extra at all, which the finishing test relies on.
     */
    private static WatchVideoActivity watchVideo(String url) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WatchVideoActivity.class);
        if (url != null) {
            intent.putExtra("url", url);
        }
        return Robolectric.buildActivity(WatchVideoActivity.class, intent).setup().get();
    }

    /** The fragment's player, once the posted state changes have run. */
    private static SimpleExoPlayer player(Activity activity) {
        // Without idling, the posted setup has not run and the view may still hold no player.
        shadowOf(Looper.getMainLooper()).idle();
        SimpleExoPlayerView view = activity.findViewById(R.id.player_view);
        return view.getPlayer();
    }

    @After
    public void forgetPreferences() {
        // SharedPref keeps the first context it is given: no later test sees this one's preferences.
        SharedPref.sSharedPref = null;
    }

    @Test
    public void watchVideoPlaysTheUrlExtra() {
        SimpleExoPlayer player = player(watchVideo(URL));

        // The player's source is built from the "url" extra exactly as given, and it is ready and
        // set to play when ready.
        assertEquals(Uri.parse(URL), player.getMediaSource().getUri());
        assertEquals(Player.STATE_READY, player.getPlaybackState());
        assertTrue(player.getPlayWhenReady());
    }

    @Test
    public void watchVideoWithoutUrlFinishes() {
        // Without a url the activity finishes during setup itself.
        assertTrue(watchVideo(null).isFinishing());
    }

    @Test
    public void anotherUrlPlaysFromItsStartNotWhereTheLastOneStopped() {
        ActivityController<WatchVideoActivity> controller = Robolectric.buildActivity(WatchVideoActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), WatchVideoActivity.class).putExtra("url", URL)).setup();
        // The first video is moved 30 s in, then the activity is paused and stopped before the
        // fragment gets the second URL.
        player(controller.get()).seekTo(30_000);
        controller.pause().stop();
        ExoPlayerFragment fragment = (ExoPlayerFragment) controller.get().getSupportFragmentManager().findFragmentById(R.id.exo_container);

        fragment.setCurrentUrl("https://media.example/videos/harvest.m3u8");

        // Read before the new player gets ready and its position starts to run.
        SimpleExoPlayerView view = controller.get().findViewById(R.id.player_view);
        // The position is read without idling, so 0 shows that the new video did not resume at the
        // first one's 30 s.
        assertEquals(0, view.getPlayer().getContentPosition());
    }

    @Test
    public void helpVideoIsThatOfTheNarrationLanguage() {
        // The narration language is saved before the activity is built, because the help video URL
        // is chosen from it at setup.
        SharedPref.getInstance(RuntimeEnvironment.getApplication())
                .savePref(SharedPref.NARRATION_LANGUAGE, Constants.LOCALE_PN);

        WatchHelpVideoActivity activity = Robolectric.buildActivity(WatchHelpVideoActivity.class).setup().get();

        assertEquals(Uri.parse("https://media.example/media-server/media/jantri_pa.mp4"),
                player(activity).getMediaSource().getUri());
    }

    @Test
    public void backReleasesThePlayer() {
        WatchVideoActivity activity = watchVideo(URL);
        SimpleExoPlayer player = player(activity);

        activity.onBackPressed();
        // The release runs in posted work, so the looper is idled before the player is checked.
        shadowOf(Looper.getMainLooper()).idle();

        // The same player object is checked after back: it is idle and has no media source left.
        assertEquals(Player.STATE_IDLE, player.getPlaybackState());
        assertNull(player.getMediaSource());
    }
}
