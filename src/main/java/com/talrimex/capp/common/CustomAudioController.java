package com.talrimex.capp.common;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.media.AudioManager;
import android.media.MediaPlayer;

import com.talrimex.capp.adapter.StageFragmentAdapter;
import com.talrimex.capp.cropcalendar.R;
import com.talrimex.capp.interfaces.ICalendarResponseHandler;

import java.io.IOException;

/**
 * <h1>CustomAudioController</h1>
 * <p>This is a class which contains implementation of basic audio functionalities
 * like play, pause, stop and also get current state of Media player.</p>
 * Instantiate the CustomAudioController class just like this:
 * <pre>
 * {@code
 * CustomAudioController.newInstance(activity, handler, holderRef);
 * }
 * </pre>
 * <p>
 * For streaming an audio file
 * <pre>
 * {@code
 * CustomAudioController.newInstance(activity, handler, holderRef).play(url);
 * }
 * </pre>
 */
public class CustomAudioController {
    private static CustomAudioController customAudioController;
    private ICalendarResponseHandler iCalendarResponseHandler;
    private ProgressDialog progressDialog;
    private MediaPlayer mMediaPlayer;
    private int mResId = 0;
    private String mUrl;
    private StageFragmentAdapter.DetailCalendarRecyclerView mHolderRef;
    private Activity activity;

    private CustomAudioController(Context context, ICalendarResponseHandler iCalendarResponse, StageFragmentAdapter.DetailCalendarRecyclerView holderRef) {
        this.activity = (Activity) context;
        this.iCalendarResponseHandler = iCalendarResponse;
        mHolderRef = holderRef;
        if (mMediaPlayer == null) {
            mMediaPlayer = new MediaPlayer();
        }
    }

    /**
     * <h1>newInstance</h1>
     * <p>This is a fabric method which is used for initializing CustomAudioController.
     * Instead of just creating new instance of CustomAudioController class, we use this method.
     * By this method we can easily handle the audio playback all the time by having only one
     * instance of this class.</p>
     *
     * @param context   activity which shows the progress dialog
     * @param iCalendar instance created of callback interface ICalendarResponseHandler
     * @param holderRef view holder which receives the playback callbacks
     * @return instance of CustomAudioController
     */
    public static CustomAudioController newInstance(Activity context, ICalendarResponseHandler iCalendar, StageFragmentAdapter.DetailCalendarRecyclerView holderRef) {
        if (customAudioController == null) {
            customAudioController = new CustomAudioController(context, iCalendar, holderRef);
        } else {
            customAudioController.resetData(context, iCalendar, holderRef);
        }
        return customAudioController;
    }

    /**
     * <h1>getCustomAudioController</h1>
     * <p>If there is any case when you have to check that if there is no instance of CustomAudioController
     * then don't do anything and if there is an instance then perform few actions. Using this method, easily you
     * can check this condition.
     *
     * @return CustomAudioController instance
     */
    public static CustomAudioController getCustomAudioController() {
        return customAudioController;
    }

    /**
     * <h1>clearReferences</h1>
     * <p>This method will clear all the references of the no more required callback interface instances.
     * Specially those instances which are helpful in case of the activity destruction conditions.</p>
     */
    public void clearReferences() {
        activity = null;
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        releaseResources();
    }

    /**
     * <h1>resetData</h1>
     * <p>This method resets all the data, which is passed to this class.
     * We do not create a new instance of the CustomAudioController class to initialize all the data to the
     * reference variables. For this we have this resetData() method which resets all the data
     * on the same variable.</p>
     *
     * @param context   to reset context
     * @param iCalendar to reset the instance of callback interface
     * @param holderRef reset to StageFragmentAdapter.DetailCalendarRecyclerView
     */
    private void resetData(Activity context, ICalendarResponseHandler iCalendar, StageFragmentAdapter.DetailCalendarRecyclerView holderRef) {
        this.activity = context;
        this.iCalendarResponseHandler = iCalendar;
        mHolderRef = holderRef;

        if (mMediaPlayer == null) {
            mMediaPlayer = new MediaPlayer();
        }
    }

    private void setupProgressDialog() {
        progressDialog = new ProgressDialog(activity);
        progressDialog.setTitle(activity.getString(R.string.progresdialog_title));
        progressDialog.setMessage(activity.getString(R.string.progresdialog_message));
        progressDialog.setCancelable(false);
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.setButton(DialogInterface.BUTTON_POSITIVE, activity.getString(R.string.cancel),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        stop("play");
                        releaseResources();
                    }
                });
        progressDialog.show();
    }

    /**
     * <h1>play</h1>
     * <p>This method will stream the audio from the URL specified in the parameter.
     * We have also set the setOnPreparedListener method because of its asynchronous behavior.
     *
     * @param url is of type String will contain the URL of the streaming audio file
     */
    public void play(String url) {
        try {
            setupProgressDialog();
            mMediaPlayer.reset();
            mMediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            mMediaPlayer.setDataSource(url);
            mMediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mediaPlayer) {
                    setupCallbackListener(mediaPlayer);
                    mediaPlayer.start();
                }
            });
            mMediaPlayer.prepareAsync();
        } catch (IOException e) {
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
            e.printStackTrace();
        } catch (Exception ex) {
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
            ex.printStackTrace();
        }
    }

    private void setupCallbackListener(MediaPlayer mediaPlayer) {
        mediaPlayer.setOnBufferingUpdateListener(new MediaPlayer.OnBufferingUpdateListener() {
            @Override
            public void onBufferingUpdate(final MediaPlayer mediaPlayer, int percent) {
                activity.runOnUiThread(new Runnable() {
                    public void run() {
                        if (progressDialog != null && progressDialog.isShowing()) {
                            progressDialog.dismiss();
                        }
                    }
                });
                final int buffedDuration = (int) ((mediaPlayer.getDuration() * (percent / 100.0)));
                if (mHolderRef != null && mediaPlayer != null) {
                    iCalendarResponseHandler.onAudioBuffering(mHolderRef, buffedDuration, mediaPlayer);
                }
            }
        });
        mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mediaPlayer) {
                if (iCalendarResponseHandler != null) {
                    iCalendarResponseHandler.onAudioComplete(mHolderRef, mediaPlayer);
                }
            }
        });
    }

    /**
     * <h1>isMediaPlaying</h1>
     * <p>This method will check if the instance of MediaPlayer is playing or not.
     * By this method we can easily tell if MediaPlayer is playing or not.</p>
     *
     * @return It will return true, if MediaPlayer is playing and if not then it will return false.
     */
    public boolean isMediaPlaying() {
        return mMediaPlayer.isPlaying();
    }

    /**
     * <h1>resumeAudio</h1>
     * <p>This method will help in resuming the playback of the paused audio file.
     * Here we have included a check that if the audio is being played or not. If it is ongoing then
     * it will not be going to resume the paused audio file. It is already running.</p>
     */
    public void resumeAudio() {
        if (!mMediaPlayer.isPlaying()) {
            mMediaPlayer.start();
            iCalendarResponseHandler.onAudioResume(mHolderRef, mMediaPlayer);
        }
    }

    /**
     * <h1>pause</h1>
     * <p>This method will help in pausing the audio which is being played by MediaPlayer.
     * This method will be used so that whenever you feel you want to pause the audio then you can
     * perform this action.</p>
     */
    public void pause() {
        try {
            if (mMediaPlayer != null) {
                mMediaPlayer.pause();
                iCalendarResponseHandler.onAudioPause(mHolderRef, mMediaPlayer);
            }
        } catch (NullPointerException ex) {
            ex.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * <h1>stop</h1>
     * <p>This method will stop the currently playing audio. If a callback interface is set, it is
     * notified and the MediaPlayer resources are released, so a new instance of this class has to be
     * created afterwards.</p>
     */
    public void stop(String from) {
        try {
            if (mMediaPlayer != null) {
                if (mMediaPlayer.isPlaying())
                    mMediaPlayer.stop();
                if (iCalendarResponseHandler != null) {
                    iCalendarResponseHandler.onAudioStopped(mHolderRef, from);
                    releaseResources();
                }
            }
        } catch (NullPointerException ex) {
            ex.printStackTrace();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * <h1>releaseResources</h1>
     * <p>This is the method which will be used to release all the resources which had taken by
     * MediaPlayer during the initialization. </p>
     * <b>This method is mendatory to release media player.</b>
     */
    public void releaseResources() {
        try {
            if (mMediaPlayer != null) {
                if (mMediaPlayer.isPlaying())
                    mMediaPlayer.stop();
                mMediaPlayer.setOnPreparedListener(null);
                mMediaPlayer.setOnCompletionListener(null);
                mMediaPlayer.setOnBufferingUpdateListener(null);
                mMediaPlayer.release();
            }
            mMediaPlayer = null;
            customAudioController = null;
            iCalendarResponseHandler = null;
        } catch (NullPointerException ex) {
            ex.printStackTrace();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
}
