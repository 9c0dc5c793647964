/*
 * Shows the activities of one crop-calendar stage as expandable cards in a RecyclerView and routes
 * each card's buttons to the hosting screen through ICalendarDetail. Binding fills a card from the
 * activity list and the Bundle of extras. Each view holder owns its click listeners and implements
 * the response callbacks, and it passes a holder as the first argument of most handler calls.
 * Audio state lives in adapter fields shared by all rows: the last clicked holder, the current
 * player and seek bar, a resume offset and a "play"/"pause" tag string kept in step with each play
 * button's tag. Only one card is meant to be open at a time, tracked by mSelectedItem, and button
 * clicks report events to both the SDK tracker and the analytics tracker.
 */
package com.talrimex.capp.adapter;

import android.content.Context;
import android.content.DialogInterface;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.OvershootInterpolator;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.valvilix.capp_sdk.SdkInitializer;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.talrimex.capp.activities.CalendarDetailActivity;
import com.talrimex.capp.common.Constants;
import com.talrimex.capp.common.SharedPref;
import com.talrimex.capp.common.Utility;
import com.talrimex.capp.cropcalendar.Global;
import com.talrimex.capp.cropcalendar.R;
import com.talrimex.capp.interfaces.ICalendarDetail;
import com.talrimex.capp.interfaces.ICalendarResponseHandler;
import com.talrimex.capp.model.CalendarDetailModal;
import com.talrimex.capp.model.ShareDataModel;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.ParseException;
import java.util.Date;
import java.util.List;

import net.cachapa.expandablelayout.ExpandableLayout;

public class StageFragmentAdapter extends RecyclerView.Adapter<StageFragmentAdapter.DetailCalendarRecyclerView> {
    /**
     * Value of mSelectedItem when no card is expanded; the expand and collapse clicks set it back
     * here when the open card is tapped again.
     */
    private static final int mUNSELECTED = -1;
    /**
     * Static, so every instance of this adapter shares it; each constructor overwrites it with the
     * "stageindex" extra, and the mark-done click compares it with the harvesting stage constant
     * to decide on the yield dialog.
     */
    public static int mStageIndex = 0;
    /**
     * Static flag set to true by a successful mark done; while it is true, binding no longer
     * auto-expands the card named by the "activityid" extra.
     */
    public static boolean mIsActivityMarkDone = false;
    public RecyclerView mRecyclerView;
    private Context mContext;
    private String mGlobalAccessToken;
    private List<CalendarDetailModal.Activity> mActivityArrayList;
    private Bundle mExtras;
    /**
     * Adapter position of the expanded card, or mUNSELECTED; the header click, the inner container
     * click and the auto-expand step in binding all read and update it.
     */
    private int mSelectedItem;
    private CalendarDetailActivity mCalendarDetailActivity;
    private DetailCalendarRecyclerView mCalendarRecyclerView;
    private ICalendarDetail iCalendarDetailHandler;
    /**
     * Holder of the row whose button was clicked last; it is passed to the handler calls, the
     * pause and resume callbacks copy its play tag into mAudioState, and clearReferences removes
     * its update runnable.
     */
    private DetailCalendarRecyclerView mHolder;
    private boolean mIsPlaying = false;
    /**
     * Playback offset in milliseconds saved by onAudioPause; zero means nothing to resume, so the
     * next play starts from the beginning. One value serves all rows, so only the last paused row
     * can resume.
     */
    private int mResumePosition;
    /**
     * Copy of the play tag of the row last played or paused, such as "pause2" while row 2 plays;
     * binding and the play click compare it with a row's tag to tell whether that row owns the
     * audio.
     */
    private String mAudioState = "";
    private String mCalendarId = "";
    private String mTimeLineId = "";
    private String mTimeLine = "";
    /**
     * Player and seek bar that the update runnable drives; set by the buffering and resume
     * callbacks and cleared on stop and by clearReferences. The runnable does nothing while either
     * is null.
     */
    private MediaPlayer mCurrentMP;
    private SeekBar mCurrentSeekBar;
    /**
     * Handler on the thread that builds the adapter; it runs the seek-bar update runnable, and
     * every start of the loop removes the runnable first.
     */
    private final Handler mTimeHandler = new Handler();
    private Tracker mTracker;

    /**
     * The context must be a CalendarDetailActivity that also implements ICalendarDetail, and its
     * application must be Global; otherwise the casts throw ClassCastException. The calendar id,
     * timeline id and timeline label are copied from the extras once for sharing, while binding
     * reads the timeline keys from the Bundle again for each row.
     */
    public StageFragmentAdapter(Context context, String mGlobalAccessToken, RecyclerView mActivityListRecyclerview, List<CalendarDetailModal.Activity> mActivityList, Bundle extras) {
        this.mContext = context;
        this.mGlobalAccessToken = mGlobalAccessToken;
        mTracker = ((Global) mContext.getApplicationContext()).getDefaultTracker();
        this.mCalendarDetailActivity = (CalendarDetailActivity) context;
        this.mActivityArrayList = mActivityList;
        this.mRecyclerView = mActivityListRecyclerview;
        this.mExtras = extras;
        this.mSelectedItem = mUNSELECTED;
        this.mStageIndex = mExtras.getInt("stageindex");
        this.mCalendarId = mExtras.getString("calendarid");
        this.mTimeLineId = mExtras.getString("calendartimelineid");
        this.mTimeLine = mExtras.getString("calendartimeline");
        this.iCalendarDetailHandler = (ICalendarDetail) mContext;
    }


    @Override
    public DetailCalendarRecyclerView onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        // Each call creates a new holder and also stores it in mCalendarRecyclerView, which
        // therefore refers only to the most recently created holder.
        final View view = LayoutInflater.from(mContext).inflate(R.layout.adapter_stagefragment_row, null);
        mCalendarRecyclerView = new DetailCalendarRecyclerView(view);
        return mCalendarRecyclerView;
    }

    @Override
    public void onBindViewHolder(DetailCalendarRecyclerView detailCalendarRecyclerView, final int position) {
        try {
            // bind runs first: it records the position and collapses the card without animation,
            // so a recycled holder never keeps the previous row's open state before the
            // auto-expand step further down.
            detailCalendarRecyclerView.bind(position);

            // setting the play button tag so that it can be used to control the audio: the row
            // whose audio plays shows pause, any other row (a recycled holder too) play
            boolean isPlayingRow = mIsPlaying && mAudioState.equals("pause" + position);
            // Example: with mIsPlaying true and mAudioState "pause3", row 3 gets tag "pause3" and
            // the pause icon, while row 4 gets "play4" and the audio icon; the play click reads
            // this tag to choose between playing and pausing.
            detailCalendarRecyclerView.mPlay_imgv.setTag((isPlayingRow ? "pause" : "play") + position);
            detailCalendarRecyclerView.mPlay_imgv.setImageResource(isPlayingRow ? R.drawable.ic_pause : R.drawable.ic_audio_advisory);

            // setting the calendar timeline
            detailCalendarRecyclerView.mCalendarTimeline_txtv.setText(mExtras.getString("calendartimeline"));
            detailCalendarRecyclerView.mActivityCalendarTitle_txtv.setText(mExtras.getString("calendartimeline"));
            // The timeline id chooses only the header background colour; each branch writes the
            // same one-based counter, so position 0 shows "1". Any id other than "1" or "2" gets
            // the ideal colour. A missing "calendartimelineid" extra throws a
            // NullPointerException, caught at the end, and the rest of the row is then not bound.
            if (mExtras.getString("calendartimelineid").equalsIgnoreCase("1")) {
                detailCalendarRecyclerView.mCalendarTimeline_txtv.setBackgroundColor(mContext.getResources().getColor(R.color.color_agethi_unselected, null));
                Utility.getInstance().setText(mContext, detailCalendarRecyclerView.mActivityCounter_txtv, String.valueOf(position + 1), R.color.green_1);
            } else if (mExtras.getString("calendartimelineid").equalsIgnoreCase("2")) {
                detailCalendarRecyclerView.mCalendarTimeline_txtv.setBackgroundColor(mContext.getResources().getColor(R.color.color_pechati_unselected, null));
                Utility.getInstance().setText(mContext, detailCalendarRecyclerView.mActivityCounter_txtv, String.valueOf(position + 1), R.color.green_1);
            } else {
                detailCalendarRecyclerView.mCalendarTimeline_txtv.setBackgroundColor(mContext.getResources().getColor(R.color.color_ideal_unselected, null));
                Utility.getInstance().setText(mContext, detailCalendarRecyclerView.mActivityCounter_txtv, String.valueOf(position + 1), R.color.green_1);

            }
            //setting the activity images, title and dates
            Glide.with(mContext).load(mActivityArrayList.get(position).getImageURL()).apply(new RequestOptions()
                    .error(R.drawable.ic_error)
                    .diskCacheStrategy(DiskCacheStrategy.ALL))
                    .into(detailCalendarRecyclerView.mActivityLogo_imgv);
            Utility.getInstance().setText(mContext, detailCalendarRecyclerView.mActivityTitle_txtv, mActivityArrayList.get(position).getCalendarActivityName(), R.color.grey_2);

            // Each date is parsed with DATETIME_FORMAT and reformatted with DATE_FORMAT_UR, and
            // the two are joined by the localized "to" string; a date that does not parse throws
            // ParseException, caught at the end, so the later fields of the row keep what the
            // holder showed before.
            Utility.getInstance().setText(mContext, detailCalendarRecyclerView.mActivityDate_txtv, Constants.DATE_FORMAT_UR.format(Constants.DATETIME_FORMAT.parse(mActivityArrayList.get(position).getActivityStartDate()))
                    + " " + mContext.getString(R.string.date_to) + " " + Constants.DATE_FORMAT_UR.format(Constants.DATETIME_FORMAT.parse(mActivityArrayList.get(position).getActivityEndDate())), R.color.grey_2);
            // The same image URL feeds both the collapsed logo and the expanded background, each
            // with all disk caching and the error drawable when loading fails.
            Glide.with(mContext).load(mActivityArrayList.get(position).getImageURL()).apply(new RequestOptions()
                    .error(R.drawable.ic_error)
                    .diskCacheStrategy(DiskCacheStrategy.ALL))
                    .into(detailCalendarRecyclerView.mActivityBg_imgv);
            Utility.getInstance().setText(mContext, detailCalendarRecyclerView.mActivityDetailTitle_txtv, mActivityArrayList.get(position).getCalendarActivityName(), R.color.grey_2);
            Utility.getInstance().setText(mContext, detailCalendarRecyclerView.mActivityDetailDate_txtv, Constants.DATE_FORMAT_UR.format(Constants.DATETIME_FORMAT.parse(mActivityArrayList.get(position).getActivityStartDate())) + " " + mContext.getString(R.string.date_to) + " "
                    + Constants.DATE_FORMAT_UR.format(Constants.DATETIME_FORMAT.parse(mActivityArrayList.get(position).getActivityEndDate())), R.color.grey_2);
            Utility.getInstance().setText(mContext, detailCalendarRecyclerView.mActivityDetail_txtv, mActivityArrayList.get(position).getActivityDescription(), R.color.grey_2);

            //Mark Done functionality
            Date startDate = Constants.DATETIME_FORMAT.parse(mActivityArrayList.get(position).getActivityStartDate());
            // The current time is formatted by Utility and parsed back with the same format, so
            // both dates carry the same precision before they are compared.
            Date currentDate = Constants.DATETIME_FORMAT.parse(Utility.getInstance().getCurrentDateTime());
            // Mark done is offered only once the activity has started: a start at or before now
            // that is not yet done enables the button; a done activity shows the tick with a
            // disabled button; a future start disables it with no tick. Every branch sets all
            // three properties because holders are recycled.
            if (startDate.before(currentDate) || startDate.equals(currentDate)) {
                if (mActivityArrayList.get(position).isActivityDone()) {
                    detailCalendarRecyclerView.mIsDone_imgv.setVisibility(View.VISIBLE);
                    detailCalendarRecyclerView.mActivityMarkDone_ll.setEnabled(false);
                    detailCalendarRecyclerView.mActivityMarkDone_ll.setBackgroundResource(R.drawable.inactive_mark_done_bg);
                } else {
                    detailCalendarRecyclerView.mIsDone_imgv.setVisibility(View.INVISIBLE);
                    detailCalendarRecyclerView.mActivityMarkDone_ll.setEnabled(true);
                    detailCalendarRecyclerView.mActivityMarkDone_ll.setBackgroundResource(R.drawable.active_mark_done_bg);
                }

            } else {
                detailCalendarRecyclerView.mIsDone_imgv.setVisibility(View.INVISIBLE);
                detailCalendarRecyclerView.mActivityMarkDone_ll.setEnabled(false);
                detailCalendarRecyclerView.mActivityMarkDone_ll.setBackgroundResource(R.drawable.inactive_mark_done_bg);
            }

            //Like Dislike state
            if ((!mActivityArrayList.get(position).isLiked()) && (!mActivityArrayList.get(position).isDisliked())) {
                detailCalendarRecyclerView.mLike_imgv.setEnabled(true);
                detailCalendarRecyclerView.mDislike_imgv.setEnabled(true);
                detailCalendarRecyclerView.mLike_imgv.setImageResource(R.drawable.ic_like_disabled);
                detailCalendarRecyclerView.mDislike_imgv.setImageResource(R.drawable.ic_dislike_disabled);
            } else {
                if (mActivityArrayList.get(position).isLiked()) {
                    detailCalendarRecyclerView.mLike_imgv.setEnabled(false);
                    detailCalendarRecyclerView.mDislike_imgv.setEnabled(true);
                    detailCalendarRecyclerView.mLike_imgv.setImageResource(R.drawable.ic_like_enabled);
                    detailCalendarRecyclerView.mDislike_imgv.setImageResource(R.drawable.ic_dislike_disabled);
                } else if (mActivityArrayList.get(position).isDisliked()) {
                    detailCalendarRecyclerView.mLike_imgv.setEnabled(true);
                    detailCalendarRecyclerView.mDislike_imgv.setEnabled(false);
                    detailCalendarRecyclerView.mLike_imgv.setImageResource(R.drawable.ic_like_disabled);
                    detailCalendarRecyclerView.mDislike_imgv.setImageResource(R.drawable.ic_dislike_enabled);
                }
            }

            // Expands the card whose activity id matches the "activityid" extra, where 0 means
            // none was requested, and records it as selected so the screen opens on that activity.
            // The step is skipped once a mark done has succeeded, so later rebinds do not force
            // that card open again.
            if (!mIsActivityMarkDone) {
                if (mExtras.getInt("activityid") != 0) {
                    if (mExtras.getInt("activityid") == mActivityArrayList.get(position).getCalendarActivityId()) {
                        detailCalendarRecyclerView.mExpandableLayout.expand();
                        detailCalendarRecyclerView.mCardViewHeader.setVisibility(View.GONE);
                        mSelectedItem = position;
                    }
                }
                mIsActivityMarkDone = false;
            }

        } catch (ParseException e) {
            e.printStackTrace();
        } catch (NullPointerException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public int getItemCount() {
        // The adapter holds the list passed in, not a copy, so changes made through the model
        // setters in onSuccess show on the next bind.
        return mActivityArrayList.size();
    }

    /**
     * Stops the seek-bar update loop and drops the player and seek bar, so even a runnable left
     * queued does nothing on its next run because mCurrentMP is null.
     */
    public void clearReferences() {
        mIsPlaying = false;
        mCurrentMP = null;
        mCurrentSeekBar = null;
        if (mHolder != null) {
            mTimeHandler.removeCallbacks(mHolder.sendUpdatesToUI);
        }

    }

    /**
     * Listeners are built once per holder in the constructor; because holders are recycled, they
     * read getAdapterPosition or the position field when clicked rather than a captured index.
     */
    public class DetailCalendarRecyclerView extends RecyclerView.ViewHolder implements ICalendarResponseHandler, ExpandableLayout.OnExpansionUpdateListener {
        public CardView mCardViewHeader;
        public TextView mCalendarTimeline_txtv;
        public LinearLayout mInnerMainContainer_ll;
        public ExpandableLayout mExpandableLayout;
        public SeekBar mSeekBar;
        public ImageView mIsDone_imgv;
        public ImageView mActivityLogo_imgv;
        public ImageView mActivityBg_imgv;
        public TextView mActivityTitle_txtv;
        public TextView mActivityDate_txtv;
        public TextView mActivityCalendarTitle_txtv;
        public TextView mActivityDetailTitle_txtv;
        public TextView mActivityDetailDate_txtv;
        public TextView mActivityDetail_txtv;
        public TextView mActivityCounter_txtv;
        public LinearLayout mActivityMarkDone_ll;
        public ImageView mPlay_imgv;
        public ImageView mWatchVideo_imgv;
        public ImageView mLike_imgv;
        public ImageView mDislike_imgv;
        public ImageView mShare_imgv;
        /**
         * Position last passed to bind; the expand and collapse clicks compare it with
         * mSelectedItem, while the other buttons use getAdapterPosition.
         */
        public int position;

        /**
         * Copies the player's current position to the current seek bar and posts itself again with
         * no delay, so it repeats on each turn of the handler's queue until mIsPlaying turns false
         * or the player or seek bar is cleared. Each holder has its own instance, so removal works
         * only with the instance that was posted.
         */
        private Runnable sendUpdatesToUI = new Runnable() {
            public void run() {
                if (mCurrentMP != null && mCurrentSeekBar != null) {
                    if (mIsPlaying) {
                        mCurrentSeekBar.setProgress(mCurrentMP.getCurrentPosition());
                        mTimeHandler.postDelayed(this, 0);
                    }
                }
            }
        };


        public DetailCalendarRecyclerView(final View itemView) {
            super(itemView);

            // binding the controls
            mCardViewHeader = (CardView) itemView.findViewById(R.id.cardview_header);
            mCalendarTimeline_txtv = (TextView) itemView.findViewById(R.id.tv_subcal_timeline);
            mInnerMainContainer_ll = (LinearLayout) itemView.findViewById(R.id.inner_main_container_ll);
            mExpandableLayout = (ExpandableLayout) itemView.findViewById(R.id.expandablelayout_caldetail);
            // The overshoot interpolator lets the card open slightly past its full height before
            // settling; registering the holder as listener makes every animation step scroll the
            // list through onExpansionUpdate.
            mExpandableLayout.setInterpolator(new OvershootInterpolator());
            mExpandableLayout.setOnExpansionUpdateListener(this);
            mSeekBar = (SeekBar) itemView.findViewById(R.id.seekbar_caldetail);
            mIsDone_imgv = (ImageView) itemView.findViewById(R.id.img_caldetail_isdone);
            mActivityLogo_imgv = (ImageView) itemView.findViewById(R.id.img_caldetail_activitylogo);
            mActivityBg_imgv = (ImageView) itemView.findViewById(R.id.img_caldetail_activitybg);
            mActivityTitle_txtv = (TextView) itemView.findViewById(R.id.tv_activity_title);
            mActivityDate_txtv = (TextView) itemView.findViewById(R.id.tv_activity_date);
            mActivityCalendarTitle_txtv = (TextView) itemView.findViewById(R.id.tv_calendar_title);
            mActivityDetailTitle_txtv = (TextView) itemView.findViewById(R.id.tv_activitydetail_title);
            mActivityDetailDate_txtv = (TextView) itemView.findViewById(R.id.tv_activitydetail_date);
            mActivityDetail_txtv = (TextView) itemView.findViewById(R.id.tv_caldetail_detail);


            mActivityCounter_txtv = (TextView) itemView.findViewById(R.id.tv_caldetail_activitycounter);
            mActivityMarkDone_ll = (LinearLayout) itemView.findViewById(R.id.caldetail_markdone_ll);
            mActivityMarkDone_ll.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // Tracking happens before the network check, so an offline tap is still
                    // counted.
                    SdkInitializer.getSdkInitializer().track("event", "Calendar Detail Screen", "Click", "Activity Mark done", "1", mGlobalAccessToken, null);
                    mTracker.setScreenName("Calendar Detail Screen");
                    mTracker.send(new HitBuilders.EventBuilder().setCategory("event").setAction("Click").setLabel("Activity Mark done").build());

                    if (!Utility.getInstance().isNetworkConnected(mContext)) {
                        Utility.getInstance().showNoInternetSnakeBar(mCalendarDetailActivity);

                    } else {

                        // mHolder is refreshed to this row and handed to the handler together with
                        // the stage and activity ids; the card only shows as done once onSuccess
                        // receives the "markdone" key.
                        mHolder = (DetailCalendarRecyclerView) mRecyclerView.findViewHolderForAdapterPosition(getAdapterPosition());
                        //MarkDone
                        iCalendarDetailHandler.onActivityMarkDone(mHolder, mActivityArrayList.get(getAdapterPosition()).getCalendarStageId(), mActivityArrayList.get(getAdapterPosition()).getCalendarActivityId());
                        // Any audio is stopped with the "markdone" key, which onAudioStopped
                        // handles like a collapse: play icon and tag back, seek bar at zero and
                        // resume offset cleared.
                        iCalendarDetailHandler.onStopAudio(mHolder, "markdone");

                        //Yield Calendar
                        int tappedPosition = getAdapterPosition();

                        // Example: with six activities and mStageIndex equal to STAGE_HARVESTING,
                        // tapping mark done on row 5 opens the yield dialog in the same click,
                        // without waiting for onSuccess.
                        if (mStageIndex == Constants.STAGE_HARVESTING && tappedPosition == mActivityArrayList.size() - 1) {
                            showYieldDialog();
                        }

                    }
                }
            });

            // play button on click listeners
            mPlay_imgv = (ImageView) itemView.findViewById(R.id.img_caldetail_play);
            mPlay_imgv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Play checks the network before tracking, so offline taps are not counted.
                    if (!Utility.getInstance().isNetworkConnected(mContext)) {
                        Utility.getInstance().showNoInternetSnakeBar(mCalendarDetailActivity);

                    } else {

                        //Check whether audio available or not
                        String audio = getLocalizedMediaUrl(mActivityArrayList, getAdapterPosition(), true);
                        if (audio != null && !TextUtils.isEmpty(audio)) {
                            mHolder = (DetailCalendarRecyclerView) mRecyclerView.findViewHolderForAdapterPosition(getAdapterPosition());

                            // The seek bar is recorded before any handler call, so the update loop
                            // draws on this row once a player is set.
                            mCurrentSeekBar = mHolder.mSeekBar;
                            // A tag of "play" plus this row's position means the row is idle or
                            // paused; any other tag means it is playing, so the click pauses it.
                            if (mHolder.mPlay_imgv.getTag().equals("play" + getAdapterPosition())) {
                                // Example: with mResumePosition 0 the track starts fresh. With row
                                // 2 paused at 15000 ms and mAudioState "play2", tapping row 2
                                // resumes; tapping row 3 finds "play3" differing from "play2", so
                                // the audio is stopped, the offset dropped and row 3 starts from
                                // the beginning.
                                if (mResumePosition == 0) {

                                    SdkInitializer.getSdkInitializer().track("event", "Calendar Detail Screen", "Click", "Audio Played", "1", mGlobalAccessToken, null);
                                    mTracker.setScreenName("Calendar Detail Screen");
                                    mTracker.send(new HitBuilders.EventBuilder().setCategory("event").setAction("Click").setLabel("Audio Played").build());

                                    iCalendarDetailHandler.onPlayAudio(mHolder, audio);
                                    // The tag flips to pause at once; the pause icon appears only
                                    // when onAudioBuffering later finds this tag.
                                    mHolder.mPlay_imgv.setTag("pause" + getAdapterPosition());
                                    mAudioState = (String) mHolder.mPlay_imgv.getTag();
                                } else {
                                    if (mResumePosition > 0 && mAudioState.equals(mHolder.mPlay_imgv.getTag())) {

                                        SdkInitializer.getSdkInitializer().track("event", "Calendar Detail Screen", "Click", "Audio Played", "1", mGlobalAccessToken, null);
                                        mTracker.setScreenName("Calendar Detail Screen");
                                        mTracker.send(new HitBuilders.EventBuilder().setCategory("event").setAction("Click").setLabel("Audio Played").build());

                                        iCalendarDetailHandler.onResumeAudio();
                                        mResumePosition = 0;

                                    } else {
                                        // Stops whatever is playing with the "play" key before
                                        // starting this row's track, so two players are not left
                                        // running through this adapter's state.
                                        iCalendarDetailHandler.onStopAudio(mHolder, "play");
                                        mResumePosition = 0;
                                        iCalendarDetailHandler.onPlayAudio(mHolder, getLocalizedMediaUrl(mActivityArrayList, getAdapterPosition(), true));
                                        mHolder.mPlay_imgv.setTag("pause" + getAdapterPosition());
                                        mAudioState = (String) mHolder.mPlay_imgv.getTag();

                                    }
                                }
                            } else {

                                SdkInitializer.getSdkInitializer().track("event", "Calendar Detail Screen", "Click", "Audio Paused", "1", mGlobalAccessToken, null);
                                mTracker.setScreenName("Calendar Detail Screen");
                                mTracker.send(new HitBuilders.EventBuilder().setCategory("event").setAction("Click").setLabel("Audio Paused").build());

                                // The pause tag and mAudioState are written here and again by
                                // onAudioPause.
                                iCalendarDetailHandler.onPauseAudio(mHolder);
                                mHolder.mPlay_imgv.setTag("play" + getAdapterPosition());
                                mAudioState = (String) mHolder.mPlay_imgv.getTag();

                            }
                        } else {
                            // Shown when the current narration language has no audio for this
                            // activity.
                            Utility.getInstance().showGenericErrorSnakeBar(mCalendarDetailActivity, mContext.getResources().getString(R.string.no_audio_available));
                        }
                    }

                }
            });

            // watch video button on click listeners
            mWatchVideo_imgv = (ImageView) itemView.findViewById(R.id.img_caldetail_watchvideo);
            mWatchVideo_imgv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // Tracking happens before the network check, so an offline tap is still
                    // counted.
                    SdkInitializer.getSdkInitializer().track("event", "Calendar Detail Screen", "Click", "Watch Video", "1", mGlobalAccessToken, null);
                    mTracker.setScreenName("Calendar Detail Screen");
                    mTracker.send(new HitBuilders.EventBuilder().setCategory("event").setAction("Click").setLabel("Watch Video").build());


                    if (!Utility.getInstance().isNetworkConnected(mContext)) {
                        Utility.getInstance().showNoInternetSnakeBar(mCalendarDetailActivity);

                    } else {
                        //Check whether video available or not
                        String video = getLocalizedMediaUrl(mActivityArrayList, getAdapterPosition(), false);
                        if (video != null && !TextUtils.isEmpty(video)) {
                            mHolder = (DetailCalendarRecyclerView) mRecyclerView.findViewHolderForAdapterPosition(getAdapterPosition());
                            // The video is not opened here: audio is stopped with the "watchvideo"
                            // key, and onAudioStopped resets the play button and then passes this
                            // row's video URL to onWatchVideo.
                            iCalendarDetailHandler.onStopAudio(mHolder, "watchvideo");
                        } else {
                            Utility.getInstance().showGenericErrorSnakeBar(mCalendarDetailActivity, mContext.getResources().getString(R.string.no_video_available));
                        }
                    }

                }
            });

            // like button on click listeners
            mLike_imgv = (ImageView) itemView.findViewById(R.id.img_caldetail_like);
            mLike_imgv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    SdkInitializer.getSdkInitializer().track("event", "Calendar Detail Screen", "Click", "Activity Liked", "1", mGlobalAccessToken, null);
                    mTracker.setScreenName("Calendar Detail Screen");
                    mTracker.send(new HitBuilders.EventBuilder().setCategory("event").setAction("Click").setLabel("Activity Liked").build());

                    if (!Utility.getInstance().isNetworkConnected(mContext)) {
                        Utility.getInstance().showNoInternetSnakeBar(mCalendarDetailActivity);

                    } else {
                        //liked clicked
                        mHolder = (DetailCalendarRecyclerView) mRecyclerView.findViewHolderForAdapterPosition(getAdapterPosition());
                        // Only the request is sent here; the icons and model flags change in
                        // onSuccess under the "onActivityLike" key, and dislike works the same way
                        // under "onActivityDislike".
                        iCalendarDetailHandler.onActivityLike(mHolder, mActivityArrayList.get(getAdapterPosition()).getCalendarStageId(), mActivityArrayList.get(getAdapterPosition()).getCalendarActivityId());
                    }
                }
            });

            // dislike button on click listeners
            mDislike_imgv = (ImageView) itemView.findViewById(R.id.img_caldetail_dislike);
            mDislike_imgv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    SdkInitializer.getSdkInitializer().track("event", "Calendar Detail Screen", "Click", "Activity Disliked", "1", mGlobalAccessToken, null);
                    mTracker.setScreenName("Calendar Detail Screen");
                    mTracker.send(new HitBuilders.EventBuilder().setCategory("event").setAction("Click").setLabel("Activity Disliked").build());

                    if (!Utility.getInstance().isNetworkConnected(mContext)) {
                        Utility.getInstance().showNoInternetSnakeBar(mCalendarDetailActivity);

                    } else {
                        //disliked clicked
                        mHolder = (DetailCalendarRecyclerView) mRecyclerView.findViewHolderForAdapterPosition(getAdapterPosition());
                        iCalendarDetailHandler.onActivityDislike(mHolder, mActivityArrayList.get(getAdapterPosition()).getCalendarStageId(), mActivityArrayList.get(getAdapterPosition()).getCalendarActivityId());
                    }
                }
            });

            // share button on click listeners
            mShare_imgv = (ImageView) itemView.findViewById(R.id.img_share);
            mShare_imgv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    SdkInitializer.getSdkInitializer().track("event", "Calendar Detail Screen", "Click", "Activity Share", "1", mGlobalAccessToken, null);
                    mTracker.setScreenName("Calendar Detail Screen");
                    mTracker.send(new HitBuilders.EventBuilder().setCategory("event").setAction("Click").setLabel("Activity Share").build());

                    // Share has no network check. The activity id and the static stage index
                    // become strings for the share model.
                    String postId = String.valueOf(mActivityArrayList.get(getAdapterPosition()).getCalendarActivityId());
                    String stageIndex = String.valueOf(mStageIndex);
                    String calendarTimeline = mTimeLine;
                    try {
                        // URLEncoder turns spaces into "+", so a label "Early sowing" becomes
                        // "Early+sowing"; if UTF-8 were unsupported the raw label is kept.
                        calendarTimeline = URLEncoder.encode(mTimeLine, "utf-8");
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                    ShareDataModel shareDataModel = new ShareDataModel(mCalendarId, mTimeLineId, calendarTimeline, postId, stageIndex);
                    String data = "https://" + Utility.getInstance().toJSON(shareDataModel);
                    iCalendarDetailHandler.onActivityShare(data);

                }
            });


            mInnerMainContainer_ll.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    try {
                        // Collapses the card that is currently expanded, if its holder is on
                        // screen, and stops audio for mHolder with the "activitycollapse" key; the
                        // holder found can be this one.
                        DetailCalendarRecyclerView previousView = (DetailCalendarRecyclerView) mRecyclerView.findViewHolderForAdapterPosition(mSelectedItem);
                        if (previousView != null) {
                            SdkInitializer.getSdkInitializer().track("event", "Calendar Detail Screen", "Click", "Activity Collapsed", "1", mGlobalAccessToken, null);
                            mTracker.setScreenName("Calendar Detail Screen");
                            mTracker.send(new HitBuilders.EventBuilder().setCategory("event").setAction("Click").setLabel("Activity Collapsed").build());

                            previousView.mCardViewHeader.setVisibility(View.VISIBLE);
                            previousView.mExpandableLayout.collapse();
                            iCalendarDetailHandler.onStopAudio(mHolder, "activitycollapse");
                        }

                        // Example: with card 1 open (mSelectedItem 1), tapping card 3 collapses 1,
                        // expands 3 and sets mSelectedItem to 3; tapping card 3 again collapses it
                        // and resets mSelectedItem to mUNSELECTED, so a card toggles.
                        if (position == mSelectedItem) {
                            mSelectedItem = mUNSELECTED;
                        } else {

                            SdkInitializer.getSdkInitializer().track("event", "Calendar Detail Screen", "Click", "Activity Expanded", "1", mGlobalAccessToken, null);
                            mTracker.setScreenName("Calendar Detail Screen");
                            mTracker.send(new HitBuilders.EventBuilder().setCategory("event").setAction("Click").setLabel("Activity Expanded").build());

                            mExpandableLayout.expand();
                            mCardViewHeader.setVisibility(View.GONE);
                            mSelectedItem = position;
                        }
                    } catch (NullPointerException e) {
                        e.printStackTrace();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });

            // The same toggle as the inner container, so tapping the collapsed header or the open
            // body acts on this card; the header is hidden while the card is open.
            mCardViewHeader.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    try {
                        DetailCalendarRecyclerView previousView = (DetailCalendarRecyclerView) mRecyclerView.findViewHolderForAdapterPosition(mSelectedItem);
                        if (previousView != null) {
                            SdkInitializer.getSdkInitializer().track("event", "Calendar Detail Screen", "Click", "Activity Collapsed", "1", mGlobalAccessToken, null);
                            mTracker.setScreenName("Calendar Detail Screen");
                            mTracker.send(new HitBuilders.EventBuilder().setCategory("event").setAction("Click").setLabel("Activity Collapsed").build());

                            previousView.mCardViewHeader.setVisibility(View.VISIBLE);
                            previousView.mExpandableLayout.collapse();
                            iCalendarDetailHandler.onStopAudio(mHolder, "activitycollapse");
                        }

                        if (position == mSelectedItem) {
                            mSelectedItem = mUNSELECTED;
                        } else {

                            SdkInitializer.getSdkInitializer().track("event", "Calendar Detail Screen", "Click", "Activity Expanded", "1", mGlobalAccessToken, null);
                            mTracker.setScreenName("Calendar Detail Screen");
                            mTracker.send(new HitBuilders.EventBuilder().setCategory("event").setAction("Click").setLabel("Activity Expanded").build());

                            mExpandableLayout.expand();
                            mCardViewHeader.setVisibility(View.GONE);
                            mSelectedItem = position;
                        }
                    } catch (NullPointerException e) {
                        e.printStackTrace();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        }

        /**
         * Collapses without animation (false) so a recycled holder starts closed; onBindViewHolder
         * may then expand it.
         */
        public void bind(int pos) {
            this.position = pos;
            mExpandableLayout.collapse(false);
        }

        @Override
        public void onExpansionUpdate(float expansionFraction, int state) {
            try {
                // Runs for every frame of an expansion or collapse, so the list keeps scrolling
                // toward this card while it animates.
                mRecyclerView.smoothScrollToPosition(getAdapterPosition());
            } catch (NullPointerException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }

        }

        @Override
        public void onSuccess(String key, String responseObject) {
            // Each key updates both the model, so later binds agree, and the views on screen; the
            // model row is found by getAdapterPosition when the result arrives. Mark done also
            // sets the static mIsActivityMarkDone.
            if (key.equals("markdone")) {
                Utility.getInstance().showGenericInfoSnakeBar(mCalendarDetailActivity, mContext.getString(R.string.msg_response_markdone));
                mIsActivityMarkDone = true;
                mActivityArrayList.get(getAdapterPosition()).setActivityDone(true);
                mIsDone_imgv.setVisibility(View.VISIBLE);
                mActivityMarkDone_ll.setBackgroundResource(R.drawable.inactive_mark_done_bg);
                mActivityMarkDone_ll.setEnabled(false);
            }
            //Like clicked
            else if (key.equals("onActivityLike")) {
                Utility.getInstance().showGenericInfoSnakeBar(mCalendarDetailActivity, mContext.getString(R.string.msg_response_like));
                mActivityArrayList.get(getAdapterPosition()).setLiked(true);
                mActivityArrayList.get(getAdapterPosition()).setDisliked(false);
                mLike_imgv.setEnabled(false);
                mDislike_imgv.setEnabled(true);
                mLike_imgv.setImageResource(R.drawable.ic_like_enabled);
                mDislike_imgv.setImageResource(R.drawable.ic_dislike_disabled);
            } //Dislike clicked
            else if (key.equals("onActivityDislike")) {
                Utility.getInstance().showGenericInfoSnakeBar(mCalendarDetailActivity, mContext.getString(R.string.msg_response_dislike));
                mLike_imgv.setEnabled(true);
                mDislike_imgv.setEnabled(false);
                mActivityArrayList.get(getAdapterPosition()).setDisliked(true);
                mActivityArrayList.get(getAdapterPosition()).setLiked(false);
                mDislike_imgv.setImageResource(R.drawable.ic_dislike_enabled);
                mLike_imgv.setImageResource(R.drawable.ic_like_disabled);
            }


        }

        @Override
        public void onFailure(String key, String responseObject) {

            if (key.equals("markdonefailed")) {

            } else if (key.equals("likefailed")) {

            } else if (key.equals("dislikefailed")) {

            }

        }

        @Override
        public void onAudioBuffering(final DetailCalendarRecyclerView playPauseHolder, int percent, final MediaPlayer mediaPlayer) {
            try {
                /*Buffering is started*/

                playPauseHolder.mSeekBar.setMax(mediaPlayer.getDuration());
                // Example: a 180000 ms track with percent 40 passes, since the maximum was just
                // set to the duration in milliseconds.
                if (percent <= playPauseHolder.mSeekBar.getMax()) {

                    if (playPauseHolder.mPlay_imgv.getTag().equals("pause" + getAdapterPosition())) {
                        playPauseHolder.mPlay_imgv.setImageResource(R.drawable.ic_pause);
                        playPauseHolder.mPlay_imgv.setTag("pause" + getAdapterPosition());
                    }
                    // Marks this player and seek bar as current and restarts the update loop;
                    // removing first keeps one copy of the runnable queued although buffering
                    // reports arrive many times.
                    mIsPlaying = true;
                    mCurrentMP = mediaPlayer;
                    mCurrentSeekBar = playPauseHolder.mSeekBar;
                    mTimeHandler.removeCallbacks(sendUpdatesToUI);
                    mTimeHandler.postDelayed(sendUpdatesToUI, 0);
                    playPauseHolder.mSeekBar.setSecondaryProgress(percent);
                    // Progress is synced once here and the runnable moves it afterwards. The
                    // listener below is replaced on every buffering report and captures that
                    // report's player.
                    playPauseHolder.mSeekBar.setProgress(mediaPlayer.getCurrentPosition());

                    // set the audio progress seekbar
                    playPauseHolder.mSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                        @Override
                        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                            // Only drags by the user seek the player. Progress set by the update
                            // loop must not seek, or it would feed back into playback. A stopped
                            // player is released and no longer the current one, so a drag then
                            // seeks nothing.
                            if (fromUser && mediaPlayer == mCurrentMP) {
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
            } catch (IllegalStateException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // audio finished playing
        @Override
        public void onAudioComplete(DetailCalendarRecyclerView playPauseHolder, final MediaPlayer mediaPlayer) {
            Log.d("onAudioComplete", "true" + playPauseHolder.mPlay_imgv.getTag());
            mIsPlaying = false;
            mTimeHandler.removeCallbacks(sendUpdatesToUI);
            // Both branches do the same: the button returns to the audio icon and a "play" tag,
            // whatever tag it had.
            if (playPauseHolder.mPlay_imgv.getTag().equals("pause" + getAdapterPosition())) {
                // Button holds a play icon

                playPauseHolder.mPlay_imgv.setImageResource(R.drawable.ic_audio_advisory);
                playPauseHolder.mPlay_imgv.setTag("play" + getAdapterPosition());
            } else {
                playPauseHolder.mPlay_imgv.setImageResource(R.drawable.ic_audio_advisory);
                playPauseHolder.mPlay_imgv.setTag("play" + getAdapterPosition());
            }
            // The offset is dropped so the next tap starts the track from the beginning.
            mResumePosition = 0;
            // The bar's maximum is the duration in milliseconds: a finished track fills it.
            playPauseHolder.mSeekBar.setProgress(playPauseHolder.mSeekBar.getMax());

        }

        @Override
        public void onAudioPause(DetailCalendarRecyclerView playPauseHolder, final MediaPlayer mediaPlayer) {
            Log.d("onAudioPause", "true");
            mIsPlaying = false;
            // Button holds a play icon
            playPauseHolder.mPlay_imgv.setImageResource(R.drawable.ic_audio_advisory);
            playPauseHolder.mPlay_imgv.setTag("play" + getAdapterPosition());

            // Saves the offset that the next tap on this row resumes from and stops the loop;
            // mAudioState takes mHolder's tag, the row last clicked, which the play click compares
            // with later.
            mResumePosition = mediaPlayer.getCurrentPosition();
            mTimeHandler.removeCallbacks(sendUpdatesToUI);
            mAudioState = (String) mHolder.mPlay_imgv.getTag();
        }

        @Override
        public void onAudioResume(DetailCalendarRecyclerView playPauseHolder, final MediaPlayer mediaPlayer) {
            Log.d("onAudioResume", "true");
            mIsPlaying = true;

            // The player is started and then sought to the saved offset, which is only reset
            // afterwards; the update loop then restarts as in onAudioBuffering.
            mediaPlayer.start();
            mediaPlayer.seekTo(mResumePosition);

            playPauseHolder.mPlay_imgv.setImageResource(R.drawable.ic_pause);
            playPauseHolder.mPlay_imgv.setTag("pause" + getAdapterPosition());

            mResumePosition = 0;
            mCurrentMP = mediaPlayer;
            mCurrentSeekBar = playPauseHolder.mSeekBar;
            mTimeHandler.removeCallbacks(sendUpdatesToUI);
            mTimeHandler.postDelayed(sendUpdatesToUI, 0);

            mAudioState = (String) mHolder.mPlay_imgv.getTag();

        }

        @Override
        public void onAudioStopped(DetailCalendarRecyclerView playPauseHolder, final String stopAction) {
            Log.d("onAudioStopped", "true");
            // The player and seek bar are cleared first, so a runnable already queued finds
            // nothing to update.
            mIsPlaying = false;
            mCurrentMP = null;
            mCurrentSeekBar = null;
            mTimeHandler.removeCallbacks(sendUpdatesToUI);
            // "play", "watchvideo", "activitycollapse" and "markdone" are the keys this file
            // passes to onStopAudio; each branch resets the button, both seek bar progresses and
            // the resume offset, and "watchvideo" then asks the handler to open this row's video.
            // Any other key changes only the shared fields above.
            if (stopAction == "play") {
                playPauseHolder.mPlay_imgv.setImageResource(R.drawable.ic_audio_advisory);
                playPauseHolder.mPlay_imgv.setTag("play" + getAdapterPosition());
                playPauseHolder.mSeekBar.setProgress(0);
                playPauseHolder.mSeekBar.setSecondaryProgress(0);
                mResumePosition = 0;


            } else if (stopAction == "watchvideo") {
                playPauseHolder.mPlay_imgv.setImageResource(R.drawable.ic_audio_advisory);
                playPauseHolder.mPlay_imgv.setTag("play" + getAdapterPosition());
                playPauseHolder.mSeekBar.setProgress(0);
                playPauseHolder.mSeekBar.setSecondaryProgress(0);
                mResumePosition = 0;
                iCalendarDetailHandler.onWatchVideo(getLocalizedMediaUrl(mActivityArrayList, getAdapterPosition(), false));
            } else if (stopAction == "activitycollapse" || stopAction == "markdone") {
                playPauseHolder.mPlay_imgv.setImageResource(R.drawable.ic_audio_advisory);
                playPauseHolder.mPlay_imgv.setTag("play" + getAdapterPosition());
                playPauseHolder.mSeekBar.setProgress(0);
                playPauseHolder.mSeekBar.setSecondaryProgress(0);
                mResumePosition = 0;
            }

        }

        /**
         * Offers five fixed yields from 1000 to 5000 in the localized kg unit. OK posts the
         * selected label text, such as "3000 " plus the unit string, with the calendar id; Cancel
         * posts "0". Closing the dialog with the back key presses neither button, so nothing is
         * posted.
         */
        public void showYieldDialog() {

            String[] yieldsArray = {"1000 " + mContext.getString(R.string.dialog_yield_kg),
                    "2000 " + mContext.getString(R.string.dialog_yield_kg),
                    "3000 " + mContext.getString(R.string.dialog_yield_kg),
                    "4000 " + mContext.getString(R.string.dialog_yield_kg),
                    "5000 " + mContext.getString(R.string.dialog_yield_kg)};
            // The spinner starts on its first entry, so OK without a choice posts the 1000 label.
            ArrayAdapter<String> spinnerAdapter = new ArrayAdapter<String>(mContext, android.R.layout.simple_spinner_item, yieldsArray);
            spinnerAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            final AlertDialog.Builder alert = new AlertDialog.Builder(mContext);
            alert.setTitle(mContext.getString(R.string.dialog_yield_title));

            LayoutInflater inflater = LayoutInflater.from(mContext);
            View spinnerView = inflater.inflate(R.layout.dialog_selectyield, null);
            final Spinner spinner = (Spinner) spinnerView.findViewById(R.id.spinner_totalyield);
            spinner.setAdapter(spinnerAdapter);

            alert.setPositiveButton(mContext.getString(R.string.diaog_yield_ok), new DialogInterface.OnClickListener() {
                public void onClick(final DialogInterface dialog, int whichButton) {
                    SdkInitializer.getSdkInitializer().track("event", "Calendar Detail Screen", "OK", "Yield Data Dialog", "1", mGlobalAccessToken, null);
                    mTracker.setScreenName("Calendar Detail Screen");
                    mTracker.send(new HitBuilders.EventBuilder().setCategory("event").setAction("OK").setLabel("Yield Data Dialog").build());
                    Log.d("yiedl", (String) spinner.getSelectedItem());
                    iCalendarDetailHandler.onPostYieldData(mExtras.getString("calendarid"), spinner.getSelectedItem().toString());
                    dialog.dismiss();
                }

            });

            alert.setNegativeButton(mContext.getString(R.string.cancel), new DialogInterface.OnClickListener() {
                public void onClick(final DialogInterface dialog, int whichButton) {
                    SdkInitializer.getSdkInitializer().track("event", "Calendar Detail Screen", "Cancel", "Yield Data Dialog", "1", mGlobalAccessToken, null);
                    mTracker.setScreenName("Calendar Detail Screen");
                    mTracker.send(new HitBuilders.EventBuilder().setCategory("event").setAction("Cancel").setLabel("Yield Data Dialog").build());
                    iCalendarDetailHandler.onPostYieldData(mExtras.getString("calendarid"), String.valueOf(0));
                    dialog.dismiss();
                }
            });

            alert.setView(spinnerView);
            alert.create().show();
        }


        public String getLocalizedMediaUrl(List<CalendarDetailModal.Activity> mActivityArrayList, int position, boolean isAudio) {
            String mediaUrl = "";
            // Reads the "narration_language" preference with "ur" as default; "skr" and "pa" pick
            // those URLs and any other value falls back to the "ur" URL. isAudio picks the audio
            // or the video set, and callers treat a null or empty result as no media.
            switch (SharedPref.getInstance(mContext).getStringPref("narration_language", "ur")) {
                case "ur":
                    mediaUrl = isAudio ? mActivityArrayList.get(position).getAudioURL().getUr()
                            : mActivityArrayList.get(position).getVideoURL().getUr();
                    break;
                case "skr":
                    mediaUrl = isAudio ? mActivityArrayList.get(position).getAudioURL().getSkr()
                            : mActivityArrayList.get(position).getVideoURL().getSkr();
                    break;
                case "pa":
                    mediaUrl = isAudio ? mActivityArrayList.get(position).getAudioURL().getPa()
                            : mActivityArrayList.get(position).getVideoURL().getPa();
                    break;
                default:
                    mediaUrl = isAudio ? mActivityArrayList.get(position).getAudioURL().getUr()
                            : mActivityArrayList.get(position).getVideoURL().getUr();
                    break;
            }
            return mediaUrl;
        }

    }
}
