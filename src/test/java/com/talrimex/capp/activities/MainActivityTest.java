package com.talrimex.capp.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.talrimex.capp.TestSupport;
import com.talrimex.capp.adapter.RecommendedCalendarAdapter;
import com.talrimex.capp.adapter.SubscribeCalendarAdapter;
import com.talrimex.capp.common.DBManager;
import com.talrimex.capp.common.SharedPref;
import com.talrimex.capp.cropcalendar.R;
import com.talrimex.capp.fragments.RecommendedCalendarFragment;
import com.talrimex.capp.fragments.SubscribedCalendarFragment;
import com.talrimex.capp.model.CalendarDBModal;
import com.talrimex.capp.model.CalendarModal;
import com.talrimex.capp.stub.CalendarServer;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

/**
 * The home screen against the server stand-in: the user's calendars in two tabs, subscribing,
 * unsubscribing, the narration choice, and the stored calendars offline.
 */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    private static CalendarServer sServer;

    private Context mContext;
    private String mUserId;
    /**
     * Holds only the current screen; the offline test replaces it, so the After method closes
     * whichever screen is current.
     */
    private ActivityController<MainActivity> mController;

    @BeforeClass
    public static void startServer() {
        sServer = TestSupport.startServer();
    }

    @Before
    public void registeredUser() {
        mContext = RuntimeEnvironment.getApplication();
        // The database helper outlives a test; nothing of an earlier one may show.
        DBManager.getInstance(mContext).deleteAllTablesData();
        // Each call takes the next id from a counter, so server records from earlier tests cannot
        // show up in this one.
        mUserId = TestSupport.registerUser();
    }

    @After
    public void closeActivity() {
        if (mController != null) {
            mController.pause().stop().destroy();
        }
    }

    /** Starts the home screen and waits until its calendars are shown. */
    private MainActivity start() {
        // setup() drives create, start and resume, which starts the calendar load.
        mController = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity activity = mController.get();
        // The refresh indicator stays on until the load's answer has been shown.
        TestSupport.idleUntil(() -> !activity.mSwipeRefreshLayout.isRefreshing());
        return activity;
    }

    private static <T extends Fragment> T fragment(MainActivity activity, Class<T> type) {
        // Returns the first fragment of the type that has a view and fails the test when none
        // does.
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(fragment) && fragment.getView() != null) {
                return type.cast(fragment);
            }
        }
        throw new AssertionError("no " + type.getSimpleName());
    }

    /** The subscribed tab's list, laid out so that its rows can be clicked. */
    private static RecyclerView subscribedList(MainActivity activity) {
        return laidOut(fragment(activity, SubscribedCalendarFragment.class).getView().findViewById(R.id.recyclerview_subcalendar));
    }

    private static RecyclerView recommendedList(MainActivity activity) {
        return laidOut(fragment(activity, RecommendedCalendarFragment.class).getView().findViewById(R.id.recyclerview_recommendedcalendar));
    }

    /**
     * Measures and lays out the whole window at exactly 1080 by 1920, so the list creates holders
     * for its rows and findViewHolderForAdapterPosition can return them.
     */
    private static RecyclerView laidOut(RecyclerView list) {
        View root = list.getRootView();
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
        return list;
    }

    /**
     * Reads the variation ids from the adapter's list and returns an empty list while no adapter
     * is set.
     */
    private static List<Integer> subscribedIds(MainActivity activity) {
        List<Integer> ids = new ArrayList<>();
        RecyclerView.Adapter<?> adapter = subscribedList(activity).getAdapter();
        if (adapter != null) {
            for (CalendarModal.Subscribed subscribed : ((SubscribeCalendarAdapter) adapter).mSubscribedArrayList) {
                ids.add(subscribed.getCalendarVariationId());
            }
        }
        return ids;
    }

    /**
     * Walks the view tree depth first and collects the text of every view with the snackbar text
     * id.
     */
    private static List<String> snackbarTexts(View view) {
        List<String> texts = new ArrayList<>();
        if (view.getId() == R.id.snackbar_text) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts.addAll(snackbarTexts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return texts;
    }

    @Test
    public void showsTheSubscribedAndRecommendedCalendars() {
        // Subscribed before the screen starts, so the first load already includes it.
        TestSupport.subscribe(103);

        MainActivity activity = start();

        assertEquals(Arrays.asList(103), subscribedIds(activity));
        // Wheat still has two variations to subscribe, cotton all three
        assertEquals(2, recommendedList(activity).getAdapter().getItemCount());
        // The subscribed tab is shown first.
        assertEquals(0, activity.mViewPager.getCurrentItem());
    }

    @Test
    public void subscribingARecommendedCalendarMovesItToTheSubscribedTab() {
        MainActivity activity = start();
        assertEquals(Arrays.asList(), subscribedIds(activity));
        // Switches to the recommended tab before its rows are clicked.
        activity.mViewPager.setCurrentItem(1);

        // The first recommended calendar is wheat: its Ageeti variation is 101
        RecyclerView recommended = recommendedList(activity);
        // Ticks Ageeti on the first row, then presses add.
        recommended.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.chk_recomcal_agethi).performClick();
        fragment(activity, RecommendedCalendarFragment.class).getView().findViewById(R.id.add_crop_imgbtn).performClick();
        // Adding reloads the calendars; the wait ends when that reload is done.
        TestSupport.idleUntil(() -> !activity.mSwipeRefreshLayout.isRefreshing());

        assertEquals(Arrays.asList(101), subscribedIds(activity));
        // After subscribing, the screen returns to the subscribed tab.
        assertEquals(0, activity.mViewPager.getCurrentItem());
        assertTrue(sServer.user(mUserId).subscriptions().contains(101));
    }

    @Test
    public void unsubscribingRemovesTheCalendar() {
        // Two subscriptions, so one remains after the delete.
        TestSupport.subscribe(101, 202);
        MainActivity activity = start();
        List<Integer> before = subscribedIds(activity);
        assertEquals(2, before.size());

        // The delete icon of the first row opens a confirmation dialog, and yes confirms it.
        subscribedList(activity).findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.img_subcal_delcal).performClick();
        Dialog confirmation = ShadowDialog.getLatestDialog();
        confirmation.findViewById(R.id.custom_dialog_yes_btn).performClick();
        TestSupport.idleUntil(() -> !activity.mSwipeRefreshLayout.isRefreshing());

        // Whichever calendar was listed first is the one removed.
        int removed = before.get(0);
        assertEquals(Arrays.asList(before.get(1)), subscribedIds(activity));
        assertFalse(sServer.user(mUserId).subscriptions().contains(removed));
        // The stored rows must no longer hold the removed variation either.
        for (CalendarModal.Subscribed stored : new CalendarDBModal().getSubscribeCalendars(mContext)) {
            assertTrue(stored.getCalendarVariationId() != removed);
        }
    }

    @Test
    public void recommendedRowsShowTheirOwnBoxesWhenRebound() {
        MainActivity activity = start();
        activity.mViewPager.setCurrentItem(1);
        RecommendedCalendarAdapter adapter = (RecommendedCalendarAdapter) recommendedList(activity).getAdapter();
        RecommendedCalendarAdapter.RecommendedCalendarViewHolder wheat =
                (RecommendedCalendarAdapter.RecommendedCalendarViewHolder) recommendedList(activity).findViewHolderForAdapterPosition(0);
        // Ticks Ageeti on the wheat row.
        wheat.mAgethi_chk.performClick();

        // Scrolled off and back: the ticked Ageeti wheat stays ticked
        adapter.onBindViewHolder(wheat, 0);
        // The tick is restored from the adapter's own state, not left over in the view.
        assertTrue(wheat.mAgethi_chk.isChecked());
        // The holder then shows a calendar with two variations: cotton without its Ageeti
        List<CalendarModal.Recommended> rows = ReflectionHelpers.getField(adapter, "mRecommendedArrayList");
        // The list is read by reflection; removing cotton's first variation leaves it with two.
        rows.get(1).getCalendarVariations().remove(0);
        // Rebinding the same holder to cotton must clear the tick shown for wheat.
        adapter.onBindViewHolder(wheat, 1);
        assertFalse(wheat.mAgethi_chk.isChecked());
    }

    @Test
    public void subscribedRowsShowTheirOwnStageWhenRebound() {
        // Ageeti wheat completed, Standard wheat with one pending activity, Standard cotton with two
        TestSupport.subscribe(101, 103, 203);
        // All eight activities of Ageeti wheat are marked done, which completes it.
        TestSupport.markDone(101, 1001, 1002, 1003, 1004, 1005, 1006, 1007, 1008);
        TestSupport.markDone(103, 1001);
        MainActivity activity = start();
        assertEquals(Arrays.asList(101, 103, 203), subscribedIds(activity));
        RecyclerView list = subscribedList(activity);
        SubscribeCalendarAdapter adapter = (SubscribeCalendarAdapter) list.getAdapter();

        // The completed calendar's holder rebound to cotton must show the stage date, logo and
        // pending section again and drop the end drawable, which is index 2 of
        // getCompoundDrawables.
        SubscribeCalendarAdapter.SubscribeCalendarViewHolder completed = (SubscribeCalendarAdapter.SubscribeCalendarViewHolder) list.findViewHolderForAdapterPosition(0);
        adapter.onBindViewHolder(completed, 2);
        assertEquals(View.VISIBLE, completed.mStageDate_txtv.getVisibility());
        assertEquals(View.VISIBLE, completed.mStageLogo_imgv.getVisibility());
        assertEquals(View.VISIBLE, completed.mPendingActivities_rl.getVisibility());
        assertNull(completed.mStageTitle_txtv.getCompoundDrawables()[2]);

        SubscribeCalendarAdapter.SubscribeCalendarViewHolder onePending = (SubscribeCalendarAdapter.SubscribeCalendarViewHolder) list.findViewHolderForAdapterPosition(1);
        // The holder of Standard wheat, with one pending activity, rebound to cotton, with two,
        // must show the second activity's layout.
        adapter.onBindViewHolder(onePending, 2);
        assertEquals(View.VISIBLE, onePending.mLinearLayout_activity2.getVisibility());
    }

    @Test
    public void aLoadCancelledByLeavingTheScreenIsSentAgainOnReturn() {
        MainActivity activity = start();

        activity.onRefresh();
        // Pauses and resumes while the reload started by onRefresh is still out; the wait passes
        // only if that load still completes.
        mController.pause().resume();

        TestSupport.idleUntil(() -> !activity.mSwipeRefreshLayout.isRefreshing());
    }

    @Test
    public void subscribingNothingShowsTheValidationMessage() {
        MainActivity activity = start();
        activity.mViewPager.setCurrentItem(1);

        // Add is pressed with nothing ticked.
        fragment(activity, RecommendedCalendarFragment.class).getView().findViewById(R.id.add_crop_imgbtn).performClick();
        // One pass of the main looper is enough to show the snackbar, since no request is sent.
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(snackbarTexts(activity.getWindow().getDecorView()).contains(activity.getString(R.string.btnaddcal_validate)));
        // Nothing reached the server.
        assertTrue(sServer.user(mUserId).subscriptions().isEmpty());
    }

    @Test
    public void choosingANarrationLanguageChangesThePreference() {
        MainActivity activity = start();
        // Urdu is the checked narration for a new user.
        assertTrue(activity.mNarrationUrdu_rbtn.isChecked());

        // Opens the drawer, then picks Punjabi.
        activity.mDrawerNavigation_imgbtn.performClick();
        activity.mNarrationPunjabi_rbtn.performClick();

        // The choice is stored as "pa" under narration_language.
        assertEquals("pa", SharedPref.getInstance(mContext).getStringPref("narration_language", ""));
    }

    @Test
    public void offlineTheSubscribedCalendarsComeFromTheDatabase() {
        TestSupport.subscribe(202);
        // Started online once, so the subscribed calendar is stored in the database.
        start();
        // The first screen is closed before mController is replaced, because the After method
        // closes only the current one.
        mController.pause().stop().destroy();
        ConnectivityManager connectivity = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(connectivity).setActiveNetworkInfo(null);

        mController = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity activity = mController.get();

        // The list is read at once, with no wait: offline, the screen fills it from the database
        // and does not start a refresh.
        assertEquals(Arrays.asList(202), subscribedIds(activity));
        assertFalse(activity.mSwipeRefreshLayout.isRefreshing());
    }
}
