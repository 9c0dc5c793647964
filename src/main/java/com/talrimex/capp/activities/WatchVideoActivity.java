/*
 * Plays the video whose URL arrives in the launching intent's "url" extra, full screen with the
 * screen kept on. initData closes the activity at once when the extra is absent; otherwise it adds
 * an ExoPlayerFragment, which receives the URL when it reports the player ready. After an
 * installer was opened, the app version is checked on each resume, and the activity finishes when
 * a force-close is requested. Back removes the player before the activity closes.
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

public class WatchVideoActivity extends BaseActivity implements View.OnClickListener, NewUpdateListener {

    /**
     * mIsDownloaded stays false here and is passed that way to the fragment's setVideoId.
     */
    private boolean mInstallerOpened = false, mIsDownloaded = false;

    private String mCurrentUrl = null;
  private ExoPlayerFragment mExoPlayerFragment;

    @Override
    protected int getLayoutId() {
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
      context = WatchVideoActivity.this;
            // hide the status bar
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_FULLSCREEN);
            Utility.getInstance().addNewUpdateListener(this);
            mCurrentUrl = getIntent().getStringExtra("url");
            // The return matters: finish only schedules closing, so without it a fragment would
            // still be added with a null URL.
            if (mCurrentUrl == null) {
                finish();
                return;
            }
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
      // The stored version is compared with the installed one only after installerOpened has
      // fired.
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

  private void addExoPayerFragment(int id, String title) {
        mExoPlayerFragment= new ExoPlayerFragment();
        mExoPlayerFragment.setListener(new ExoPlayerListener() {
            @Override
            public void onPlayerReady() {
                // Guards against the callback arriving after removeExoPayerFragment has destroyed
                // the fragment and cleared the field.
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
            // The removal targets the fragment found in exo_container rather than the field.
            getSupportFragmentManager().beginTransaction().remove(getSupportFragmentManager().findFragmentById(R.id.exo_container)).commit();
            mExoPlayerFragment = null;
          }
      }

  @Override
    public void onBackPressed() {
          // Removal comes before super, so the player fragment is destroyed before the default
          // back handling closes the screen.
          removeExoPayerFragment();
            super.onBackPressed();
        }
}
