/*
 * Acts as the controller of the calendar detail screen. It fetches the detail with a GET, saves
 * the response JSON in the local database and rebuilds four stage pages from its stage list. Row
 * actions reach it through ICalendarDetail callbacks: each posts to the server and reports the
 * outcome back to the row holder through onSuccess or onFailure with a status key. Audio calls go
 * through CustomAudioController using the row that last reported an audio event. onPause pauses
 * audio and cancels requests, and onResume reloads if a load was cut off.
 */
package com.talrimex.capp.activities;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.android.volley.Request;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.talrimex.capp.adapter.StageFragmentAdapter;
import com.talrimex.capp.adapter.ViewPagerAdapter;
import com.talrimex.capp.common.Constants;
import com.talrimex.capp.common.CustomAudioController;
import com.talrimex.capp.common.SharedPref;
import com.talrimex.capp.common.Utility;
import com.talrimex.capp.cropcalendar.Global;
import com.talrimex.capp.cropcalendar.R;
import com.talrimex.capp.fragments.StagesFragment;
import com.talrimex.capp.interfaces.ICalendarDetail;
import com.talrimex.capp.interfaces.ICalendarResponseHandler;
import com.talrimex.capp.interfaces.NewUpdateListener;
import com.talrimex.capp.model.CalendarDBModal;
import com.talrimex.capp.model.CalendarDetailModal;
import com.talrimex.capp.model.DislikeReasonsData;
import com.talrimex.capp.model.DislikeResponseModel;
import com.talrimex.capp.model.GeneralResponseModal;
import com.talrimex.capp.model.TotalYieldModal;
import com.talrimex.capp.volley.GenericVolleyClass;

import java.util.HashMap;
import java.util.List;

/**
 * Shows the four stages of a subscribed calendar in a tabbed pager, with pull to refresh, per-row
 * audio playback and the row actions mark done, yield, like, dislike and share. Pager positions
 * run in reverse stage order: position 0 is stage 4 and position 3 is stage 1. The last loaded
 * detail is kept in the database and shown when there is no network.
 */
public class CalendarDetailActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener, ViewPager.OnPageChangeListener, ICalendarDetail, NewUpdateListener {

    @BindView(R.id.toolbar)
    Toolbar mToolBar;
    @BindView(R.id.viewpager_caldetail)
    ViewPager mViewPager;
    @BindView(R.id.tablayout)
    TabLayout mTabLayout;
    @BindView(R.id.swiperefresh_caldetail)
    SwipeRefreshLayout mSwipeRefreshLayout;
    /**
     * Error panel with the retry button. Each load hides it, and it is shown again when a load
     * fails before any page is shown or when no saved detail exists.
     */
    @BindView(R.id.error_data_rl)
    RelativeLayout mErrorData_rl;

    @BindView(R.id.retry_imgbtn)
    ImageButton mRetry_imgbtn;
    /**
     * Replaced with a new adapter by each call to setupViewPager, so the fragments of earlier
     * loads are dropped from the pager.
     */
    private ViewPagerAdapter mViewPagerAdapter;
    /**
     * These intent values are copied unchanged into every stage page's arguments.
     */
    private String mCalendarTimeline;
    private String mCalendarTimelineId;
    private int mCalendarId;
    private int mActivityId;
    private int mPActivityIndex;
    /**
     * Set from the response's title image before setupViewPager runs, because the page bundles
     * read it while they are built.
     */
    private String mCalendarLogo;

    private Tracker mTracker;
    /**
     * Stage number from 1 to 4, or 0 when the intent gave none. onPageSelected overwrites it with
     * 4 - position, so a refresh returns to the stage last viewed. For example, a user on position
     * 1 refreshes and comes back to position 4 - 3 = 1.
     */
    private int mStageIndex;
    /**
     * The handler and the holder below always hold the same row. They are set by the audio
     * callbacks, are null until the first one arrives, and are cleared in onDestroy.
     */
    private ICalendarResponseHandler iCalendarResponseHandler;
    private StageFragmentAdapter.DetailCalendarRecyclerView mDetailCalendarRecyclerView;

    /**
     * Set by the retry button so that onRefresh skips the pull-to-refresh analytics event.
     * onRefresh clears it at once.
     */
    private boolean mIsRefreshRetry = false;
    /**
     * Never reset once set, so every later onResume runs the version check.
     */
    private boolean mInstallerOpened = false;
    // Set in onPause when the detail was loading and got cancelled, so onResume loads it again.
    private boolean mRequestCancelled = false;
    /**
     * False while pages are being built, so page selections made by setCurrentItem during setup
     * are not sent as swipe events.
     */
    private boolean mStartTracking = false;
    /**
     * Makes back open MainActivity before this screen finishes.
     */
    private boolean mIsFromNotification;

    @Override
    protected void initData(Bundle savedInstanceState) {
        //initialize Tracker
        Global application = (Global) getApplication();
        // Every analytics event on this screen goes through this tracker.
        mTracker = application.getDefaultTracker();

        //Initialize class objects
        context = this;
        // volleyClient makes every server call in this class and is nulled in onDestroy.
        volleyClient = new GenericVolleyClass(this, this);
        // Removed again in onDestroy.
        Utility.getInstance().addNewUpdateListener(this);

        //Sending Analytics Detail for this screen loaded
        mTracker.setScreenName("Calendar Detail Screen");
        mTracker.send(new HitBuilders.EventBuilder().setCategory("view")
                .setAction("View")
                .setLabel("Calendar Detail Screen loaded").build());

        // Missing extras fall back to 0 or null. Any exception is only logged, which leaves the
        // hidden pager and the placeholder pages as they were.
        try {
            Intent intent = this.getIntent();
            mCalendarId = intent.getIntExtra("calendarid", 0);
            mCalendarTimelineId = intent.getStringExtra("calendartimelineid");
            mCalendarTimeline = intent.getStringExtra("calendartimeline");
            mActivityId = intent.getIntExtra("activityid", 0);
            // Used by setupViewPager to pick the opening page, and passed to every page.
            mStageIndex = intent.getIntExtra("stageindex", 0);
            mPActivityIndex = intent.getIntExtra("pactivity", 0);
            if (intent.getBooleanExtra("from_notification", false)) {
                mIsFromNotification = true;
            }

            // Offline start shows the detail saved by the last load, or the error screen when
            // there is none.
            if (Utility.getInstance().isNetworkConnected(this)) {
                getCalendarDetail(String.valueOf(mCalendarId));
            } else {
                Utility.getInstance().showNoInternetSnakeBar(CalendarDetailActivity.this);
                showSavedCalendarDetail();
            }
        } catch (NullPointerException nullPtrExp) {
            nullPtrExp.printStackTrace();
        } catch (Exception exp) {
            exp.printStackTrace();
        }
    }

    @Override
    protected void setupViews(Bundle savedInstanceState) {
        // The toolbar's back arrow goes through onBackPressed, so it also releases audio.
        if (mToolBar != null) {
            setSupportActionBar(mToolBar);
            getSupportActionBar().setDisplayShowTitleEnabled(false);
            getSupportActionBar().setDisplayHomeAsUpEnabled(false);
            mToolBar.setNavigationIcon(R.drawable.ic_back_arrow);
            mToolBar.setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onBackPressed();
                }
            });
        }

        // Tabs take their entries from the pager's adapter. setupTabIcons then replaces each tab's
        // view by its position.
        mTabLayout.setupWithViewPager(mViewPager);

        // Placeholder pages with no arguments, so the tabs exist before any data arrives.
        initialSetupViewPager();

        //setting color scheme to Swipe Refresh View
        mSwipeRefreshLayout.setColorSchemeResources(R.color.color_gradient_start, R.color.color_gradient_end);

        mViewPager.addOnPageChangeListener(this);
        // Returning true consumes the touch, so the pager cannot be swiped while it has no pages.
        // Returning false lets the pager handle the touch.
        mViewPager.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Consume touches until the pager has an adapter with pages
                return mViewPager.getAdapter() == null || mViewPager.getAdapter().getCount() <= 0;
            }
        });

        // With four pages and a limit of four, every page stays created once built, so switching
        // tabs does not recreate a page's fragment.
        mViewPager.setOffscreenPageLimit(4);

        // Stays hidden until setupViewPager shows real pages. onError checks this visibility to
        // decide whether pages are already on screen.
        mViewPager.setVisibility(View.GONE);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_calendardetail, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Analytics event, then the switch stage list opens for a result.
        if (item.getItemId() == R.id.action_switchstage) {
            mTracker.setScreenName("Calendar Detail Screen");
            mTracker.send(new HitBuilders.EventBuilder().setCategory("event").setAction("Click")
                    .setLabel("Switch Stage Clicked").build());
            // The chosen stage comes back in onActivityResult.
            startActivityForResult(new Intent(this, SwitchStagesActivity.class), Constants.REQUEST_CODE_SWITCHSTAGE);
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onRefresh() {
        // The retry button has already sent its own click event, so a retry sends no refresh
        // event.
        if (!mIsRefreshRetry) {
            mTracker.setScreenName("Calendar Detail Screen");
            mTracker.send(new HitBuilders.EventBuilder().setCategory("event").setAction("Refresh")
                    .setLabel("Pull to refresh Calendars Details List").build());
        }
        mIsRefreshRetry = false;
        //Checking Network Connection
        if (Utility.getInstance().isNetworkConnected(CalendarDetailActivity.this)) {
            // The pages are rebuilt on reload, so any playing audio is stopped and released first
            // to avoid playing for a row that no longer exists. The stop tells the row, which then
            // stops reading the released player.
            if (CustomAudioController.newInstance(CalendarDetailActivity.this, iCalendarResponseHandler, mDetailCalendarRecyclerView).isMediaPlaying()) {
                CustomAudioController.newInstance(CalendarDetailActivity.this, iCalendarResponseHandler, mDetailCalendarRecyclerView).stop("play");
            }
            getCalendarDetail(String.valueOf(mCalendarId));
        } else {
            Utility.getInstance().showNoInternetSnakeBar(CalendarDetailActivity.this);
            // Without this, the spinner from the pull gesture would keep spinning while offline.
            if (mSwipeRefreshLayout.isShown()) {
                mSwipeRefreshLayout.setRefreshing(false);
            }
            // An offline refresh shows the saved detail, or the error panel when this calendar was
            // never saved.
            showSavedCalendarDetail();
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_calendardetail;
    }

    @Override
    protected void handleIntent() {
        // Pull to refresh and the retry button both lead to onRefresh.
        mSwipeRefreshLayout.setOnRefreshListener(this);
    }

    /**
     * Used for both offline and failed loads. Each call sets a new click listener, which replaces
     * the previous one.
     */
    private void showNoInternetScreen() {
        mViewPager.setVisibility(View.GONE);
        mErrorData_rl.setVisibility(View.VISIBLE);
        mRetry_imgbtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mTracker.setScreenName("Calendar Detail Screen");
                mTracker.send(new HitBuilders.EventBuilder().setCategory("event").setAction("Click")
                        .setLabel("Retry Button Clicked").build());
                // Spinner and flag are set before onRefresh, which checks the network again and
                // either loads or falls back to the saved detail.
                mSwipeRefreshLayout.setRefreshing(true);
                mIsRefreshRetry = true;
                onRefresh();
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {

        // A cancelled switch stage result leaves the current page unchanged.
        if (resultCode == RESULT_OK) {
            if (requestCode == Constants.REQUEST_CODE_SWITCHSTAGE) {
                // stageposition is the row of the switch stage list, stage 1 first, while the
                // pager runs in reverse stage order: row 0 (stage 1) is pager position 3.
                int stagePosition = intent.getIntExtra("stageposition", 0);
                mViewPager.setCurrentItem(3 - stagePosition, true);
            }
        }
        super.onActivityResult(requestCode, resultCode, intent);
    }

    @Override
    public void onBackPressed() {

        // Both branches release, so audio resources are always freed on back. Playing audio is
        // stopped first, which tells its row to stop reading the player.
        if (CustomAudioController.newInstance(CalendarDetailActivity.this, iCalendarResponseHandler, mDetailCalendarRecyclerView).isMediaPlaying()) {
            CustomAudioController.newInstance(CalendarDetailActivity.this, iCalendarResponseHandler, mDetailCalendarRecyclerView).stop("play");
        } else {
            CustomAudioController.newInstance(CalendarDetailActivity.this, iCalendarResponseHandler, mDetailCalendarRecyclerView).releaseResources();
        }
        // Opened from a notification there is no home screen below, so back goes there.
        if (mIsFromNotification) {
            launchActivity(MainActivity.class);
        }

        // finish is called here in place of the default back handling, so both branches close this
        // screen.
        finish();
    }

    /**
     * Region: Private Methods
     */


    private void getCalendarDetail(String calendarid) {
        // Hidden first, so the panel only shows again if this load fails while no pages are
        // visible.
        mErrorData_rl.setVisibility(View.GONE);

        try {
            // The spinner also marks the load as running: onPause reads isRefreshing to decide
            // whether to reload on resume.
            mSwipeRefreshLayout.setRefreshing(true);

            // The id is "0" when the launching intent had no calendarid extra.
            final String url = Constants.CALENDAR_BASE_ENDPOINT + calendarid;
            volleyClient.apiCall(Request.Method.GET, url, null, CalendarDetailModal.class, new GenericVolleyClass.OnServerResponseListener<CalendarDetailModal>() {
                @Override
                public void onComplete(CalendarDetailModal response) {
                    // The response only acts while the bound refresh view is still set.
                    if (mSwipeRefreshLayout != null) {
                        mSwipeRefreshLayout.setRefreshing(false);
                        // The logo has to be set before setupViewPager, whose page bundles read
                        // it.
                        mCalendarLogo = response.getData().getTitleImage();
                        // Kept for offline starts: the detail goes into the cal_detail column of
                        // this calendar's row.
                        new CalendarDBModal().saveCalendarData(context, mCalendarId, "", Utility.getInstance().toJSON(response));
                        // Null or empty stages are rejected inside setupViewPager, which keeps the
                        // earlier pages.
                        setupViewPager(response.getData().getStages());
                    }
                }

                @Override
                public void onError(String message) {
                    // The pager keeps whatever it showed before, and a snackbar reports the
                    // failure. With no pages shown yet, the error panel with retry comes up.
                    if (mSwipeRefreshLayout != null) {
                        mSwipeRefreshLayout.setRefreshing(false);
                        Utility.getInstance().showGenericErrorSnakeBar(CalendarDetailActivity.this, getString(R.string.error_general));
                        if (mViewPager.getVisibility() != View.VISIBLE) {
                            showNoInternetScreen();
                        }
                    }
                }
            });
        } catch (Exception exp) {
            // Only exceptions thrown while issuing the request land here: the spinner stops and
            // the screen stays as it was.
            mSwipeRefreshLayout.setRefreshing(false);
            exp.printStackTrace();
        }
    }

    /**
     * Shows the detail saved by the last successful load, or the error screen when this calendar
     * was never loaded.
     */
    private void showSavedCalendarDetail() {
        // Reads the detail saved by the last successful load of this calendar id.
        CalendarDetailModal calendarDetail = new CalendarDBModal().getCalendarDetail(context, mCalendarId);
        if (calendarDetail != null && calendarDetail.getData() != null) {
            mCalendarLogo = calendarDetail.getData().getTitleImage();
            // Same path as a live load, so a saved detail shows exactly like a fetched one.
            setupViewPager(calendarDetail.getData().getStages());
        } else {
            showNoInternetScreen();
        }
    }

    /**
     * Titles here run stage 1 first, but setupTabIcons replaces the tab views by position, so the
     * tabs still read stage 4 to stage 1 from left to right.
     */
    private void initialSetupViewPager() {
        mStartTracking = false;
        mViewPagerAdapter = new ViewPagerAdapter(getSupportFragmentManager());

        mViewPagerAdapter.addFrag(new StagesFragment(), getString(R.string.stage_1));
        mViewPagerAdapter.addFrag(new StagesFragment(), getString(R.string.stage_2));
        mViewPagerAdapter.addFrag(new StagesFragment(), getString(R.string.stage_3));
        mViewPagerAdapter.addFrag(new StagesFragment(), getString(R.string.stage_4));

        mViewPager.setAdapter(mViewPagerAdapter);
        setupTabIcons();
        // Position 3 is the stage 1 tab in the tab mapping.
        mViewPager.setCurrentItem(3);
    }

    /**
     * Builds the real pages from the stage list. Each bundle reads a fixed index from 0 to 3; a
     * stage the list does not hold goes as null, and its page stays empty. Only null or empty
     * lists are rejected above.
     */
    private void setupViewPager(List<CalendarDetailModal.Stage> stageList) {
        mStartTracking = false;

        // A null or empty list keeps whatever the pager showed before. It only stops the spinner
        // and shows the error snackbar.
        if (null == stageList || stageList.size() == 0) {
            mSwipeRefreshLayout.setRefreshing(false);
            Utility.getInstance().showGenericErrorSnakeBar(CalendarDetailActivity.this, getString(R.string.error_general));

            return;
        }

        mViewPager.setVisibility(View.VISIBLE);
        mErrorData_rl.setVisibility(View.GONE);

        // Built afresh each time, so a reload replaces every page instead of updating one.
        mViewPagerAdapter = new ViewPagerAdapter(getSupportFragmentManager());

        // One page per stage, stage 1 first; the pages are added below in reverse order.
        StagesFragment[] stageFragments = new StagesFragment[4];
        String[] stageTitles = {getString(R.string.stage_1), getString(R.string.stage_2), getString(R.string.stage_3), getString(R.string.stage_4)};
        for (int i = 0; i < 4; i++) {
            Bundle stageArgs = new Bundle();
            stageArgs.putString("calendar_logo", mCalendarLogo);
            stageArgs.putString("calendarid", String.valueOf(mCalendarId));
            stageArgs.putString("calendartimelineid", mCalendarTimelineId);
            stageArgs.putString("calendartimeline", mCalendarTimeline);
            stageArgs.putString("stagetitle", stageTitles[i]);
            // Every page receives the same stage index, activity id and pactivity value, not
            // values for its own stage.
            stageArgs.putInt("stageindex", mStageIndex);
            stageArgs.putInt("activityid", mActivityId);
            stageArgs.putInt("pactivity", mPActivityIndex);
            // With a two-item list, stages 1 and 2 get items 0 and 1, and the pages for stages 3
            // and 4 get null.
            stageArgs.putSerializable("stage", i < stageList.size() ? stageList.get(i) : null);

            stageFragments[i] = new StagesFragment();
            stageFragments[i].setArguments(stageArgs);
        }

        // Adds index 3 first, so stage 4 lands at position 0 and stage 1 at position 3.
        for (int i = 3; i >= 0; i--) {
            mViewPagerAdapter.addFrag(stageFragments[i], stageTitles[i]);
        }

        mViewPager.setAdapter(mViewPagerAdapter);
        setupTabIcons();

        // Stage 1 opens position 3 and stage 4 opens position 0. A value of 0 leaves the pager
        // wherever setAdapter put it.
        if (mStageIndex > 0) {
            mViewPager.setCurrentItem(4 - mStageIndex);
        }
        // From now on, page selections count as swipes.
        mStartTracking = true;
    }

    /**
     * Tab views are fixed to positions 0 to 3 as stage 4 down to stage 1. A missing tab throws,
     * which is caught and only logged, so the remaining tabs keep their default views.
     */
    private void setupTabIcons() {
        try {
            mTabLayout.getTabAt(0).setCustomView(createTabView(CalendarDetailActivity.this, R.drawable.selector_tab_harvesting, getString(R.string.stage_4)));
            mTabLayout.getTabAt(1).setCustomView(createTabView(CalendarDetailActivity.this, R.drawable.selector_tab_growing, getString(R.string.stage_3)));
            mTabLayout.getTabAt(2).setCustomView(createTabView(CalendarDetailActivity.this, R.drawable.selector_tab_sowing, getString(R.string.stage_2)));
            mTabLayout.getTabAt(3).setCustomView(createTabView(CalendarDetailActivity.this, R.drawable.selector_tab_land_prep, getString(R.string.stage_1)));

            Utility.getInstance().wrapTabIndicatorToTitle(mTabLayout, 10, 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Picks one of three image slots from the title: stage 1 uses slot 1, stages 2 and 4 use slot
     * 3, and stage 3 uses slot 2. The other two slots are hidden. Titles are compared
     * case-insensitively with the string resources.
     */
    private View createTabView(Context context, int iconId, String title) {
        View view = LayoutInflater.from(context).inflate(R.layout.custom_detail_tab, null, false);

        ImageView imgvStage_1 = (ImageView) view.findViewById(R.id.tab_imgv_1);
        ImageView imgvStage_2 = (ImageView) view.findViewById(R.id.tab_imgv_2);
        ImageView imgvStage_3 = (ImageView) view.findViewById(R.id.tab_imgv_3);
        TextView txtvTitle = (TextView) view.findViewById(R.id.tab_txtv);

        if (title.equalsIgnoreCase(getString(R.string.stage_1))) {
            imgvStage_1.setImageResource(iconId);
            imgvStage_1.setVisibility(View.VISIBLE);
            imgvStage_2.setVisibility(View.GONE);
            imgvStage_3.setVisibility(View.GONE);
        } else if (title.equalsIgnoreCase(getString(R.string.stage_2)) || title.equalsIgnoreCase(getString(R.string.stage_4))) {
            imgvStage_3.setImageResource(iconId);
            imgvStage_1.setVisibility(View.GONE);
            imgvStage_2.setVisibility(View.GONE);
            imgvStage_3.setVisibility(View.VISIBLE);
        } else {
            imgvStage_2.setImageResource(iconId);
            imgvStage_1.setVisibility(View.GONE);
            imgvStage_2.setVisibility(View.VISIBLE);
            imgvStage_3.setVisibility(View.GONE);
        }

        txtvTitle.setText(title);
        return view;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // Position to stage: 0 gives stage 4 and 3 gives stage 1.
        int stageid = 4 - position;
        try {
            mStageIndex = stageid;
            // Static field, so every StageFragmentAdapter sees the stage now shown.
            StageFragmentAdapter.mStageIndex = mStageIndex;
            if (mStartTracking) {
                mTracker.setScreenName("Calendar Detail Screen");
                mTracker.send(new HitBuilders.EventBuilder()
                        .setCategory("view")
                        .setAction("Swipe")
                        .setLabel("Stage Screen Swiped")
                        .build());
            }

            // Audio is only touched after some row has registered itself through an audio
            // callback. Leaving a page always ends playback.
            if (null != iCalendarResponseHandler && null != mDetailCalendarRecyclerView) {
                CustomAudioController.newInstance(CalendarDetailActivity.this, iCalendarResponseHandler, mDetailCalendarRecyclerView).stop("play");
                CustomAudioController.newInstance(CalendarDetailActivity.this, iCalendarResponseHandler, mDetailCalendarRecyclerView).releaseResources();
            }
        } catch (NullPointerException nullExp) {
            nullExp.printStackTrace();
        } catch (Exception exp) {
            exp.printStackTrace();
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        if (mSwipeRefreshLayout != null) {
            // Enable or disable refresh when swipeToRefresh based on page changed state
            mSwipeRefreshLayout.setEnabled(state == ViewPager.SCROLL_STATE_IDLE);
        }
    }

    /**
     * The request runs in the background. The holder captured here receives the outcome when it
     * arrives.
     */
    @Override
    public void onActivityMarkDone(final StageFragmentAdapter.DetailCalendarRecyclerView holder, Integer position, Integer activity_id) {
        mTracker.setScreenName("Calendar Detail Screen");
        mTracker.send(new HitBuilders.EventBuilder().setCategory("event").setAction("Markdone")
                .setLabel("Activity Mark done").build());

        // Calendar id comes from the intent and the activity id from the row. For example,
        // calendar 12 and activity 7 give the base plus "12/activities/7/markdone".
        final String url = Constants.MARK_ACTIVITY_DONE + mCalendarId + "/activities/" + activity_id + "/markdone";
        volleyClient.apiCall(Request.Method.POST, url, null, GeneralResponseModal.class, new GenericVolleyClass.OnServerResponseListener<GeneralResponseModal>() {
            @Override
            public void onComplete(GeneralResponseModal response) {
                // The row takes the key first and updates its views and model.
                holder.onSuccess(Constants.STATUS_MARKDONE, response.getResponseMsg());
            }

            @Override
            public void onError(String message) {
                // The failure key tells the row that mark done failed, and the snackbar tells the
                // user.
                holder.onFailure(Constants.STATUS_MARKDONE_FAILED, message);
                Utility.getInstance().showGenericErrorSnakeBar(CalendarDetailActivity.this, getString(R.string.error_general));
            }
        });
    }

    /**
     * The calendar id arrives from the row as a string, not from mCalendarId.
     */
    @Override
    public void onPostYieldData(String calendarId, String yieldActivityData) {
        // The label is posted as shown in the dialog, e.g. "3000 kg", or "0" on cancel.
        TotalYieldModal totalYieldModal = new TotalYieldModal();
        totalYieldModal.setTotalYield(yieldActivityData);

        final String url = Constants.MARK_CALENDAR_COMPLETE + calendarId + "/complete";
        volleyClient.apiCall(Request.Method.POST, url, totalYieldModal, GeneralResponseModal.class, new GenericVolleyClass.OnServerResponseListener<GeneralResponseModal>() {
            @Override
            public void onComplete(GeneralResponseModal response) {
                // Nothing changes on screen: the row already shows the activity done.
            }

            @Override
            public void onError(String message) {
                // Failure shows only a snackbar. No row is told.
                Utility.getInstance().showGenericErrorSnakeBar(CalendarDetailActivity.this, getString(R.string.error_general));
            }
        });
    }

    @Override
    public void onActivityLike(final StageFragmentAdapter.DetailCalendarRecyclerView holder, Integer position, Integer activity_id) {
        mTracker.setScreenName("Calendar Detail Screen");
        mTracker.send(new HitBuilders.EventBuilder().setCategory("event").setAction("Like")
                .setLabel("Activity Liked").build());

        // Same path shape as mark done, ending in "/like".
        final String url = Constants.LIKE + mCalendarId + "/activities/" + activity_id + "/like";
        volleyClient.apiCall(Request.Method.POST, url, null, GeneralResponseModal.class, new GenericVolleyClass.OnServerResponseListener<GeneralResponseModal>() {
            @Override
            public void onComplete(GeneralResponseModal response) {
                holder.onSuccess(Constants.STATUS_LIKE, response.getResponseMsg());
            }

            @Override
            public void onError(String message) {
                holder.onFailure(Constants.STATUS_LIKE_FAILED, message);
                Utility.getInstance().showGenericErrorSnakeBar(CalendarDetailActivity.this, getString(R.string.error_general));
            }
        });
    }

    /**
     * Loads the dislike reasons, lets the user pick one, and only then posts the dislike.
     */
    @Override
    public void onActivityDislike(final StageFragmentAdapter.DetailCalendarRecyclerView holder, Integer position, final Integer activity_id) {
        // Three steps: reasons load, the user picks one in a dialog, then postDislike sends it. If
        // the reasons fail to load, the row is told the dislike failed and nothing is posted.
        volleyClient.apiCall(Request.Method.GET, Constants.DISLIKE_REASONS, null, DislikeResponseModel.class, new GenericVolleyClass.OnServerResponseListener<DislikeResponseModel>() {
            @Override
            public void onComplete(DislikeResponseModel response) {
                showDislikeReasonsDialog(holder, activity_id, response.getData().getDislike_reasons());
            }

            @Override
            public void onError(String message) {
                holder.onFailure(Constants.STATUS_DISLIKE_FAILED, message);
                Utility.getInstance().showGenericErrorSnakeBar(CalendarDetailActivity.this, getString(R.string.error_general));
            }
        });
    }

    /**
     * Dialog items keep the order of the reason list, so the clicked index picks the same reason
     * from that list. An empty list gives a dialog with only the title and the cancel button.
     */
    private void showDislikeReasonsDialog(final StageFragmentAdapter.DetailCalendarRecyclerView holder, final Integer activity_id, final List<DislikeReasonsData> dislikeReasons) {
        String[] reasons = new String[dislikeReasons.size()];
        for (int i = 0; i < reasons.length; i++) {
            reasons[i] = dislikeReasons.get(i).getReason_ur();
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(CalendarDetailActivity.this);
        builder.setTitle(getString(R.string.dialog_dislike_title));
        builder.setItems(reasons, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Sends the reason text itself, not its index.
                postDislike(holder, activity_id, dislikeReasons.get(which).getReason_ur());
                dialog.dismiss();
            }
        });
        // Cancelling leaves the activity as it was: nothing is posted.
        builder.setNegativeButton(getString(R.string.cancel), null);
        builder.create().show();
    }

    private void postDislike(final StageFragmentAdapter.DetailCalendarRecyclerView holder, Integer activity_id, String reason) {
        mTracker.setScreenName("Calendar Detail Screen");
        mTracker.send(new HitBuilders.EventBuilder().setCategory("event").setAction("Dislike")
                .setLabel("Activity Disliked").build());

        // The body holds one key, reason_ur, with the chosen text.
        HashMap<String, String> dislikeRequest = new HashMap<>();
        dislikeRequest.put("reason_ur", reason);
        // Uses the LIKE base too, so like and dislike differ only in the last path segment.
        final String url = Constants.LIKE + mCalendarId + "/activities/" + activity_id + "/dislike";
        volleyClient.apiCall(Request.Method.POST, url, dislikeRequest, GeneralResponseModal.class, new GenericVolleyClass.OnServerResponseListener<GeneralResponseModal>() {
            @Override
            public void onComplete(GeneralResponseModal response) {
                holder.onSuccess(Constants.STATUS_DISLIKE, response.getResponseMsg());
            }

            @Override
            public void onError(String message) {
                holder.onFailure(Constants.STATUS_DISLIKE_FAILED, message);
                Utility.getInstance().showGenericErrorSnakeBar(CalendarDetailActivity.this, getString(R.string.error_general));
            }
        });
    }

    @Override
    public void onActivityShare(String message) {
        // The message is the deep link the row built; it is sent as the long dynamic link that
        // the manifest's intent filter takes and SplashActivity resolves.
        String dynamicLink = "https://cropcalendar.page.link.example/?link=" + Uri.encode(message) + "&apn=" + getPackageName();
        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        shareIntent.setType("text/plain");
        shareIntent.putExtra(Intent.EXTRA_TEXT, dynamicLink);
        // The chooser has no title.
        startActivity(Intent.createChooser(shareIntent, null));
    }

    @Override
    public void onWatchVideo(String videoURL) {
        // The video URL from the row goes to the player screen as the "url" extra.
        Intent i = new Intent(this, WatchVideoActivity.class);
        i.putExtra("url", videoURL);
        startActivity(i);
    }

    /**
     * Also called from onPause with the stored row. The audio is paused only if it is playing.
     */
    @Override
    public void onPauseAudio(StageFragmentAdapter.DetailCalendarRecyclerView detailCalendarRecyclerView) {

        // Stores the reporting row so later calls with no row argument, such as onResumeAudio and
        // onBackPressed, use it.
        mDetailCalendarRecyclerView = detailCalendarRecyclerView;
        iCalendarResponseHandler = detailCalendarRecyclerView;
        if (CustomAudioController.newInstance(CalendarDetailActivity.this, iCalendarResponseHandler, detailCalendarRecyclerView).isMediaPlaying()) {
            CustomAudioController.newInstance(CalendarDetailActivity.this, iCalendarResponseHandler, detailCalendarRecyclerView).pause();
        }
    }

    @Override
    public void onResumeAudio() {
        // Uses the stored row from the last audio callback and resumes only when nothing is
        // playing.
        if (!CustomAudioController.newInstance(CalendarDetailActivity.this, iCalendarResponseHandler, mDetailCalendarRecyclerView).isMediaPlaying()) {
            CustomAudioController.newInstance(CalendarDetailActivity.this, iCalendarResponseHandler, mDetailCalendarRecyclerView).resumeAudio();
        }
    }

    @Override
    public void onStopAudio(StageFragmentAdapter.DetailCalendarRecyclerView detailCalendarRecyclerView, String playType) {
        mDetailCalendarRecyclerView = detailCalendarRecyclerView;
        iCalendarResponseHandler = detailCalendarRecyclerView;

        // The row chooses the play type that is passed on to the controller.
        CustomAudioController.newInstance(CalendarDetailActivity.this, iCalendarResponseHandler, detailCalendarRecyclerView).stop(playType);
    }

    @Override
    public void onPlayAudio(StageFragmentAdapter.DetailCalendarRecyclerView detailCalendarRecyclerView, String audioURL) {

        // The new row is stored first, so every controller call below is made with it.
        mDetailCalendarRecyclerView = detailCalendarRecyclerView;
        iCalendarResponseHandler = mDetailCalendarRecyclerView;
        if (!CustomAudioController.newInstance(CalendarDetailActivity.this, iCalendarResponseHandler, mDetailCalendarRecyclerView).isMediaPlaying()) {
            CustomAudioController.newInstance(CalendarDetailActivity.this, iCalendarResponseHandler, mDetailCalendarRecyclerView).play(audioURL);

        } else {
            // Audio already playing is stopped before the new URL starts.
            CustomAudioController.newInstance(CalendarDetailActivity.this, iCalendarResponseHandler, detailCalendarRecyclerView).stop("play");
            CustomAudioController.newInstance(CalendarDetailActivity.this, iCalendarResponseHandler, mDetailCalendarRecyclerView).play(audioURL);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Set once the update listener reports that the installer opened. The check then runs on
        // every resume.
        if (mInstallerOpened) {
            checkAppVersion();
        }
        // Cleared before the reload, so one cut-off load is retried only once.
        if (mRequestCancelled) {
            mRequestCancelled = false;
            getCalendarDetail(String.valueOf(mCalendarId));
        }
    }

    @Override
    protected void onPause() {
        super.onPause();

        // Pauses playback when the screen leaves the foreground.
        onPauseAudio(mDetailCalendarRecyclerView);

        //Cancel pending Volley requests of this activity; the spinner runs while the detail loads
        mRequestCancelled = mSwipeRefreshLayout.isRefreshing();
        volleyClient.cancelPendingRequests(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Stops update callbacks from reaching this finished screen.
        Utility.getInstance().removeNewUpdateListener(this);

        // Runs only when a controller exists.
        if (null != CustomAudioController.getCustomAudioController()) {
            CustomAudioController.getCustomAudioController().clearReferences();
        }

        //Remove this activity instance from Volley Singleton's Queue...
        volleyClient.clearTag(this);
        // Nulled after the tag is cleared. Any callback that arrives later must not use it.
        volleyClient = null;
        iCalendarResponseHandler = null;

        mDetailCalendarRecyclerView = null;

    }

    private void checkAppVersion() {
        //Get Version Code
        long latestVersionCode = SharedPref.getInstance(context).getLongPref("apk_version", -1L);

        // When the app is not at the stored version, open screens are asked to close. This
        // screen's forceCloseActivity finishes it.
        if (!Utility.getInstance().isAppUpdated(context, latestVersionCode)) {
            //Force close open activities...
            Utility.getInstance().notifyForceCloseActivities();
        }
    }

    @Override
    public void installerOpened() {
        // Only records the event. onResume performs the version check.
        mInstallerOpened = true;
    }

    @Override
    public void forceCloseActivity() {
        finish();
    }
}
