/*
 * Plays one audio stream at a time from a URL through a single shared MediaPlayer and reports its
 * progress to an ISharedCalendarResponseHandler tied to one list row holder. newInstance either
 * builds the static instance or rebinds the existing one to a new activity, handler and holder.
 * play shows a blocking progress dialog, prepares the stream asynchronously and starts it once
 * prepared; the first buffering update dismisses the dialog. Pause, resume, stop, buffering and
 * completion are each passed to the handler. releaseResources frees the player and clears the
 * static instance and handler, so a later play needs newInstance, which then builds a fresh
 * controller and player.
 */
package com.talrimex.capp.common;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.media.AudioManager;
import android.media.MediaPlayer;

import com.talrimex.capp.adapter.SharedStageFragmentAdapter;
import com.talrimex.capp.cropcalendar.R;
import com.talrimex.capp.interfaces.ISharedCalendarResponseHandler;

import java.io.IOException;

public class SharedCustomAudioController {

    private MediaPlayer mMediaPlayer;

    private ISharedCalendarResponseHandler iCalendarResponseHandler;
    private SharedStageFragmentAdapter.DetailCalendarRecyclerView mHolderRef;
    private Activity activity;

    private String mUrl;
    private int mResId = 0;
    /**
     * The one shared instance returned by newInstance and getCustomAudioController;
     * releaseResources sets it back to null.
     */
    private static SharedCustomAudioController customAudioController = null;
    private ProgressDialog progressDialog;

    private SharedCustomAudioController(Context context, ISharedCalendarResponseHandler iCalendarResponseHandler,
                                        SharedStageFragmentAdapter.DetailCalendarRecyclerView holderRef) {
        // The cast requires the context to be an Activity, because the activity is later used for
        // runOnUiThread and to build the progress dialog.
        this.activity = (Activity) context;
        this.iCalendarResponseHandler = iCalendarResponseHandler;
        this.mHolderRef = holderRef;
        if (mMediaPlayer == null) {
            this.mMediaPlayer = new MediaPlayer();
        }
    }

    public static SharedCustomAudioController newInstance(Activity activity,
                                                          ISharedCalendarResponseHandler iCalendarResponseHandler,
                                                          SharedStageFragmentAdapter.DetailCalendarRecyclerView holderRef) {
        if (customAudioController == null) {
            customAudioController = new SharedCustomAudioController(activity, iCalendarResponseHandler, holderRef);
        } else {
            // An existing instance keeps its player and only swaps the activity, handler and
            // holder, so callbacks go to the newest row.
            customAudioController.resetData(activity, iCalendarResponseHandler, holderRef);
        }
        return customAudioController;
    }

    public static SharedCustomAudioController getCustomAudioController() {
        return customAudioController;
    }

    /**
     * Drops the activity and dismisses any open dialog before releasing, so the dialog does not
     * outlive its activity.
     */
    public void clearReferences() {
        this.activity = null;
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        releaseResources();
    }

    private void resetData(Activity activity, ISharedCalendarResponseHandler iCalendarResponseHandler,
                           SharedStageFragmentAdapter.DetailCalendarRecyclerView holderRef) {
        this.activity = activity;
        this.iCalendarResponseHandler = iCalendarResponseHandler;
        this.mHolderRef = holderRef;
        if (mMediaPlayer == null) {
            this.mMediaPlayer = new MediaPlayer();
        }
    }

    private void setupProgressDialog() {
        progressDialog = new ProgressDialog(activity);
        progressDialog.setTitle(activity.getString(R.string.progresdialog_title));
        progressDialog.setMessage(activity.getString(R.string.progresdialog_message));
        progressDialog.setCancelable(false);
        progressDialog.setCanceledOnTouchOutside(false);
        // The dialog cannot be cancelled by back or an outside touch, so this button is the only
        // way to abort loading; it stops with the source "play" and releases the player.
        progressDialog.setButton(DialogInterface.BUTTON_POSITIVE, activity.getString(R.string.cancel), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                stop("play");
                releaseResources();
            }
        });
        progressDialog.show();

    }

    public void play(String url) {


        try {

            setupProgressDialog();
            // Resetting returns the player to its idle state, which setDataSource needs before a
            // new URL can be loaded.
            mMediaPlayer.reset();
            mMediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            mMediaPlayer.setDataSource(url);
            // The buffering and completion listeners and start are set up only inside onPrepared,
            // so playback begins only after preparation succeeds.
            mMediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    mp.setOnBufferingUpdateListener(new MediaPlayer.OnBufferingUpdateListener() {
                        @Override
                        public void onBufferingUpdate(MediaPlayer mp, int percent) {


                            // The dialog is dismissed on the UI thread; the isShowing check makes
                            // later buffering updates no-ops for the dialog.
                            activity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    if (progressDialog.isShowing()) {
                                        progressDialog.dismiss();
                                    }
                                }
                            });

                            // Converts the buffered percent into a position in the player's
                            // duration units, e.g. 40 percent of a 150000 ms track gives 60000.
                            int current = (int) ((percent / 100.0) * mp.getDuration());
                            if (mHolderRef != null && mp != null) {
                                iCalendarResponseHandler.onAudioBuffering(mHolderRef, current, mp);
                            }
                        }
                    });

                    mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                        @Override
                        public void onCompletion(MediaPlayer mp) {
                            if (iCalendarResponseHandler != null) {
                                iCalendarResponseHandler.onAudioComplete(mHolderRef, mp);
                            }
                        }
                    });
                    mp.start();
                }
            });
            // Returns at once; the onPrepared listener above starts playback later.
            mMediaPlayer.prepareAsync();

        } catch (IOException ioe) {
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
            ioe.printStackTrace();
        } catch (Exception e) {
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
            e.printStackTrace();
        }
    }

    public boolean isMediaPlaying() {
        return mMediaPlayer.isPlaying();
    }

    /**
     * Starts only when not already playing, so the handler gets no resume callback for a track
     * that is already running.
     */
    public void resumeAudio() {
        if (!mMediaPlayer.isPlaying()) {
            mMediaPlayer.start();
            iCalendarResponseHandler.onAudioResume(mHolderRef, mMediaPlayer);
        }
    }

    public void pause() {
        try {
            if (mMediaPlayer != null) {
                mMediaPlayer.pause();
                iCalendarResponseHandler.onAudioPause(mHolderRef, mMediaPlayer);
            }
        } catch (NullPointerException npe) {
            npe.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The from value is passed unchanged to the handler so it can tell what caused the stop.
     */
    public void stop(String from) {
        try {
            if (mMediaPlayer != null) {
                if (mMediaPlayer.isPlaying()) {
                    mMediaPlayer.stop();
                }
                if (iCalendarResponseHandler != null) {
                    iCalendarResponseHandler.onAudioStopped(mHolderRef, from);
                    // The player is released here only when a handler is set; without one the
                    // stopped player stays allocated.
                    releaseResources();
                }

            }
        } catch (NullPointerException npe) {
            npe.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void releaseResources() {
        try {
            if (mMediaPlayer != null) {
                if (mMediaPlayer.isPlaying()) {
                    mMediaPlayer.stop();
                }

                // Listeners are cleared before release so no further callbacks reach the handler
                // or holder.
                mMediaPlayer.setOnPreparedListener(null);
                mMediaPlayer.setOnCompletionListener(null);
                mMediaPlayer.setOnBufferingUpdateListener(null);
                mMediaPlayer.release();
            }
            mMediaPlayer = null;
            // Clearing the static instance makes the next newInstance build a new controller
            // instead of reusing one whose player is gone.
            customAudioController = null;
            iCalendarResponseHandler=null;
        } catch (NullPointerException npe) {
            npe.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
