/*
 * Shows the activities of one stage of a shared crop calendar as expandable cards and drives a
 * per-row audio player and a video button. Row taps go to the host activity through
 * ISharedCalendarDetail (play, pause, resume, stop, watch video), passing a row holder. The holder
 * also implements ISharedCalendarResponseHandler, whose audio callbacks update that row's icon,
 * tag and seek bar. Playback state lives in adapter fields that every holder reads and writes: the
 * last tapped holder, the current player and seek bar, the playing flag, the resume position and
 * the last audio tag. The host context must be a SharedCalendarDetailActivity that also implements
 * ISharedCalendarDetail, and the extras bundle must carry the keys read in the constructor and in
 * onBindViewHolder.
 */
package com.talrimex.capp.adapter;

import android.content.Context;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.OvershootInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.talrimex.capp.activities.SharedCalendarDetailActivity;
import com.talrimex.capp.common.Constants;
import com.talrimex.capp.common.SharedPref;
import com.talrimex.capp.common.Utility;
import com.talrimex.capp.cropcalendar.Global;
import com.talrimex.capp.cropcalendar.R;
import com.talrimex.capp.interfaces.ISharedCalendarDetail;
import com.talrimex.capp.interfaces.ISharedCalendarResponseHandler;
import com.talrimex.capp.model.CalendarDetailModal;

import java.text.ParseException;
import java.util.List;

import net.cachapa.expandablelayout.ExpandableLayout;

/**
 * At most one row is expanded at a time, tracked by mSelectedItem. Each row's play button carries
 * a tag of the form "play<position>" or "pause<position>", and that tag is the state the click
 * handler acts on.
 */
public class SharedStageFragmentAdapter extends RecyclerView.Adapter<SharedStageFragmentAdapter.DetailCalendarRecyclerView> {

    /**
     * Sentinel stored in mSelectedItem when no row is expanded.
     */
    private static final int mUNSELECTED = -1;
    /**
     * Static, so each new adapter overwrites it from its own extras, and every instance sees the
     * latest value.
     */
    public static int mStageIndex = 0;
    /**
     * Static, so once one adapter has auto-expanded its target row, later adapters skip that step
     * until something clears the flag.
     */
    public static boolean mIsActivityMarkDone = false;
    private Context mContext;
    private Tracker mTracker;
    private ISharedCalendarDetail iCalendarDetailHandler;
    private List<CalendarDetailModal.Activity> mActivityArrayList;
    /**
     * Replaced on every onCreateViewHolder call, so it only ever refers to the most recently
     * created holder.
     */
    private DetailCalendarRecyclerView mCalendarRecyclerView;
    private SharedCalendarDetailActivity mCalendarDetailActivity;
    /**
     * Holder of the row whose play or video button was tapped last. clearReferences uses it to
     * stop seek updates, and onAudioPause and onAudioResume copy its tag into mAudioState.
     */
    private DetailCalendarRecyclerView mHolder;
    /**
     * Seek bar and player that sendUpdatesToUI keeps in step. Set in onAudioBuffering and
     * onAudioResume, and cleared in onAudioStopped and clearReferences.
     */
    private SeekBar mCurrentSeekBar;
    private MediaPlayer mCurrentMP;
    /**
     * Playback position in milliseconds saved by onAudioPause. Zero means the next play tap starts
     * from the beginning instead of resuming.
     */
    private int mResumePosition;
    /**
     * Gates the seek-bar loop and decides which row onBindViewHolder draws in the pause state.
     */
    private boolean mIsPlaying = false;
    /**
     * The no-argument Handler binds to the looper of the thread that builds the adapter, so the
     * seek-bar runnable runs on that thread.
     */
    private final Handler mTimeHandler = new Handler();
    /**
     * mAudioState holds the play-button tag of the last played or paused row, for example "play2".
     * The play click compares it with the tapped row's tag to choose between resuming and
     * restarting.
     */
    private String mAudioState = "", mCalendarId = "", mTimeLineId = "", mTimeLine = "";
    private Bundle mExtras;
    public RecyclerView mRecyclerView;
    /**
     * Adapter position of the expanded row, or mUNSELECTED.
     */
    private int mSelectedItem = mUNSELECTED;

    /**
     * Both casts of context throw ClassCastException unless the host is a
     * SharedCalendarDetailActivity implementing ISharedCalendarDetail, and the application must be
     * a Global. extras must not be null, because it is read at once and again on every bind.
     */
    public SharedStageFragmentAdapter(Context context, String title, RecyclerView recyclerView, List<CalendarDetailModal.Activity> activityArrayList, Bundle extras) {
        mContext = context;
        mTracker = ((Global) mContext.getApplicationContext()).getDefaultTracker();
        mCalendarDetailActivity = (SharedCalendarDetailActivity) context;
        mActivityArrayList = activityArrayList;
        mRecyclerView = recyclerView;

        mExtras = extras;

        // getString returns null for a missing key. A missing "calendartimelineid" surfaces later
        // as a NullPointerException inside onBindViewHolder.
        mStageIndex = mExtras.getInt("stageindex");
        mCalendarId = mExtras.getString("calendarid");
        mTimeLineId = mExtras.getString("calendartimelineid");
        mTimeLine = mExtras.getString("calendartimeline");

        iCalendarDetailHandler = (ISharedCalendarDetail) mContext;
    }

    @Override
    public DetailCalendarRecyclerView onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.adapter_sharedstagefragment_row, null);
        // The holder is also kept in a field, which is overwritten on each call.
        mCalendarRecyclerView = new DetailCalendarRecyclerView(view);
        return mCalendarRecyclerView;
    }

    @Override
    public void onBindViewHolder(DetailCalendarRecyclerView holder, final int position) {
        try {

            // Records the position and collapses the card without animation, so a recycled holder
            // does not carry over another row's expansion. The auto-expand step below can open it
            // again.
            holder.bind(position);

            // The tag and icon follow the row's audio on every bind: the row whose audio plays
            // shows pause, and any other row, recycled or not, starts in the play state whatever
            // its holder showed before.
            boolean isPlayingRow = mIsPlaying && mAudioState.equals("pause" + position);
            holder.mPlay_imgv.setTag((isPlayingRow ? "pause" : "play") + position);
            holder.mPlay_imgv.setImageResource(isPlayingRow ? R.drawable.ic_pause : R.drawable.ic_audio_advisory);
            // The timeline text from the extras fills both the header label and the expanded
            // title.
            holder.mCalendarTimeline_txtv.setText(mExtras.getString("calendartimeline"));
            holder.mActivityCalendarTitle_txtv.setText(mExtras.getString("calendartimeline"));



            // The timeline id selects only the header background: "1", "2", or any other value.
            // Every branch writes the same counter, position plus one, so position 0 shows "1".
            // getColor with a theme argument needs API 23 or later.
            if (mExtras.getString("calendartimelineid").equalsIgnoreCase("1")) {
                holder.mCalendarTimeline_txtv.setBackgroundColor(mContext.getResources().getColor(R.color.color_agethi_unselected, null));
                Utility.getInstance().setText(mContext, holder.mActivityCounter_txtv, String.valueOf(position + 1), R.color.green_1);
            } else if (mExtras.getString("calendartimelineid").equalsIgnoreCase("2")) {
                holder.mCalendarTimeline_txtv.setBackgroundColor(mContext.getResources().getColor(R.color.color_pechati_unselected, null));
                Utility.getInstance().setText(mContext, holder.mActivityCounter_txtv, String.valueOf(position + 1), R.color.green_1);
            } else {
                holder.mCalendarTimeline_txtv.setBackgroundColor(mContext.getResources().getColor(R.color.color_ideal_unselected, null));
                Utility.getInstance().setText(mContext, holder.mActivityCounter_txtv, String.valueOf(position + 1), R.color.green_1);
            }

            // The same image URL feeds the small logo here and the background below.
            // DiskCacheStrategy.ALL keeps both the source data and the decoded result on disk, so
            // the second load can come from cache. A failed load shows ic_error.
            Glide.with(mContext)
                    .load(mActivityArrayList.get(position).getImageURL())
                    .apply(new RequestOptions()
                            .error(R.drawable.ic_error)
                            .diskCacheStrategy(DiskCacheStrategy.ALL))
                    .into(holder.mActivityLogo_imgv);

            Utility.getInstance().setText(mContext, holder.mActivityTitle_txtv, mActivityArrayList.get(position).getCalendarActivityName(), R.color.grey_2);
            // Each date string is parsed with DATETIME_FORMAT and re-formatted with
            // DATE_FORMAT_UR, giving "<start> <to> <end>" with the localized word between. A
            // ParseException here skips everything after it in this bind.
            Utility.getInstance().setText(mContext, holder.mActivityDate_txtv, Constants.DATE_FORMAT_UR.format(Constants.DATETIME_FORMAT.parse(mActivityArrayList.get(position).getActivityStartDate()))
                    + " " + mContext.getString(R.string.date_to) + " " + Constants.DATE_FORMAT_UR.format(Constants.DATETIME_FORMAT.parse(mActivityArrayList.get(position).getActivityEndDate())), R.color.grey_2);

            Glide.with(mContext)
                    .load(mActivityArrayList.get(position).getImageURL())
                    .apply(new RequestOptions()
                            .error(R.drawable.ic_error)
                            .diskCacheStrategy(DiskCacheStrategy.ALL))
                    .into(holder.mActivityBg_imgv);

            // The expanded part repeats the title and date range shown in the collapsed header,
            // plus the description below.
            Utility.getInstance().setText(mContext, holder.mActivityDetailTitle_txtv, mActivityArrayList.get(position).getCalendarActivityName(), R.color.grey_2);
            Utility.getInstance().setText(mContext, holder.mActivityDetailDate_txtv, Constants.DATE_FORMAT_UR.format(Constants.DATETIME_FORMAT.parse(mActivityArrayList.get(position).getActivityStartDate()))
                    + " " + mContext.getString(R.string.date_to) + " " + Constants.DATE_FORMAT_UR.format(Constants.DATETIME_FORMAT.parse(mActivityArrayList.get(position).getActivityEndDate())), R.color.grey_2);

            Utility.getInstance().setText(mContext, holder.mActivityDetail_txtv, mActivityArrayList.get(position).getActivityDescription(), R.color.grey_2);

            // The done marker is hidden on every bind, whatever the row's data.
            holder.mIsDone_imgv.setVisibility(View.INVISIBLE);

            // This runs only while the flag is clear and an activity id was passed in, since 0
            // means none. The matching row opens already expanded with its header hidden and
            // becomes the selected row, once: the flag is then set, so later binds leave the rows
            // as the user set them. The screen clears it when it builds its pages.
            if (!mIsActivityMarkDone && mExtras.getInt("activityid") != 0) {

                // Only the row whose calendar activity id equals the passed id is expanded.
                // Setting the flag stops any later row from being checked.
                if (mExtras.getInt("activityid") == mActivityArrayList.get(position).getCalendarActivityId()) {
                    holder.mExpandableLayout.expand();
                    holder.mCardViewHeader.setVisibility(View.GONE);
                    mSelectedItem = position;
                    mIsActivityMarkDone = true;
                }
            }


        } catch (ParseException e) {
            e.printStackTrace();
        } catch (NullPointerException nullPointerException) {
            nullPointerException.printStackTrace();
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }

    @Override
    public int getItemCount() {
        // Counts the list handed to the constructor. Later changes to that list show up here once
        // the adapter is notified.
        return mActivityArrayList.size();
    }

    /**
     * Stops seek-bar updates and drops the player and seek-bar references. Each holder has its own
     * runnable, so only the last tapped row's runnable is removed from the queue. Any other queued
     * copy does nothing on its next run, because mIsPlaying is now false and it reposts only while
     * that flag is true.
     */
    public void clearReferences() {
        mIsPlaying = false;
        mCurrentMP = null;
        mCurrentSeekBar = null;

        if (mHolder != null)
            mTimeHandler.removeCallbacks(mHolder.sendUpdatesToUI);
    }

    /**
     * Inner class, so its listeners and audio callbacks read and write the adapter's shared
     * playback and selection fields directly.
     */
    public class DetailCalendarRecyclerView extends RecyclerView.ViewHolder implements ISharedCalendarResponseHandler, ExpandableLayout.OnExpansionUpdateListener {
        /**
         * Bound position set by bind. The expand and collapse listeners compare it with
         * mSelectedItem.
         */
        public int position;
        public CardView mCardViewHeader;
        public ExpandableLayout mExpandableLayout;
        public SeekBar mSeekBar;
        public TextView mCalendarTimeline_txtv, mActivityTitle_txtv, mActivityDate_txtv, mActivityCalendarTitle_txtv, mActivityDetailTitle_txtv, mActivityDetailDate_txtv, mActivityDetail_txtv;
        public TextView mActivityCounter_txtv;
        public ImageView mIsDone_imgv, mActivityLogo_imgv, mActivityBg_imgv, mPlay_imgv, mWatchVideo_imgv, mShare_imgv;
        public LinearLayout mInnerMainContainer_ll;

        public DetailCalendarRecyclerView(View itemView) {
            super(itemView);

            mCardViewHeader = itemView.findViewById(R.id.cardview_header);
            mCalendarTimeline_txtv = itemView.findViewById(R.id.tv_subcal_timeline);

            mInnerMainContainer_ll = itemView.findViewById(R.id.inner_main_container_ll);

            mExpandableLayout = itemView.findViewById(R.id.expandablelayout_caldetail);
            // The overshoot interpolator lets the card open slightly past its full size before
            // settling. The holder itself receives the expansion updates.
            mExpandableLayout.setInterpolator(new OvershootInterpolator());
            mExpandableLayout.setOnExpansionUpdateListener(this);

            mSeekBar = itemView.findViewById(R.id.seekbar_caldetail);

            mIsDone_imgv = itemView.findViewById(R.id.img_caldetail_isdone);

            mActivityLogo_imgv = itemView.findViewById(R.id.img_caldetail_activitylogo);
            mActivityBg_imgv = itemView.findViewById(R.id.img_caldetail_activitybg);
            mActivityTitle_txtv = itemView.findViewById(R.id.tv_activity_title);
            mActivityDate_txtv = itemView.findViewById(R.id.tv_activity_date);

            mActivityCalendarTitle_txtv = itemView.findViewById(R.id.tv_calendar_title);
            mActivityDetailTitle_txtv = itemView.findViewById(R.id.tv_activitydetail_title);
            mActivityDetailDate_txtv = itemView.findViewById(R.id.tv_activitydetail_date);
            mActivityDetail_txtv = itemView.findViewById(R.id.tv_caldetail_detail);

            mActivityCounter_txtv = itemView.findViewById(R.id.tv_caldetail_activitycounter);

            mPlay_imgv = itemView.findViewById(R.id.img_caldetail_play);
            // Worked trace for row 2. The first tap sees "play2" with mResumePosition 0 and starts
            // playback, so the tag becomes "pause2". The next tap takes the pause branch, the tag
            // and mAudioState become "play2", and onAudioPause saves, say, 15000. A third tap sees
            // "play2", a non-zero resume position and a matching mAudioState, so it resumes. If
            // row 5 is tapped while row 2 is paused, "play5" does not match and playback stops and
            // restarts on row 5.
            mPlay_imgv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Without a network connection, a snack bar is shown and no state changes.
                    if (!Utility.getInstance().isNetworkConnected(mContext)) {
                        Utility.getInstance().showNoInternetSnakeBar(mCalendarDetailActivity);
                        return;
                    }
                    // A null or empty URL for the chosen narration language ends the tap with a
                    // snack bar and leaves the play state untouched.
                    String audioUrl = getLocalizedMediaUrl(mActivityArrayList, getAdapterPosition(), true);
                    if (audioUrl == null || TextUtils.isEmpty(audioUrl)) {
                        Utility.getInstance().showGenericErrorSnakeBar(mCalendarDetailActivity, mContext.getResources().getString(R.string.no_audio_available));
                        return;
                    }

                    // The holder found for this position becomes mHolder. The later audio
                    // callbacks and the stop calls use it.
                    mHolder = (DetailCalendarRecyclerView) mRecyclerView.findViewHolderForAdapterPosition(getAdapterPosition());
                    mCurrentSeekBar = mHolder.mSeekBar;

                    if (mHolder.mPlay_imgv.getTag().equals("play" + getAdapterPosition())) {
                        if (mResumePosition == 0) {

                            // The play event is sent for a fresh start and for a resume, but not
                            // when switching rows in the last branch below.
                            mTracker.setScreenName("Shared Calendar Detail Screen");
                            mTracker.send(new HitBuilders.EventBuilder().setCategory("event").setAction("Click").setLabel("Audio Played").build());

                            iCalendarDetailHandler.onPlayAudio(mHolder, audioUrl);
                            mHolder.mPlay_imgv.setTag("pause" + getAdapterPosition());
                            mAudioState = (String) mHolder.mPlay_imgv.getTag();
                        } else if (mResumePosition > 0 && mAudioState.equals(mHolder.mPlay_imgv.getTag())) {

                            mTracker.setScreenName("Shared Calendar Detail Screen");
                            mTracker.send(new HitBuilders.EventBuilder().setCategory("event").setAction("Click").setLabel("Audio Played").build());

                            iCalendarDetailHandler.onResumeAudio();
                            // Cleared so that a later tap on a row in the play state starts from
                            // the beginning unless another pause sets a new position.
                            mResumePosition = 0;
                        } else {

                            // Passing "play" makes onAudioStopped reset the icon, tag and seek bar
                            // before the new track starts from zero.
                            iCalendarDetailHandler.onStopAudio(mHolder, "play");
                            mResumePosition = 0;

                            iCalendarDetailHandler.onPlayAudio(mHolder, getLocalizedMediaUrl(mActivityArrayList, getAdapterPosition(), true));
                            mHolder.mPlay_imgv.setTag("pause" + getAdapterPosition());
                            mAudioState = (String) mHolder.mPlay_imgv.getTag();
                        }
                    } else {
                        // The tag says pause, so this tap pauses. The tag flips back to play, and
                        // mAudioState records it for the resume check.
                        mTracker.setScreenName("Shared Calendar Detail Screen");
                        mTracker.send(new HitBuilders.EventBuilder().setCategory("event").setAction("Click").setLabel("Audio Paused").build());
                        iCalendarDetailHandler.onPauseAudio(mHolder);

                        mHolder.mPlay_imgv.setTag("play" + getAdapterPosition());
                        mAudioState = (String) mHolder.mPlay_imgv.getTag();

                    }
                }
            });

            mWatchVideo_imgv = itemView.findViewById(R.id.img_caldetail_watchvideo);
            mWatchVideo_imgv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The event is sent before the network and URL checks, so it also counts taps
                    // that open nothing.
                    mTracker.setScreenName("Shared Calendar Detail Screen");
                    mTracker.send(new HitBuilders.EventBuilder().setCategory("event").setAction("Click").setLabel("Watch Video").build());

                    if (!Utility.getInstance().isNetworkConnected(mContext)) {
                        Utility.getInstance().showNoInternetSnakeBar(mCalendarDetailActivity);
                        return;
                    }
                    String videoUrl = getLocalizedMediaUrl(mActivityArrayList, getAdapterPosition(), false);
                    if (videoUrl == null || TextUtils.isEmpty(videoUrl)) {
                        Utility.getInstance().showGenericErrorSnakeBar(mCalendarDetailActivity, mContext.getResources().getString(R.string.no_video_available));
                        return;
                    }

                    // Audio is stopped first. The "watchvideo" type makes onAudioStopped reset
                    // this row's controls and then hand the video URL to the host.
                    mHolder = (DetailCalendarRecyclerView) mRecyclerView.findViewHolderForAdapterPosition(getAdapterPosition());

                    // the video itself is launched from onAudioStopped once playback is stopped
                    iCalendarDetailHandler.onStopAudio(mHolder, "watchvideo");
                }
            });

            // Toggles expansion. Example: row 1 is open and row 3 is tapped. Row 1 collapses,
            // shows its header and stops audio, then row 3 expands and becomes selected. Tapping
            // row 3 again collapses it and leaves nothing selected.
            mInnerMainContainer_ll.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    try {
                        // If the selected row has scrolled off screen, no holder is found and
                        // neither the collapse nor the stop runs. That row is collapsed by bind
                        // when it is shown again.
                        DetailCalendarRecyclerView holder = (DetailCalendarRecyclerView) mRecyclerView.findViewHolderForAdapterPosition(mSelectedItem);
                        if (holder != null) {

                            mTracker.setScreenName("Shared Calendar Detail Screen");
                            mTracker.send(new HitBuilders.EventBuilder().setCategory("event").setAction("Click").setLabel("Activity Collapsed").build());

                            holder.mCardViewHeader.setVisibility(View.VISIBLE);
                            holder.mExpandableLayout.collapse();

                            // Stops audio on mHolder, the row of the last audio or video tap,
                            // rather than on the row being collapsed, so the controls reset on the
                            // row that played.
                            iCalendarDetailHandler.onStopAudio(mHolder, "activitycollapse");
                        }
                        // Comparing with the bound position tells a second tap on the open row,
                        // which only closes it, apart from a tap on another row, which opens that
                        // row.
                        if (position == mSelectedItem)
                            mSelectedItem = mUNSELECTED;
                        else {

                            mTracker.setScreenName("Shared Calendar Detail Screen");
                            mTracker.send(new HitBuilders.EventBuilder().setCategory("event").setAction("Click").setLabel("Activity Expanded").build());

                            mExpandableLayout.expand();
                            mCardViewHeader.setVisibility(View.GONE);
                            mSelectedItem = position;
                        }

                    } catch (NullPointerException nullPointerException) {
                        nullPointerException.printStackTrace();
                    } catch (Exception exception) {
                        exception.printStackTrace();
                    }
                }
            });

            // Same toggle as the container tap, so tapping the collapsed header also opens the
            // row.
            mCardViewHeader.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    try {
                        DetailCalendarRecyclerView holder = (DetailCalendarRecyclerView) mRecyclerView.findViewHolderForAdapterPosition(mSelectedItem);

                        if (holder != null) {

                            mTracker.setScreenName("Shared Calendar Detail Screen");
                            mTracker.send(new HitBuilders.EventBuilder().setCategory("event").setAction("Click").setLabel("Activity Collapsed").build());

                            holder.mCardViewHeader.setVisibility(View.VISIBLE);
                            holder.mExpandableLayout.collapse();

                            iCalendarDetailHandler.onStopAudio(mHolder, "activitycollapse");

                        }
                        if (position == mSelectedItem)
                            mSelectedItem = mUNSELECTED;
                        else {

                            mTracker.setScreenName("Shared Calendar Detail Screen");
                            mTracker.send(new HitBuilders.EventBuilder().setCategory("event").setAction("Click").setLabel("Activity Expanded").build());

                            mExpandableLayout.expand();
                            mCardViewHeader.setVisibility(View.GONE);
                            mSelectedItem = position;
                        }

                    } catch (NullPointerException nullPointerException) {
                        nullPointerException.printStackTrace();
                    } catch (Exception exception) {
                        exception.printStackTrace();
                    }

                }
            });

        }

        public void bind(int position) {
            this.position = position;
            // Passing false skips the animation, so a recycled card is shown closed at once.
            mExpandableLayout.collapse(false);
        }

        /**
         * Response callbacks with no effect on this row.
         */
        @Override
        public void onFailure(String title, String message) {

        }

        @Override
        public void onSuccess(String title, String message) {

        }

        @Override
        public void onExpansionUpdate(float expansionFraction, int state) {

            try {
                mRecyclerView.smoothScrollToPosition(getAdapterPosition());
            } catch (NullPointerException nullPointerException) {
                nullPointerException.printStackTrace();
            } catch (Exception exception) {
                exception.printStackTrace();
            }
        }

        // keeps the seek bar in step with the playing media until playback stops
        private Runnable sendUpdatesToUI = new Runnable() {
            @Override
            public void run() {
                // Reposts with no delay only inside this check, so it updates on each pass of the
                // message queue. Clearing the player, the seek bar or the playing flag ends the
                // loop after its current run.
                if (mCurrentMP != null && mCurrentSeekBar != null && mIsPlaying) {
                    mCurrentSeekBar.setProgress(mCurrentMP.getCurrentPosition());
                    mTimeHandler.postDelayed(this, 0);
                }
            }
        };

        @Override
        public void onAudioBuffering(DetailCalendarRecyclerView holder, int percent, final MediaPlayer mediaPlayer) {
            try {
                holder.mSeekBar.setMax(mediaPlayer.getDuration());
                if (percent <= holder.mSeekBar.getMax()) {
                    // The icon changes to pause only when the tap has already set this row's tag
                    // to pause.
                    if (holder.mPlay_imgv.getTag().equals("pause" + getAdapterPosition())) {
                        holder.mPlay_imgv.setImageResource(R.drawable.ic_pause);
                        holder.mPlay_imgv.setTag("pause" + getAdapterPosition());
                    }
                    // Marks this player and bar as current, which turns on the seek loop and lets
                    // drags on this bar seek.
                    mIsPlaying = true;
                    mCurrentMP = mediaPlayer;
                    mCurrentSeekBar = holder.mSeekBar;

                    // Removing before posting keeps one copy of this holder's runnable in the
                    // queue. Each buffering update would otherwise add another self-reposting
                    // copy.
                    mTimeHandler.removeCallbacks(sendUpdatesToUI);
                    mTimeHandler.postDelayed(sendUpdatesToUI, 0);

                    holder.mSeekBar.setSecondaryProgress(percent);
                    holder.mSeekBar.setProgress(mediaPlayer.getCurrentPosition());

                    // Only user drags seek the player. The runnable's own setProgress calls arrive
                    // with isFromUser false, so they do not seek back. A stopped player is
                    // released and no longer the current one, so a drag then seeks nothing.
                    holder.mSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                        @Override
                        public void onProgressChanged(SeekBar seekBar, int progress, boolean isFromUser) {
                            if (isFromUser && mediaPlayer == mCurrentMP) {
                                mediaPlayer.seekTo(progress);
                            }
                        }

                        @Override
                        public void onStartTrackingTouch(SeekBar seekBar) {
                        }

                        @Override
                        public void onStopTrackingTouch(SeekBar seekBar) {
                        }
                    });
                }

            } catch (IllegalStateException illegalStateException) {
                illegalStateException.printStackTrace();

            } catch (Exception exception) {
                exception.printStackTrace();
            }
        }

        @Override
        public void onAudioComplete(DetailCalendarRecyclerView holder, MediaPlayer mediaPlayer) {
            Log.d("onAudioComplete", "true" + holder.mPlay_imgv.getTag());
            mIsPlaying = false;

            mTimeHandler.removeCallbacks(sendUpdatesToUI);

            // Both branches end in the play state, with the play icon.
            if (holder.mPlay_imgv.getTag().equals("pause" + getAdapterPosition())) {
                holder.mPlay_imgv.setImageResource(R.drawable.ic_audio_advisory);
                holder.mPlay_imgv.setTag("play" + getAdapterPosition());
            } else {
                holder.mPlay_imgv.setImageResource(R.drawable.ic_audio_advisory);
                holder.mPlay_imgv.setTag("play" + getAdapterPosition());
            }

            // A finished track is not resumed. The next tap starts it again. The bar is full.
            mResumePosition = 0;
            holder.mSeekBar.setProgress(holder.mSeekBar.getMax());
        }

        @Override
        public void onAudioPause(DetailCalendarRecyclerView holder, MediaPlayer mediaPlayer) {
            Log.d("onAudioPause", "true");
            mIsPlaying = false;

            holder.mPlay_imgv.setImageResource(R.drawable.ic_audio_advisory);
            holder.mPlay_imgv.setTag("play" + getAdapterPosition());
            mResumePosition = mediaPlayer.getCurrentPosition();

            mTimeHandler.removeCallbacks(sendUpdatesToUI);

            // mAudioState is read from mHolder, the tapped row, and now holds its play tag. The
            // next tap on that row compares against it to decide to resume.
            mAudioState = (String) mHolder.mPlay_imgv.getTag();

        }

        @Override
        public void onAudioResume(DetailCalendarRecyclerView holder, MediaPlayer mediaPlayer) {
            Log.d("onAudioResume", "true");
            mIsPlaying = true;

            mediaPlayer.start();
            mediaPlayer.seekTo(mResumePosition);

            holder.mPlay_imgv.setImageResource(R.drawable.ic_pause);
            holder.mPlay_imgv.setTag("pause" + getAdapterPosition());
            mResumePosition = 0;

            mCurrentMP = mediaPlayer;
            mCurrentSeekBar = holder.mSeekBar;

            mTimeHandler.removeCallbacks(sendUpdatesToUI);
            mTimeHandler.postDelayed(sendUpdatesToUI, 0);

            mAudioState = (String) mHolder.mPlay_imgv.getTag();
        }

        @Override
        public void onAudioStopped(DetailCalendarRecyclerView holder, String type) {
            Log.d("onAudioStopped", "true");
            mIsPlaying = false;
            mCurrentMP = null;
            mCurrentSeekBar = null;

            mTimeHandler.removeCallbacks(sendUpdatesToUI);
            if (type == "play") {
                holder.mPlay_imgv.setImageResource(R.drawable.ic_audio_advisory);
                holder.mPlay_imgv.setTag("play" + getAdapterPosition());
                holder.mSeekBar.setProgress(0);
                holder.mSeekBar.setSecondaryProgress(0);
                mResumePosition = 0;
            } else if (type == "watchvideo") {
                holder.mPlay_imgv.setImageResource(R.drawable.ic_audio_advisory);
                holder.mPlay_imgv.setTag("play" + getAdapterPosition());
                holder.mSeekBar.setProgress(0);
                holder.mSeekBar.setSecondaryProgress(0);
                mResumePosition = 0;

                // The video is opened only after the audio is stopped, using this row's URL for
                // the current narration language.
                iCalendarDetailHandler.onWatchVideo(getLocalizedMediaUrl(mActivityArrayList, getAdapterPosition(), false));
            } else if (type == "activitycollapse" || type == "markdone") {
                holder.mPlay_imgv.setImageResource(R.drawable.ic_audio_advisory);
                holder.mPlay_imgv.setTag("play" + getAdapterPosition());
                holder.mSeekBar.setProgress(0);
                holder.mSeekBar.setSecondaryProgress(0);
                mResumePosition = 0;


            }
        }

        // picks the audio or video URL for the chosen narration language, falling back to Urdu
        public String getLocalizedMediaUrl(List<CalendarDetailModal.Activity> activityArrayList, int adapterPosition, boolean isAudio) {

            switch (SharedPref.getInstance(mContext).getStringPref("narration_language", "ur")) {
                case "ur":
                    return isAudio ? activityArrayList.get(adapterPosition).getAudioURL().getUr() : activityArrayList.get(adapterPosition).getVideoURL().getUr();
                case "pa":
                    return isAudio ? activityArrayList.get(adapterPosition).getAudioURL().getPa() : activityArrayList.get(adapterPosition).getVideoURL().getPa();
                case "skr":
                    return isAudio ? activityArrayList.get(adapterPosition).getAudioURL().getSkr() : activityArrayList.get(adapterPosition).getVideoURL().getSkr();
            }
            return isAudio ? activityArrayList.get(adapterPosition).getAudioURL().getUr() : activityArrayList.get(adapterPosition).getVideoURL().getUr();
        }

    }

}
