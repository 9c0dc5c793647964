/*
 * Plays a help video full screen in the narration language stored in preferences. initData hides
 * the status bar, picks the video URL for that language and adds an ExoPlayerFragment to the
 * player container; once the fragment reports the player ready, it is handed the URL. The screen
 * also listens for update events: after an installer was opened it re-checks the app version on
 * resume, and it finishes on a force-close request. Pressing back destroys and removes the player
 * before the activity closes.
 */
package com.talrimex.capp.activities;

import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;

import com.talrimex.capp.common.SharedPref;
import com.talrimex.capp.common.Utility;
import com.talrimex.capp.cropcalendar.R;
import com.talrimex.capp.fragments.ExoPlayerFragment;
import com.talrimex.capp.interfaces.ExoPlayerListener;
import com.talrimex.capp.interfaces.NewUpdateListener;

public class WatchHelpVideoActivity extends BaseActivity implements View.OnClickListener, NewUpdateListener {

  private ExoPlayerFragment mExoPlayerFragment;
    private boolean mInstallerOpened = false, mIsDownloaded = false;
    private String mCurrentUrl = null;

    @Override
    protected int getLayoutId() {
        // The keep-screen-on flag is set while the layout id is requested, so the display stays on
        // during playback.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
          return R.layout.activity_video_player;
    }

    @Override
    protected void setupViews(Bundle savedInstanceState) {
        }

    @Override
    protected void handleIntent() {
        }

    @Override
    protected void initData(Bundle savedInstanceState) {
          context = WatchHelpVideoActivity.this;
            // hide the status bar
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_FULLSCREEN);
            Utility.getInstance().addNewUpdateListener(this);
            // Marked as downloaded before the fragment is created, because addExoPayerFragment
            // passes this flag to setVideoId.
            mIsDownloaded = true;
            // Defaults to "ur" when no language is stored; a value matching none of the three
            // branches leaves mCurrentUrl null.
            String narrationLanguage = SharedPref.getInstance(context).getStringPref("narration_language", "ur");
            if (narrationLanguage.equals("ur")) {
                mCurrentUrl = "https://media.example/media-server/media/jantri_ur.mp4";
        } else if (narrationLanguage.equals("pa")) {
                mCurrentUrl = "https://media.example/media-server/media/jantri_pa.mp4";
        } else if (narrationLanguage.equals("skr")) {
                mCurrentUrl = "https://media.example/media-server/media/jantri_skr.mp4";
            }
            // The URL is not given at creation; it reaches the fragment only later, through
            // onPlayerReady.
            addExoPayerFragment(0, "");
        }

  public void onClick (View v) {
        }


  @Override
    public void onPause() {
          super.onPause();
    }

    @Override
    public void onStop() {
          super.onStop();
        }

    @Override
    public void onStart() {
          super.onStart();
        }

    @Override
    public void onResume() {
          super.onResume();
      if(mInstallerOpened) {
                checkAppVersion();
            }
        }

  @Override
    public void onDestroy() {
          super.onDestroy();
            Utility.getInstance().removeNewUpdateListener(this);
        }

  private void checkAppVersion() {
        long latestVersionCode = SharedPref.getInstance(context).getLongPref("apk_version", -1);
            boolean isUpdated = Utility.getInstance().isAppUpdated(context, latestVersionCode);
            if(!isUpdated) {
                Utility.getInstance().notifyForceCloseActivities();
            }
        }

  @Override
    public void installerOpened() {
          mInstallerOpened = true;
        }

  @Override
    public void forceCloseActivity() {
          finish();
        }

  private void addExoPayerFragment(int id, String url) {
        mExoPlayerFragment= new ExoPlayerFragment();
        mExoPlayerFragment.setListener(new ExoPlayerListener() {
            @Override
            public void onPlayerReady() {
                // The fragment may already be removed when the callback fires, so the URL is set
                // only while it is still attached.
                if(mExoPlayerFragment != null && mExoPlayerFragment.isAdded()) {
                    mExoPlayerFragment.setCurrentUrl(mCurrentUrl);
                  }
            }

          @Override
            public void OnToggleFullScreen(boolean toggle) {
              }
        });
        mExoPlayerFragment.setVideoId(id, mIsDownloaded, null);
        getSupportFragmentManager().beginTransaction().add(R.id.exo_container, mExoPlayerFragment).commit();
        }

  private void removeExoPayerFragment() {
    if(mExoPlayerFragment != null && mExoPlayerFragment.isAdded()) {
            mExoPlayerFragment.destroy();
            // Removes whatever fragment sits in exo_container, then drops the field so later calls
            // and the ready callback skip it.
            getSupportFragmentManager().beginTransaction().remove(getSupportFragmentManager().findFragmentById(R.id.exo_container)).commit();
            mExoPlayerFragment = null;
          }
      }

  @Override
    public void onBackPressed() {
          // The fragment is destroyed and removed before the default back handling closes the
          // activity.
          removeExoPayerFragment();
            super.onBackPressed();
        }
}
