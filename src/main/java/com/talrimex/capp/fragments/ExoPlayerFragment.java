/*
 * Hosts an ExoPlayer view that plays the URL given to setCurrentUrl. A downloaded video plays
 * through an extractor source and anything else as an HLS stream. initializePlayer creates the
 * player only when none exists, but builds and prepares a new media source on every call.
 * releasePlayer runs from onPause on API 23 and below, or from onStop above it, and saves
 * play-when-ready plus the resume window and position so the next initializePlayer can seek back.
 * After onPlayerError sets mInErrorState, later state changes or position discontinuities retry
 * when the network is up; when it is down they show a no-internet snackbar and press the pause
 * button instead.
 */
package com.talrimex.capp.fragments;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ProgressBar;

import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.DefaultRenderersFactory;
import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.ExoPlayerFactory;
import com.google.android.exoplayer2.Format;
import com.google.android.exoplayer2.PlaybackParameters;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.Timeline;
import com.google.android.exoplayer2.extractor.DefaultExtractorsFactory;
import com.google.android.exoplayer2.metadata.Metadata;
import com.google.android.exoplayer2.metadata.MetadataRenderer;
import com.google.android.exoplayer2.source.AdaptiveMediaSourceEventListener;
import com.google.android.exoplayer2.source.BehindLiveWindowException;
import com.google.android.exoplayer2.source.ExtractorMediaSource;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.source.hls.HlsMediaSource;
import com.google.android.exoplayer2.trackselection.AdaptiveTrackSelection;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.trackselection.MappingTrackSelector;
import com.google.android.exoplayer2.trackselection.TrackSelectionArray;
import com.google.android.exoplayer2.ui.PlaybackControlView;
import com.google.android.exoplayer2.ui.SimpleExoPlayerView;
import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.DataSpec;
import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter;
import com.google.android.exoplayer2.util.Util;
import com.talrimex.capp.common.Utility;
import com.talrimex.capp.cropcalendar.Global;
import com.talrimex.capp.cropcalendar.R;
import com.talrimex.capp.interfaces.ExoPlayerListener;

import java.io.IOException;
import java.text.NumberFormat;
import java.util.Locale;

public class ExoPlayerFragment extends Fragment implements View.OnClickListener, Player.EventListener,
        MetadataRenderer.Output, AdaptiveMediaSourceEventListener, ExtractorMediaSource.EventListener, PlaybackControlView.VisibilityListener
        {

    /**
     * Intent extra read in initializePlayer when the application enables extension renderers: true
     * selects EXTENSION_RENDERER_MODE_PREFER, and false or absent selects
     * EXTENSION_RENDERER_MODE_ON.
     */
    public static final String PREFER_EXTENSION_DECODERS = "prefer_extension_decoders";

    /**
     * Shared by every instance and given to both the adaptive track selection factory and the data
     * source factory, so measured load bandwidth feeds bitrate choice.
     */
    private static final DefaultBandwidthMeter BANDWIDTH_METER = new DefaultBandwidthMeter();
    private static final NumberFormat TIME_FORMAT;

    static {
        // US locale keeps the decimal separator a point, and two fixed fraction digits with no
        // grouping turn 1234567 ms into "1234.57".
        TIME_FORMAT = NumberFormat.getInstance(Locale.US);
        TIME_FORMAT.setMinimumFractionDigits(2);
        TIME_FORMAT.setMaximumFractionDigits(2);
        TIME_FORMAT.setGroupingUsed(false);
    }

    private Context mContext;
    private DataSource.Factory mediaDataSourceFactory;
    private SimpleExoPlayer mPlayer;
    private DefaultTrackSelector mTrackSelector;
    /**
     * Track groups last checked in onTracksChanged; reset to null for each new player so its first
     * report is always checked.
     */
    private TrackGroupArray mLastSeenTrackGroupArray;

    /**
     * Play-when-ready applied only to a newly created player; releasePlayer copies it from the old
     * player so a paused video comes back paused.
     */
    private boolean mShouldAutoPlay;
    private ProgressBar mProgressBar = null;
    public String mCurrentUrl = null;

    /**
     * Set in onPlayerError and cleared at the start of initializePlayer; while it is true, READY
     * or IDLE with play requested, and any position discontinuity, trigger a retry.
     */
    private boolean mInErrorState;

    private SimpleExoPlayerView mSimpleExoPlayerView;
    /**
     * Read by buildMediaSource to pick the source class, and by toggleFullScreen as its gate.
     */
    private boolean mIsDownloaded;
    private Handler mMainHandler;
    /**
     * Window index and content position for the next prepare; C.INDEX_UNSET here makes
     * initializePlayer skip the seek and reset the position.
     */
    private int mResumeWindow;
    private long mResumePosition;
    private View mRootView;

    private Intent mIntent;

    private ExoPlayerListener mPlayerListener = null;

    private ImageButton mExoPause_imgbtn;

    /**
     * Taken in the constructor with elapsedRealtime, so getSessionTimeString is unaffected by
     * changes to the wall clock.
     */
    private final long mStartTimeMs;

            private boolean mIsFullScreen = false;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        // Only views are built here; the player is created later in initializePlayer, which needs
        // mSimpleExoPlayerView and so must run after this method.
        mRootView = inflater.inflate(R.layout.fragment_video_player, container, false);

        mSimpleExoPlayerView = (SimpleExoPlayerView) mRootView.findViewById(R.id.player_view);
        mSimpleExoPlayerView.setControllerVisibilityListener(this);
        mSimpleExoPlayerView.requestFocus();
        // The library's own pause button, kept so error paths can pause playback by calling
        // performClick on it.
        mExoPause_imgbtn = (ImageButton) mSimpleExoPlayerView.findViewById(com.google.android.exoplayer2.R.id.exo_pause);
        // True passes the shared bandwidth meter so media loads update the estimate the track
        // selector reads; getActivity() must be non-null here.
        mediaDataSourceFactory = buildDataSourceFactory(true);
        mProgressBar = (ProgressBar) mRootView.findViewById(R.id.exo_player_progressbar);
        // Bound to the thread that runs onCreateView; media sources post their load events to this
        // fragment through it.
        mMainHandler = new Handler();
        mShouldAutoPlay = true;

        return mRootView;
    }

    @Override
    public void onAttach(Context context) {
        mContext = context;
        super.onAttach(context);
    }

    public ExoPlayerFragment() {
        mStartTimeMs = SystemClock.elapsedRealtime();
    }

    @Override
    public void onPause() {
        super.onPause();
        // API 23 and below release on pause, newer versions in onStop, so each pause/stop cycle
        // releases once; nothing here rebuilds the player, only a later initializePlayer call
        // does.
        if (Util.SDK_INT <= 23) {
            releasePlayer();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        if (Util.SDK_INT > 23) {
            releasePlayer();
        }

    }

    @Override
    public void onStart() {
        super.onStart();

    }

    @Override
    public void onResume()
    {
        super.onResume();

        if(mPlayerListener != null){
            // Called on every resume, including after releasePlayer has dropped the player.
            mPlayerListener.onPlayerReady();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // With the listener gone, later onResume and toggleFullScreen calls notify nobody.
        mPlayerListener = null;
    }

    @Override
    public void onClick(View v) {
    }


    /**
     * Flips the flag only for downloaded videos and passes the new value to the listener; for
     * streams nothing changes.
     */
    private void toggleFullScreen() {
        if (mIsDownloaded) {

            mIsFullScreen = !mIsFullScreen;

            if (null != mPlayerListener) {
                mPlayerListener.OnToggleFullScreen(mIsFullScreen);
            }
        }
    }

    /**
     * Stops playback but keeps the instance, so a later initializePlayer reuses it instead of
     * building a new player.
     */
    public void stopPlayer() {
        if (mPlayer != null) {
            mPlayer.stop();
        }
    }

    public void destroy() {
    }

    /**
     * The downloaded flag must be set before setCurrentUrl, because buildMediaSource reads it when
     * choosing the source type.
     */
    public void setVideoId(int videoId, boolean isDownloaded, String currentUrl) {
        mIsDownloaded = isDownloaded;
    }

    public void setListener(ExoPlayerListener exoPlayerActivity) {
        mPlayerListener = exoPlayerActivity;
    }

    public void setCurrentUrl(String currentUrl) {
        // Another video starts from its beginning, not at the resume point saved for the last one.
        if (!TextUtils.equals(mCurrentUrl, currentUrl)) {
            clearResumePosition();
        }
         // Passing the same URL again keeps the saved resume point, so playback continues where
         // the last release stopped.
         mCurrentUrl = currentUrl;


        // A null or empty URL is recorded but builds nothing; any existing player is left as it
        // is.
        if ((mCurrentUrl == null) || mCurrentUrl.isEmpty()) {
            return;
        }

        // Set up player.
        initializePlayer();
    }

    public void onNewIntent(Intent intent) {
        // releasePlayer runs first because it writes mShouldAutoPlay and the resume point from the
        // old player, and the two lines after it must overwrite those values.
        releasePlayer();
        mShouldAutoPlay = true;
        clearResumePosition();
        mIntent = intent;
    }

    private void releasePlayer() {
        if (mPlayer != null) {
            // Captured before release, since the player cannot be queried afterwards.
            mShouldAutoPlay = mPlayer.getPlayWhenReady();
            updateResumePosition();

            mPlayer.release();
            // Nulling both makes the next initializePlayer create a fresh player and track
            // selector.
            mPlayer = null;
            mTrackSelector = null;
        }
    }

    private void updateResumePosition() {
        mResumeWindow = mPlayer.getCurrentWindowIndex();
        // A negative content position is clamped, for example -5 becomes 0.
        mResumePosition = Math.max(0, mPlayer.getContentPosition());
    }

    private void clearResumePosition() {
        // Marks that there is no resume point, so initializePlayer prepares with resetPosition
        // true and starts at the default position.
        mResumeWindow = C.INDEX_UNSET;
        mResumePosition = C.TIME_UNSET;
    }

    private void initializePlayer() {

        // Cleared before preparing, so only an error raised by this attempt puts the fragment back
        // into the retry path.
        mInErrorState= false;

        Intent intent = getActivity().getIntent();
        boolean needNewPlayer = mPlayer == null;

        if (needNewPlayer) {

            AdaptiveTrackSelection.Factory trackSelectionFactory = new AdaptiveTrackSelection.Factory(BANDWIDTH_METER);

            mTrackSelector = new DefaultTrackSelector(trackSelectionFactory);
            mLastSeenTrackGroupArray = null;

            // Extension renderers are off unless the application enables them; when enabled, the
            // intent extra picks PREFER on true and ON otherwise.
            int extensionRendererMode =
                ((Global)getActivity().getApplication()).useExtensionRenderers()
                    ? intent.getBooleanExtra(PREFER_EXTENSION_DECODERS, false)
                        ? DefaultRenderersFactory.EXTENSION_RENDERER_MODE_PREFER
                                        : DefaultRenderersFactory.EXTENSION_RENDERER_MODE_ON
                        : DefaultRenderersFactory.EXTENSION_RENDERER_MODE_OFF;
            DefaultRenderersFactory renderersFactory =
                new DefaultRenderersFactory(mContext, null, extensionRendererMode);

            mPlayer = ExoPlayerFactory.newSimpleInstance(renderersFactory, mTrackSelector);

            // The fragment receives state, error and track callbacks through this listener, and
            // the view gets the player so its controls drive it.
            mPlayer.addListener(this);
            mPlayer.setMetadataOutput(this);
            mSimpleExoPlayerView.setPlayer(mPlayer);
            // Only a new player takes mShouldAutoPlay; a reused player keeps its current
            // play-when-ready.
            mPlayer.setPlayWhenReady(mShouldAutoPlay);
        }

        // mCurrentUrl must be non-null here, since Uri.parse rejects null.
        Uri uri = Uri.parse(mCurrentUrl);
        String extension = mCurrentUrl;

        MediaSource mediaSource =buildMediaSource(uri, extension);

            // The seek happens before prepare, and resetPosition is then false so prepare keeps
            // it; without a resume point it is true and playback starts at the default position.
            boolean haveResumePosition = mResumeWindow != C.INDEX_UNSET;
            if (haveResumePosition) {
                mPlayer.seekTo(mResumeWindow, mResumePosition);
            }
            mPlayer.prepare(mediaSource, !haveResumePosition, false);
    }


    /**
     * The source class depends only on mIsDownloaded: downloaded files use ExtractorMediaSource
     * with the default extractors, and everything else is treated as HLS; both post load events to
     * this fragment through mMainHandler.
     */
    private MediaSource buildMediaSource(Uri uri, String overrideExtension) {
        int type;

        if (TextUtils.isEmpty(overrideExtension)) {
            type = Util.inferContentType(uri);
        } else {
            type = Util.inferContentType("." + overrideExtension);
        }

        if (mIsDownloaded) {
            return new ExtractorMediaSource(uri,
                    mediaDataSourceFactory,
                    new DefaultExtractorsFactory(),
                    mMainHandler,
                    this);
        } else {
            return new HlsMediaSource(uri, mediaDataSourceFactory, mMainHandler, this);
        }
    }

    @Override
    public void onLoadError(IOException e) {
    }

    public void onOrientationChanged(boolean isLandscape) {

    }

    /**
     * Follows the cause chain of a source error and returns true if any link is a
     * BehindLiveWindowException; renderer and unexpected errors return false at once.
     */
    private static boolean isBehindLiveWindow(ExoPlaybackException e) {
        if (e.type != ExoPlaybackException.TYPE_SOURCE) {
            return false;
        }
        Throwable cause = e.getSourceException();
        while (cause != null) {
            if (cause instanceof BehindLiveWindowException) {
                return true;
            }
            cause = cause.getCause();
        }
        return false;
    }

    private DataSource.Factory buildDataSourceFactory(boolean useBandwidthMeter) {
        return ((Global) getActivity().getApplication())
                .buildDataSourceFactory(useBandwidthMeter ? BANDWIDTH_METER : null);
    }

    @Override
    public void onMetadata(Metadata metadata) {
    }

    @Override
    public void onTracksChanged(TrackGroupArray trackGroups, TrackSelectionArray trackSelections) {
        // Compares the array reference, so repeated callbacks carrying the same groups do not show
        // the snackbars again.
        if (trackGroups != mLastSeenTrackGroupArray) {
            MappingTrackSelector.MappedTrackInfo mappedTrackInfo =
                    mTrackSelector.getCurrentMappedTrackInfo();
            if (mappedTrackInfo != null) {
                // Video and audio are checked separately, so both unsupported shows two snackbars
                // one after the other.
                if (mappedTrackInfo.getTrackTypeRendererSupport(C.TRACK_TYPE_VIDEO)
                        == MappingTrackSelector.MappedTrackInfo.RENDERER_SUPPORT_UNSUPPORTED_TRACKS) {
                    Utility.getInstance().showGenericErrorSnakeBar(getActivity(), "Unsupported video");
                }
                if (mappedTrackInfo.getTrackTypeRendererSupport(C.TRACK_TYPE_AUDIO)
                        == MappingTrackSelector.MappedTrackInfo.RENDERER_SUPPORT_UNSUPPORTED_TRACKS) {
                    Utility.getInstance().showGenericErrorSnakeBar(getActivity(),"Unsupported audio");
                }
            }
            mLastSeenTrackGroupArray = trackGroups;
        }
    }

    @Override
    public void onPlaybackParametersChanged(PlaybackParameters playbackParameters) {

    }

    @Override
    public void onTimelineChanged(Timeline timeline, Object manifest) {

    }

    @Override
    public void onRepeatModeChanged(int repeatMode) {

    }


    @Override
    public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
        switch (playbackState) {
            case Player.STATE_BUFFERING : {
                if (null != mProgressBar) {
                    mProgressBar.setVisibility(View.VISIBLE);
                }
            }
            break;
            // At the end the player rewinds to 0 and pauses, so pressing play starts the video
            // over rather than doing nothing.
            case Player.STATE_ENDED : {

                if (mPlayer != null) {
                    mPlayer.seekTo(0);
                    mPlayer.setPlayWhenReady(false);
                }
            }
            break;
            case Player.STATE_IDLE :
            case Player.STATE_READY : {
                // After an error, a READY or IDLE report with play requested retries the load;
                // offline it warns, clicks pause and returns while the spinner is still showing.
                if (playWhenReady && mInErrorState) {

                    if (!Utility.getInstance().isNetworkConnected(getActivity())) {
                        Utility.getInstance().showNoInternetSnakeBar(getActivity());
                        if (mExoPause_imgbtn != null) {
                            mExoPause_imgbtn.performClick();
                        }
                        return;
                    }
                    initializePlayer();
                }

                if (null != mProgressBar) {
                    mProgressBar.setVisibility(View.GONE);
                }
            }
            break;
            default : {
                if (null != mProgressBar) {
                    mProgressBar.setVisibility(View.GONE);
                }
            }
            break;
        }
    }


    private String getSessionTimeString() {
        // Seconds since construction, for example 90500 ms elapsed gives "90.50".
        return getTimeString(SystemClock.elapsedRealtime() - mStartTimeMs);
    }

    private static String getTimeString(long timeMs) {
        // C.TIME_UNSET maps to "?"; any other value becomes seconds with two decimals.
        return timeMs == C.TIME_UNSET ? "?" : TIME_FORMAT.format((timeMs) / 1000f);
    }

    /**
     * Maps the four player states to names; any other value gives "UNKNOWN".
     */
    private static String getStateString(int state) {
        switch (state) {
            case Player.STATE_BUFFERING:
                return "BUFFERING";
            case Player.STATE_ENDED:
                return "ENDED";
            case Player.STATE_IDLE:
                return "IDLE";
            case Player.STATE_READY:
                return "READY";
            default:
                return "UNKNOWN";
        }
    }

    @Override
    public void onPlayerError(ExoPlaybackException e) {
        String errorString = null;
        // Only the three listed error types yield a message; any other type leaves errorString
        // null, which skips the snackbar and the pause.
        switch (e.type) {
            case ExoPlaybackException.TYPE_SOURCE:
                errorString = e.getSourceException().getMessage();
                break;
            case ExoPlaybackException.TYPE_RENDERER:
                errorString = e.getRendererException().getMessage();
                break;
            case ExoPlaybackException.TYPE_UNEXPECTED:
                errorString = e.getUnexpectedException().getMessage();
                break;
        }

        mInErrorState = true;
        // A live stream that has fallen behind its window restarts right away at the default live
        // position; any other error saves the current position so a later retry resumes there.
        if (isBehindLiveWindow(e)) {
            clearResumePosition();
            initializePlayer();
        }
        else{
            updateResumePosition();
        }
        // isAdded guards getString and getActivity; the snackbar says no internet when offline and
        // shows a general error otherwise, then playback is paused.
        if (errorString != null && isAdded()) {
            if (!Utility.getInstance().isNetworkConnected(getActivity())) {
                Utility.getInstance().showNoInternetSnakeBar(getActivity());
            } else {
                Utility.getInstance().showGenericErrorSnakeBar(getActivity(), getString(R.string.error_general));
            }
            if (mExoPause_imgbtn != null) {
                mExoPause_imgbtn.performClick();
            }
        }
    }

    @Override
    public void onPositionDiscontinuity() {
        if (mInErrorState) {
            // Keep the resume position current while in the error state, then retry if online.
            updateResumePosition();


            // Offline, it warns and pauses instead of retrying; online, initializePlayer prepares
            // again from the position just saved.
            if (!Utility.getInstance().isNetworkConnected(getActivity())) {
                Utility.getInstance().showNoInternetSnakeBar(getActivity());
                if (mExoPause_imgbtn != null) {
                    mExoPause_imgbtn.performClick();
                }
            } else {
                initializePlayer();
            }
        }
    }


    @Override
    public void onLoadStarted(DataSpec dataSpec, int dataType, int trackType, Format trackFormat,
                              int trackSelectionReason, Object trackSelectionData, long mediaStartTimeMs, long mediaEndTimeMs,
                              long elapsedRealtimeMs) {
    }

    @Override
    public void onLoadCompleted(DataSpec dataSpec, int dataType, int trackType, Format trackFormat,
                                int trackSelectionReason, Object trackSelectionData, long mediaStartTimeMs, long mediaEndTimeMs,
                                long elapsedRealtimeMs, long loadDurationMs, long bytesLoaded) {
    }

    @Override
    public void onLoadCanceled(DataSpec dataSpec, int dataType, int trackType, Format trackFormat,
                               int trackSelectionReason, Object trackSelectionData, long mediaStartTimeMs, long mediaEndTimeMs,
                               long elapsedRealtimeMs, long loadDurationMs, long bytesLoaded) {
    }

    @Override
    public void onLoadError(DataSpec dataSpec, int dataType, int trackType, Format trackFormat,
                            int trackSelectionReason, Object trackSelectionData, long mediaStartTimeMs, long mediaEndTimeMs,
                            long elapsedRealtimeMs, long loadDurationMs, long bytesLoaded, IOException error, boolean wasCanceled) {
    }

    @Override
    public void onDownstreamFormatChanged(int trackType, Format trackFormat, int trackSelectionReason,
                                          Object trackSelectionData, long mediaTimeMs) {
    }

    @Override
    public void onUpstreamDiscarded(int trackType, long mediaStartTimeMs, long mediaEndTimeMs) {
    }

    @Override
    public void onVisibilityChange(int visibility) {
    }

    @Override
    public void onLoadingChanged(boolean isLoading) {
    }
}
