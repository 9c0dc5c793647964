package com.talrimex.capp.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.talrimex.capp.TestSupport;
import com.talrimex.capp.adapter.SharedStageFragmentAdapter;
import com.talrimex.capp.adapter.StageFragmentAdapter;
import com.talrimex.capp.adapter.ViewPagerAdapter;
import com.talrimex.capp.common.CustomAudioController;
import com.talrimex.capp.common.DBManager;
import com.talrimex.capp.common.SharedCustomAudioController;
import com.talrimex.capp.common.SharedPref;
import com.talrimex.capp.common.Utility;
import com.talrimex.capp.cropcalendar.R;
import com.talrimex.capp.model.CalendarDBModal;
import com.talrimex.capp.model.CalendarModal;
import com.talrimex.capp.stub.CalendarServer;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

/**
 * CalendarDetailActivity against the server stand-in, with the user subscribed to the Standard
 * wheat calendar (variation 103): land preparation (activities 1001, 1002) is due, harvest is not.
 * Ageeti wheat (101) is at harvest: all its activities are due.
 */
@RunWith(RobolectricTestRunner.class)
public class CalendarDetailActivityTest {

    static {
        TestSupport.startServer();
    }

    /**
     * Standard wheat, subscribed in every setUp and opened with timeline id "3".
     */
    private static final int VARIATION = 103;

    private Application mApp;
    private CalendarServer.User mUser;
    /**
     * Every screen a test builds is added here, including SplashActivity and SwitchStagesActivity,
     * so that closeActivities can take each one down; a controller that is not added is never
     * destroyed.
     */
    private final List<ActivityController<?>> mControllers = new ArrayList<>();

    @Before
    public void setUp() {
        mApp = RuntimeEnvironment.getApplication();
        // Installed as on a device: signed (the SDK hashes the signing certificate on every start)
        PackageInfo app = shadowOf(mApp.getPackageManager()).getInternalMutablePackageInfo(mApp.getPackageName());
        // The internal PackageInfo is changed in place, so later package manager lookups for this
        // package see the signature.
        app.signatures = new Signature[]{new Signature("3082")};
        // The database helper outlives a test; nothing of an earlier one may show.
        DBManager.getInstance(mApp).deleteAllTablesData();
        // registerUser stores the access token in SharedPref, and subscribe posts with that token,
        // so registration has to come first.
        mUser = TestSupport.startServer().user(TestSupport.registerUser());
        TestSupport.subscribe(VARIATION);
        // As the calendars list does before it opens a calendar.
        StageFragmentAdapter.mIsActivityMarkDone = false;
    }

    @After
    public void closeActivities() {
        for (ActivityController<?> controller : mControllers) {
            // Walks every built screen back through pause, stop and destroy, in the order they
            // were opened.
            controller.pause().stop().destroy();
        }
    }

    /** Opens the Standard calendar on this stage (1..4) and waits for that stage's rows. */
    private CalendarDetailActivity open(int stageIndex) {
        // Timeline id "3" and the name "Standard" go with variation 103.
        return open(VARIATION, "3", "Standard", stageIndex);
    }

    private CalendarDetailActivity open(int variation, String timelineId, String timeline, int stageIndex) {
        Intent intent = new Intent(mApp, CalendarDetailActivity.class)
                .putExtra("calendarid", variation)
                .putExtra("calendartimelineid", timelineId)
                .putExtra("calendartimeline", timeline)
                .putExtra("stageindex", stageIndex)
                .putExtra("activityid", 0)
                .putExtra("pactivity", 0);
        // setup() drives create, start and resume, which starts the load; the answers arrive on
        // Volley threads and reach the main looper later, hence the wait below.
        ActivityController<CalendarDetailActivity> controller = Robolectric.buildActivity(CalendarDetailActivity.class, intent).setup();
        mControllers.add(controller);
        CalendarDetailActivity activity = controller.get();
        // Polls until the requested stage's page has a laid-out list with children; rows returns
        // null while the pager is hidden or the page has no view, so the condition can be polled
        // from the start.
        TestSupport.idleUntil(() -> {
            // Stage 1 maps to position 3 and stage 4 to position 0.
            RecyclerView rows = rows(activity.mViewPager, 4 - stageIndex);
            return rows != null && rows.getChildCount() > 0;
        });
        return activity;
    }

    /** Opens the shared Standard calendar on this stage (1..4) and waits for that stage's rows. */
    private SharedCalendarDetailActivity openShared(int stageIndex) {
        // The shared screen gets only the calendar and the stage, with no activity extras.
        Intent intent = new Intent(mApp, SharedCalendarDetailActivity.class)
                .putExtra("calendarid", VARIATION)
                .putExtra("calendartimelineid", "3")
                .putExtra("calendartimeline", "Standard")
                .putExtra("stageindex", stageIndex);
        ActivityController<SharedCalendarDetailActivity> controller = Robolectric.buildActivity(SharedCalendarDetailActivity.class, intent).setup();
        mControllers.add(controller);
        SharedCalendarDetailActivity shared = controller.get();
        TestSupport.idleUntil(() -> {
            RecyclerView rows = rows(shared.mViewPager, 4 - stageIndex);
            return rows != null && rows.getChildCount() > 0;
        });
        return shared;
    }

    /** Plays the Urdu narration with this play button, as a device would stream it; its player. */
    private ShadowMediaPlayer playNarration(View play, BooleanSupplier playing) {
        String urdu = TestSupport.startServer().mediaUrl("audio/ur/1001.mp3");
        SharedPref.getInstance(mApp).savePref(SharedPref.NARRATION_LANGUAGE, "ur");
        // Registers a 60-second clip with no preparation delay for this URL, so the shadow player
        // can prepare and play it as a streamed file.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(urdu), new ShadowMediaPlayer.MediaInfo(60_000, 0));
        List<ShadowMediaPlayer> players = new ArrayList<>();
        // Records every shadow player created after this point; the most recent one is taken below
        // as the narration player.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
        // A player left by an earlier test's screen would not be seen by the listener.
        if (CustomAudioController.getCustomAudioController() != null) {
            CustomAudioController.getCustomAudioController().releaseResources();
        }
        if (SharedCustomAudioController.getCustomAudioController() != null) {
            SharedCustomAudioController.getCustomAudioController().releaseResources();
        }
        // The click starts playback; the wait polls the caller's condition because the regular and
        // shared screens each use their own audio controller.
        play.performClick();
        TestSupport.idleUntil(playing);
        ShadowMediaPlayer player = players.get(players.size() - 1);
        // Confirms that the saved language picked the Urdu URL.
        assertEquals(DataSource.toDataSource(urdu), player.getDataSource());
        return player;
    }

    /** The activity list of the stages pager's page at this position, or null before it exists. */
    static RecyclerView rows(ViewPager pager, int position) {
        // The pager stays hidden until the load has filled it, so null here means "not yet".
        if (pager.getVisibility() != View.VISIBLE) {
            return null;
        }
        // The fragment comes from the adapter; its view is still null until the fragment has been
        // created.
        Fragment page = ((ViewPagerAdapter) pager.getAdapter()).getItem(position);
        return page.getView() == null ? null : (RecyclerView) page.getView().findViewById(R.id.recyclerview_stagesfragment);
    }

    private static StageFragmentAdapter.DetailCalendarRecyclerView row(CalendarDetailActivity activity, int stageIndex, int index) {
        // Returns the holder at this index of the stage's list; findViewHolderForAdapterPosition
        // gives null for a row that is not laid out.
        return (StageFragmentAdapter.DetailCalendarRecyclerView) rows(activity.mViewPager, 4 - stageIndex).findViewHolderForAdapterPosition(index);
    }

    @Test
    public void showsTheStagesAndActivitiesOfTheCalendar() {
        CalendarDetailActivity activity = open(2);

        // One tab per stage.
        assertEquals(4, activity.mTabLayout.getTabCount());
        // Stage 2 is pager position 2, in reverse stage order.
        assertEquals(2, activity.mViewPager.getCurrentItem());
        View page = ((ViewPagerAdapter) activity.mViewPager.getAdapter()).getItem(2).getView();
        assertEquals("بوائی", ((TextView) page.findViewById(R.id.calendar_title_txtv)).getText().toString());
        // Stage 2 of Standard wheat holds two activities.
        assertEquals(2, rows(activity.mViewPager, 2).getAdapter().getItemCount());
        assertTrue(row(activity, 2, 0).mActivityTitle_txtv.getText().toString().contains("بیج کا انتخاب"));
    }

    @Test
    public void markDoneMarksTheRowAndTheServerKeepsIt() {
        StageFragmentAdapter.DetailCalendarRecyclerView row = row(open(1), 1, 0);

        // The click posts the mark to the server; the done image appears only after the answer
        // arrives.
        row.mActivityMarkDone_ll.performClick();
        TestSupport.idleUntil(() -> row.mIsDone_imgv.getVisibility() == View.VISIBLE);
        // The first row of stage 1 is activity 1001.
        assertTrue(mUser.isDone(VARIATION, 1001));

        // A second screen loads again from the server, so the mark it shows comes from stored
        // state rather than from the first screen's views.
        StageFragmentAdapter.DetailCalendarRecyclerView reloaded = row(open(1), 1, 0);
        assertEquals(View.VISIBLE, reloaded.mIsDone_imgv.getVisibility());
        // A row that is already done has its mark-done button disabled.
        assertFalse(reloaded.mActivityMarkDone_ll.isEnabled());
    }

    @Test
    public void markingTheLastHarvestActivityDoneAsksForTheYieldAndTheServerKeepsIt() {
        // Adds Ageeti wheat, which is at harvest, to the subscriptions so that its last activity
        // can be marked.
        TestSupport.subscribe(101);
        // Timeline id "1" with "Ageeti"; stage 4 is pager position 0.
        CalendarDetailActivity activity = open(101, "1", "Ageeti", 4);
        // Index 1 is the last row of the harvest stage.
        StageFragmentAdapter.DetailCalendarRecyclerView last = row(activity, 4, 1);
        assertTrue(last.mActivityMarkDone_ll.isEnabled());

        last.mActivityMarkDone_ll.performClick();
        // For the last harvest activity, the click opens the yield dialog instead of posting
        // straight away.
        TestSupport.idleUntil(() -> ShadowDialog.getLatestDialog() != null);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ((Spinner) dialog.findViewById(R.id.spinner_totalyield)).setSelection(2);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestSupport.idleUntil(() -> mUser.yield(101) != null);

        // Spinner position 2 is stored as "3000" followed by the localized kg unit.
        assertEquals("3000 " + activity.getString(R.string.dialog_yield_kg), mUser.yield(101));
        // Activity 1008 is marked done along with the yield.
        assertTrue(mUser.isDone(101, 1008));
    }

    @Test
    public void likeAndDislikeWithAReasonChangeTheRowsAndTheServer() {
        CalendarDetailActivity activity = open(1);
        StageFragmentAdapter.DetailCalendarRecyclerView liked = row(activity, 1, 0);
        StageFragmentAdapter.DetailCalendarRecyclerView disliked = row(activity, 1, 1);

        // Liking disables the like button once the answer has arrived.
        liked.mLike_imgv.performClick();
        TestSupport.idleUntil(() -> !liked.mLike_imgv.isEnabled());
        assertTrue(mUser.isLiked(VARIATION, 1001));

        // Disliking opens a dialog of reasons; the wait covers the dialog, its list, and the
        // list's three rows being laid out.
        disliked.mDislike_imgv.performClick();
        TestSupport.idleUntil(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog
                && ((AlertDialog) ShadowDialog.getLatestDialog()).getListView() != null
                && ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().getChildCount() == 3);
        ListView reasons = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        assertEquals("یہ کام میرے علاقے کے لیے درست نہیں", reasons.getItemAtPosition(1));
        // Passes the child view, position and id, as a tap on that row would.
        reasons.performItemClick(reasons.getChildAt(1), 1, reasons.getItemIdAtPosition(1));
        TestSupport.idleUntil(() -> !disliked.mDislike_imgv.isEnabled());

        // After the dislike the row's like button is enabled again.
        assertTrue(disliked.mLike_imgv.isEnabled());
        assertEquals(Integer.valueOf(2), mUser.dislikeReason(VARIATION, 1002));
    }

    @Test
    public void theSharedLinkOpensTheSharedCalendarAtTheActivity() {
        CalendarDetailActivity activity = open(2);

        // The share click starts a chooser that wraps an ACTION_SEND intent whose text carries the
        // link.
        row(activity, 2, 0).mShare_imgv.performClick();
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());

        // Opened on a phone with the app: the activity whose intent filter takes the link starts.
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse(send.getStringExtra(Intent.EXTRA_TEXT))).addCategory(Intent.CATEGORY_BROWSABLE);
        // Resolved through the package manager from the manifest's intent filters, as on a device.
        String target = mApp.getPackageManager().resolveActivity(link, 0).activityInfo.name;
        assertEquals(SplashActivity.class.getName(), target);
        // The link intent is pointed at the resolved class and given to SplashActivity, which is
        // then polled until it starts the next screen.
        ActivityController<SplashActivity> splash = Robolectric.buildActivity(SplashActivity.class, link.setClassName(mApp, target)).setup();
        mControllers.add(splash);
        // A one-element array lets the lambda hand back the intent it captured.
        Intent[] next = new Intent[1];
        TestSupport.idleUntil(() -> (next[0] = shadowOf(splash.get()).getNextStartedActivity()) != null);
        // The intent SplashActivity started opens the shared screen.
        ActivityController<SharedCalendarDetailActivity> controller = Robolectric.buildActivity(SharedCalendarDetailActivity.class, next[0]).setup();
        mControllers.add(controller);
        SharedCalendarDetailActivity shared = controller.get();
        // Stage 2 is pager position 2.
        TestSupport.idleUntil(() -> rows(shared.mViewPager, 2) != null && rows(shared.mViewPager, 2).getChildCount() > 0);

        // Sowing, with its first activity (seed selection, 1003) opened.
        assertEquals(2, shared.mViewPager.getCurrentItem());
        SharedStageFragmentAdapter.DetailCalendarRecyclerView row =
                (SharedStageFragmentAdapter.DetailCalendarRecyclerView) rows(shared.mViewPager, 2).findViewHolderForAdapterPosition(0);
        assertTrue(row.mActivityTitle_txtv.getText().toString().contains("بیج کا انتخاب"));
        // The row opened from the link has its card header hidden.
        assertEquals(View.GONE, row.mCardViewHeader.getVisibility());
    }

    @Test
    public void playStartsTheNarrationOfTheLanguageAndPauseStopsIt() {
        String punjabi = TestSupport.startServer().mediaUrl("audio/pa/1001.mp3");
        // Set before the screen is opened, so the row plays the Punjabi file.
        SharedPref.getInstance(mApp).savePref(SharedPref.NARRATION_LANGUAGE, "pa");
        // What a device would stream from the media server.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(punjabi), new ShadowMediaPlayer.MediaInfo(60_000, 0));
        List<ShadowMediaPlayer> players = new ArrayList<>();
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
        // A player left by an earlier test's screen would not be seen by the listener.
        if (CustomAudioController.getCustomAudioController() != null) {
            CustomAudioController.getCustomAudioController().releaseResources();
        }
        StageFragmentAdapter.DetailCalendarRecyclerView row = row(open(1), 1, 0);

        // The first click plays, the second pauses.
        row.mPlay_imgv.performClick();
        TestSupport.idleUntil(() -> CustomAudioController.getCustomAudioController().isMediaPlaying());
        ShadowMediaPlayer player = players.get(players.size() - 1);
        assertEquals(DataSource.toDataSource(punjabi), player.getDataSource());

        row.mPlay_imgv.performClick();
        assertFalse(CustomAudioController.getCustomAudioController().isMediaPlaying());
        // The shadow player is paused rather than released.
        assertEquals(ShadowMediaPlayer.State.PAUSED, player.getState());
    }

    @Test
    public void watchingTheVideoReleasesTheNarrationPlayer() {
        StageFragmentAdapter.DetailCalendarRecyclerView row = row(open(1), 1, 0);
        // The regular screen's narration, played through its own controller.
        ShadowMediaPlayer player = playNarration(row.mPlay_imgv, () -> CustomAudioController.getCustomAudioController().isMediaPlaying());

        row.mWatchVideo_imgv.performClick();

        // END is the shadow state of a released player, so watching the video has freed the
        // narration player.
        assertEquals(ShadowMediaPlayer.State.END, player.getState());
    }

    @Test
    public void watchingTheVideoReleasesTheSharedNarrationPlayer() {
        // Stage 1 is pager position 3 on the shared screen too; row 0 is activity 1001.
        SharedStageFragmentAdapter.DetailCalendarRecyclerView row =
                (SharedStageFragmentAdapter.DetailCalendarRecyclerView) rows(openShared(1).mViewPager, 3).findViewHolderForAdapterPosition(0);
        // The shared screen uses SharedCustomAudioController, so that is the one polled.
        ShadowMediaPlayer player = playNarration(row.mPlay_imgv, () -> SharedCustomAudioController.getCustomAudioController().isMediaPlaying());

        row.mWatchVideo_imgv.performClick();

        assertEquals(ShadowMediaPlayer.State.END, player.getState());
    }

    @Test
    public void watchVideoOpensThePlayerWithTheUrl() {
        CalendarDetailActivity activity = open(1);

        row(activity, 1, 0).mWatchVideo_imgv.performClick();

        Intent video = shadowOf(activity).getNextStartedActivity();
        assertEquals(WatchVideoActivity.class.getName(), video.getComponent().getClassName());
        assertEquals(TestSupport.startServer().mediaUrl("video/ur/1001.mp4"), video.getStringExtra("url"));
    }

    @Test
    public void theStageChosenInSwitchStagesIsShown() {
        CalendarDetailActivity activity = open(1);

        // Switch stages is started for a result, which is captured here and replayed below.
        shadowOf(activity).clickMenuItem(R.id.action_switchstage);
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(SwitchStagesActivity.class.getName(), started.intent.getComponent().getClassName());
        // The switch screen is built from the captured intent, as the system would start it.
        ActivityController<SwitchStagesActivity> controller = Robolectric.buildActivity(SwitchStagesActivity.class, started.intent).setup();
        mControllers.add(controller);
        SwitchStagesActivity switchStages = controller.get();
        RecyclerView stages = switchStages.findViewById(R.id.recyclerview_switchstage);
        // Polls until the third stage row has been laid out.
        TestSupport.idleUntil(() -> stages.findViewHolderForAdapterPosition(2) != null);
        // The third stage, growing.
        stages.findViewHolderForAdapterPosition(2).itemView.performClick();
        // Choosing a stage finishes the switch screen with its result.
        assertTrue(switchStages.isFinishing());
        // Robolectric does not deliver the result between separately built screens, so it is
        // handed to the detail screen here.
        shadowOf(activity).receiveResult(started.intent, shadowOf(switchStages).getResultCode(), shadowOf(switchStages).getResultIntent());
        // Stage 3 maps to pager position 1 (4 - 3).
        TestSupport.idleUntil(() -> activity.mViewPager.getCurrentItem() == 1);

        // The page at that position carries the stage_3 title.
        assertEquals(activity.getString(R.string.stage_3), activity.mViewPager.getAdapter().getPageTitle(activity.mViewPager.getCurrentItem()));
    }

    @Test
    public void aCalendarOfThreeStagesShowsThemAndLeavesTheFourthEmpty() {
        // The three-stage answer is set before each screen's load, once for the regular screen and
        // again for the shared one.
        TestSupport.startServer().answerNextDetailWithStages(3);
        CalendarDetailActivity activity = open(1);
        TestSupport.startServer().answerNextDetailWithStages(3);
        SharedCalendarDetailActivity shared = openShared(3);

        // Harvest, stage 4, is pager position 0.
        assertNull(rows(activity.mViewPager, 0).getAdapter());
        assertNull(rows(shared.mViewPager, 0).getAdapter());
    }

    @Test
    public void aLoadCancelledByLeavingTheScreenIsSentAgainOnReturn() {
        CalendarDetailActivity activity = open(1);
        SharedCalendarDetailActivity shared = openShared(1);

        // Starts a reload on both screens, then pauses and resumes each one while the requests are
        // out.
        activity.onRefresh();
        shared.onRefresh();
        for (ActivityController<?> controller : mControllers) {
            controller.pause().resume();
        }

        // Passes only if both refresh indicators stop, that is, if the loads started above still
        // complete after the pause and resume.
        TestSupport.idleUntil(() -> !activity.mSwipeRefreshLayout.isRefreshing() && !shared.mSwipeRefreshLayout.isRefreshing());
    }

    @Test
    public void withoutNetworkTheSavedDetailShows() {
        // The calendars list keeps each subscribed calendar's row; the detail screen adds to it.
        CalendarModal.Subscribed subscribed = new CalendarModal.Subscribed();
        // A stored row for VARIATION that the detail screen can add its details to.
        subscribed.setCalendarVariationId(VARIATION);
        new CalendarDBModal().saveCalendarData(mApp, VARIATION, Utility.getInstance().toJSON(subscribed), "");
        // Opened online once so that the detail is fetched and saved.
        open(1);

        // No active network, so the next screen has to use what was saved.
        shadowOf((ConnectivityManager) mApp.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        CalendarDetailActivity offline = open(1);

        // The error panel stays hidden and the second row of stage 1 shows its saved title.
        assertEquals(View.GONE, offline.mErrorData_rl.getVisibility());
        assertTrue(row(offline, 1, 1).mActivityTitle_txtv.getText().toString().contains("زمین ہموار کرنا"));
    }
}
