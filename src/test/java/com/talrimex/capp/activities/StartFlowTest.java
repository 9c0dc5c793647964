/*
 * Drives SplashActivity from launch, through the answer to its sign-in request, to the screen it
 * starts next, and checks the users and subscriptions the CalendarServer recorded on the way.
 * Every activity is built through start, which keeps its controller so closeActivities can tear it
 * down after the test. setUp clears SharedPref's cached instance and all database tables, so no
 * test sees another's saved state. Waiting goes through await, which moves the main looper clock
 * on in 20 ms steps until a condition holds. The AddCalendarActivity tests go through addCalendar,
 * which waits for the crops adapter and lays the window out so that row holders exist to click.
 */
package com.talrimex.capp.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.onesignal.OneSignal;
import com.talrimex.capp.TestSupport;
import com.talrimex.capp.adapter.AddCalendarAdapter;
import com.talrimex.capp.adapter.SharedStageFragmentAdapter;
import com.talrimex.capp.adapter.ViewPagerAdapter;
import com.talrimex.capp.common.DBManager;
import com.talrimex.capp.common.SharedPref;
import com.talrimex.capp.common.Utility;
import com.talrimex.capp.cropcalendar.R;
import com.talrimex.capp.model.CropWiseCalendarModal;
import com.talrimex.capp.model.NotificationModel;
import com.talrimex.capp.model.ShareDataModel;
import com.talrimex.capp.stub.CalendarServer;

import java.net.URLEncoder;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

/**
 * The launch from SplashActivity to the next screen against the server stand-in, with the
 * onboarding app's sign-in answered as that app does, and AddCalendarActivity where a new user
 * lands.
 */
@RunWith(RobolectricTestRunner.class)
public class StartFlowTest {

    /**
     * Static, so the counter runs on across tests in this process and hands out 80001, 80002 and
     * so on. The tests that take an id from it never register it first, so the splash has to
     * register that user itself.
     */
    private static final AtomicInteger NEXT_USER = new AtomicInteger(80001);

    /**
     * Tests read the app's effects from this server through user(id), subscriptions() and
     * refuseNextRegister rather than through the app's own screens.
     */
    private final CalendarServer mServer = TestSupport.startServer();
    /**
     * Filled only by start. The alert test empties it between rounds after closing its
     * controllers, so no controller is paused and destroyed twice.
     */
    private final List<ActivityController<?>> mControllers = new ArrayList<>();
    private Application mApp;

    @Before
    public void setUp() {
        mApp = RuntimeEnvironment.getApplication();
        // SharedPref keeps the first context it is given, and the database helper outlives a test.
        SharedPref.sSharedPref = null;
        // Clearing the tables keeps the subscriptions and notifications one test saved from
        // steering where the next test's splash goes.
        DBManager.getInstance(mApp).deleteAllTablesData();
    }

    @After
    public void closeActivities() {
        // Each controller runs pause, stop and destroy in the order it was started. The list holds
        // only controllers that are still resumed, which that chain needs.
        for (ActivityController<?> controller : mControllers) {
            controller.pause().stop().destroy();
        }
    }

    @Test
    public void newUserSignsInRegistersAndLandsInAddCalendar() throws Exception {
        // Without the onboarding app installed first, the splash asks for the store page instead
        // of sign-in; the test without the app shows that path.
        TestSupport.installOnboardingApp();
        // The id comes from the counter rather than from registerUser, so the server has no such
        // user and the splash must register it. The assertion after nextScreen shows that
        // registration happened.
        String userId = String.valueOf(NEXT_USER.getAndIncrement());
        SplashActivity splash = launch(null);

        answerSignIn(splash, Activity.RESULT_OK, TestSupport.signedIn(userId));

        Intent next = nextScreen(splash);
        assertEquals(AddCalendarActivity.class.getName(), next.getComponent().getClassName());
        assertNotNull(mServer.user(userId));
        // The stored (encrypted) token is the one the server gave: the crops list loads with it.
        AddCalendarActivity addCalendar = start(AddCalendarActivity.class, next);
        // The adapter is set only once the crops list has loaded, so this wait stands for a
        // successful authorised request.
        TestSupport.idleUntil(() -> addCalendar.mRecyclerView.getAdapter() != null);
    }

    @Test
    public void registeredUserWithCropsLandsInMainActivity() throws Exception {
        TestSupport.installOnboardingApp();
        String userId = TestSupport.registerUser();
        // A user with subscription 103 goes to MainActivity, while the first test's user has none
        // and lands in AddCalendarActivity.
        TestSupport.subscribe(103);
        SplashActivity splash = launch(null);

        answerSignIn(splash, Activity.RESULT_OK, TestSupport.signedIn(userId));

        assertEquals(MainActivity.class.getName(), nextScreen(splash).getComponent().getClassName());
    }

    @Test
    public void pendingAndCriticalAlertsOpenedWhileTheAppIsClosedReachTheNotificationsList() throws Exception {
        TestSupport.installOnboardingApp();
        String userId = TestSupport.registerUser();
        TestSupport.subscribe(103);
        // A weather alert came earlier and is still unread.
        OneSignal.handlePush(mApp, new JSONObject().put("tag", "situation_alert").put("type", "situation_alert").put("titleUr", "شدید بارش"), 21);

        for (String type : List.of("pending_alert", "critical_alert")) {
            // Each round starts with no open activities and no queued starts. The intent read
            // after openNotification is then the one the notification fired, not a start left over
            // from the previous round.
            closeActivities();
            mControllers.clear();
            shadowOf(mApp).clearNextStartedActivities();
            OneSignal.openNotification(mApp, new JSONObject().put("tag", type).put("type", type), 31);
            Intent opened = shadowOf(mApp).getNextStartedActivity();
            // An opened notification always starts at SplashActivity, which signs in again before
            // routing to the list with the alert type as its "type" extra.
            assertEquals(SplashActivity.class.getName(), opened.getComponent().getClassName());
            SplashActivity splash = start(SplashActivity.class, opened);
            answerSignIn(splash, Activity.RESULT_OK, TestSupport.signedIn(userId));

            Intent list = nextScreen(splash);
            assertEquals(NotificationsListActivity.class.getName(), list.getComponent().getClassName());
            assertEquals(type, list.getStringExtra("type"));
            start(NotificationsListActivity.class, list);
            // ShadowDialog keeps the latest dialog shown in the test, so null means no dialog
            // appeared in either round.
            assertNull(ShadowDialog.getLatestDialog());
        }
        // The ordering argument " asc" and the type are passed as the app's query expects them.
        assertEquals(1, NotificationModel.getSituationNotificationsListUnSeen(mApp, " asc", "situation_alert").size());
    }

    @Test
    public void withoutTheOnboardingAppConnectOpensTheStoreAndSignsInWhenItReturns() {
        // The onboarding app is not installed here, so the first request for a result is the store
        // page (code 12) rather than sign-in (code 11).
        SplashActivity splash = launch(null);

        ShadowActivity.IntentForResult store = nextForResult(splash);
        assertEquals(12, store.requestCode);
        assertEquals("market://details?id=" + TestSupport.ONBOARDING, store.intent.getDataString());
        TestSupport.installOnboardingApp();
        // The store visit comes back CANCELED, yet the splash moves on to sign-in because the app
        // is now installed. The result code of the store visit does not decide the next step.
        shadowOf(splash).receiveResult(store.intent, Activity.RESULT_CANCELED, null);

        ShadowActivity.IntentForResult signIn = nextForResult(splash);
        assertEquals(11, signIn.requestCode);
        assertEquals(new ComponentName(TestSupport.ONBOARDING, TestSupport.ONBOARDING + ".Splash"), signIn.intent.getComponent());
    }

    @Test
    public void refusedSignInShowsItsMessageAndAsksForItAgain() {
        TestSupport.installOnboardingApp();
        SplashActivity splash = launch(null);

        // A CANCELED result with no data is how a refused sign-in arrives.
        answerSignIn(splash, Activity.RESULT_CANCELED, null);

        await(() -> shows(splash.getWindow().getDecorView(), "Verification Failed"));
        // After the message shows, one more second of clock lets the delayed retry run. A new
        // sign-in request is expected, with no other screen started and the splash still open.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(11, nextForResult(splash).requestCode);
        assertNull(shadowOf(splash).getNextStartedActivity());
        assertFalse(splash.isFinishing());
    }

    @Test
    public void refusedRegistrationIsTriedAgain() throws Exception {
        TestSupport.installOnboardingApp();
        String userId = String.valueOf(NEXT_USER.getAndIncrement());
        // Only the next register call is refused. The user exists on the server afterwards only if
        // the splash registers again after the refusal.
        mServer.refuseNextRegister("Try again later");
        SplashActivity splash = launch(null);

        answerSignIn(splash, Activity.RESULT_OK, TestSupport.signedIn(userId));

        assertEquals(AddCalendarActivity.class.getName(), nextScreen(splash).getComponent().getClassName());
        assertNotNull(mServer.user(userId));
    }

    @Test
    public void rootedDeviceStopsAtTheDialog() {
        // With test-keys among the build tags, the splash shows its rooted dialog and goes no
        // further.
        ShadowBuild.setTags("release-keys,test-keys");
        SplashActivity splash = launch(null);

        // One second of main-looper time lets the delayed splash steps run, so the dialog is up by
        // the time it is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));

        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof AlertDialog && dialog.isShowing());
        // A dialog that cannot be cancelled cannot be dismissed, and the splash starts no next
        // activity, so the launch stops at this point.
        assertFalse(shadowOf(dialog).isCancelable());
        assertTrue(shows(dialog.getWindow().getDecorView(), splash.getString(R.string.rooted_message)));
        assertNull(shadowOf(splash).getNextStartedActivity());
    }

    @Test
    public void deepLinkOpensTheSharedCalendarWithItsStagesAndVideos() throws Exception {
        // As a calendar row's share builds it.
        String link = "https://" + Utility.getInstance().toJSON(new ShareDataModel("103", "3", "Standard", "1001", "1"));
        SplashActivity splash = launch(Uri.parse("https://calendar-service.example/?link=" + URLEncoder.encode(link, "UTF-8")));

        Intent shared = nextScreen(splash);
        assertEquals(SharedCalendarDetailActivity.class.getName(), shared.getComponent().getClassName());
        // The numeric fields arrive as int extras, but the timeline id "3" stays a string extra.
        assertEquals(103, shared.getIntExtra("calendarid", 0));
        assertEquals(1001, shared.getIntExtra("activityid", 0));
        assertEquals(1, shared.getIntExtra("stageindex", 0));
        assertEquals("3", shared.getStringExtra("calendartimelineid"));
        assertEquals("Standard", shared.getStringExtra("calendartimeline"));
        // The shared calendar is the only screen started, so the deep link skips the normal
        // sign-in routing.
        assertNull(shadowOf(splash).getNextStartedActivity());

        SharedCalendarDetailActivity detail = start(SharedCalendarDetailActivity.class, shared);
        // CalendarDetailActivityTest.rows returns the list on page 3 of the pager, or null until
        // that page exists. Rows can be clicked only once that list has children.
        await(() -> CalendarDetailActivityTest.rows(detail.mViewPager, 3) != null && CalendarDetailActivityTest.rows(detail.mViewPager, 3).getChildCount() > 0);
        assertEquals(4, detail.mTabLayout.getTabCount());
        List<String> headings = new ArrayList<>();
        // Each page's fragment view gives its calendar_title_txtv text. The four headings are
        // compared in pager order.
        for (int position = 0; position < 4; position++) {
            View page = ((ViewPagerAdapter) detail.mViewPager.getAdapter()).getItem(position).getView();
            headings.add(((TextView) page.findViewById(R.id.calendar_title_txtv)).getText().toString());
        }
        assertEquals(List.of("کٹائی", "بڑھوتری", "بوائی", "زمین کی تیاری"), headings);

        ((SharedStageFragmentAdapter.DetailCalendarRecyclerView) CalendarDetailActivityTest.rows(detail.mViewPager, 3).findViewHolderForAdapterPosition(0))
                .mWatchVideo_imgv.performClick();
        Intent video = shadowOf(detail).getNextStartedActivity();
        assertEquals(WatchVideoActivity.class.getName(), video.getComponent().getClassName());
        assertEquals(TestSupport.startServer().mediaUrl("video/ur/1001.mp4"), video.getStringExtra("url"));
    }

    @Test
    public void subscribingReachesTheServerAndOpensMainActivity() {
        // The user object is taken before subscribing, and its subscriptions() are read after the
        // activity finishes.
        CalendarServer.User user = mServer.user(TestSupport.registerUser());
        AddCalendarActivity activity = addCalendar();

        // The wheat row's Standard variation (103).
        ((AddCalendarAdapter.CalendarRecyclerViewHolder) activity.mRecyclerView.findViewHolderForAdapterPosition(0))
                .mIdeal_chk.performClick();
        // The add button sends the ticked variation. The activity finishes once the server has
        // answered and it has started MainActivity.
        activity.mAddCrop_imgbtn.performClick();
        TestSupport.idleUntil(activity::isFinishing);

        assertEquals(Collections.singleton(103), user.subscriptions());
        assertEquals(MainActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void requestsCancelledByLeavingTheScreenAreSentAgainOnReturn() {
        CalendarServer.User user = mServer.user(TestSupport.registerUser());
        AddCalendarActivity activity = addCalendar();
        // addCalendar is the only start in this test, so index 0 is the AddCalendarActivity's
        // controller.
        ActivityController<?> controller = mControllers.get(0);

        // The user leaves while the list reloads, and comes back
        activity.onRefresh();
        // Pausing while the reload request is out and then resuming must make the request go out
        // again. Otherwise the refresh spinner never stops and this wait never ends.
        controller.pause().resume();
        TestSupport.idleUntil(() -> !activity.mSwipeRefreshLayout.isRefreshing());

        // and again while Standard wheat (103) is being subscribed
        ((AddCalendarAdapter.CalendarRecyclerViewHolder) activity.mRecyclerView.findViewHolderForAdapterPosition(0))
                .mIdeal_chk.performClick();
        activity.mAddCrop_imgbtn.performClick();
        // The same leave-and-return while the subscribe request is out. The activity finishes only
        // if the subscription is sent again on resume.
        controller.pause().resume();
        TestSupport.idleUntil(activity::isFinishing);
        assertEquals(Collections.singleton(103), user.subscriptions());
    }

    @Test
    public void addCalendarRowsKeepTheAddedVariationAndShowTheirOwnBoxes() {
        TestSupport.registerUser();
        // With 101 subscribed before the screen opens, the wheat row starts with its Ageeti
        // variation already added.
        TestSupport.subscribe(101);
        AddCalendarActivity activity = addCalendar();
        AddCalendarAdapter adapter = (AddCalendarAdapter) activity.mRecyclerView.getAdapter();
        AddCalendarAdapter.CalendarRecyclerViewHolder wheat = (AddCalendarAdapter.CalendarRecyclerViewHolder) activity.mRecyclerView.findViewHolderForAdapterPosition(0);

        // Ageeti wheat (101) is added: unticking add-all leaves it ticked and in the list
        wheat.mAddAll_chk.performClick();
        // The first click ticks add-all and the second unticks it. Unticking must not drop the
        // variation the user already had.
        wheat.mAddAll_chk.performClick();
        assertTrue(wheat.mAgethi_chk.isChecked());
        // Bound again, the row keeps 101 in the list once
        adapter.onBindViewHolder(wheat, 0);
        // A row that added 101 again on each bind would give [101, 101] here.
        assertEquals(List.of(101), adapter.getVariationList());
        // The holder then shows a crop with two variations: cotton without its Ageeti
        List<CropWiseCalendarModal.Calendar> rows = ReflectionHelpers.getField(adapter, "mCropCalendarArrayList");
        rows.get(1).getCalendarVariations().remove(0);
        // Binding the wheat holder to row 1 checks that the holder shows cotton's own boxes: the
        // Ageeti box carries no tick from wheat and stays enabled.
        adapter.onBindViewHolder(wheat, 1);
        assertFalse(wheat.mAgethi_chk.isChecked());
        assertTrue(wheat.mAgethi_chk.isEnabled());
    }

    @Test
    public void subscribingNothingShowsTheValidationMessage() {
        TestSupport.registerUser();
        AddCalendarActivity activity = addCalendar();

        // Nothing is ticked, so the click has no variation to subscribe.
        activity.mAddCrop_imgbtn.performClick();

        // The wait ends only when the validation text is visible in the window. The activity must
        // still be open afterwards.
        await(() -> shows(activity.getWindow().getDecorView(), activity.getString(R.string.btnaddcal_validate)));
        assertFalse(activity.isFinishing());
    }

    /** Starts the launcher activity, with this intent data (a dynamic link) when not null. */
    private SplashActivity launch(Uri data) {
        // The package's launch intent starts SplashActivity. setData(null) leaves the intent
        // without data, so only a non-null argument acts as a dynamic link.
        Intent intent = mApp.getPackageManager().getLaunchIntentForPackage(mApp.getPackageName()).setData(data);
        return start(SplashActivity.class, intent);
    }

    private <T extends Activity> T start(Class<T> type, Intent intent) {
        // setup takes the activity through create, start, postCreate, resume and visible.
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
        mControllers.add(controller);
        return controller.get();
    }

    /** Waits for the splash loop to start the onboarding app's sign-in, and answers it. */
    private void answerSignIn(SplashActivity splash, int resultCode, Intent data) {
        ShadowActivity.IntentForResult signIn = nextForResult(splash);
        // Sign-in is an explicit start of the onboarding package's Splash activity for result code
        // 11.
        assertEquals(new ComponentName(TestSupport.ONBOARDING, TestSupport.ONBOARDING + ".Splash"), signIn.intent.getComponent());
        assertEquals(11, signIn.requestCode);
        // receiveResult hands the answer to the splash's onActivityResult as if the onboarding app
        // had returned it.
        shadowOf(splash).receiveResult(signIn.intent, resultCode, data);
    }

    /** The next activity started for a result. */
    private static ShadowActivity.IntentForResult nextForResult(Activity activity) {
        ShadowActivity.IntentForResult[] next = new ShadowActivity.IntentForResult[1];
        // The lambda cannot assign a local variable, so the found request is kept in a one-element
        // array.
        await(() -> (next[0] = shadowOf(activity).getNextStartedActivityForResult()) != null);
        // Robolectric lists the start among the plain starts too.
        shadowOf(activity).getNextStartedActivity();
        return next[0];
    }

    /** The next activity the activity starts. */
    private static Intent nextScreen(Activity activity) {
        Intent[] next = new Intent[1];
        // Same one-element array, so the intent the wait found is the one returned.
        await(() -> (next[0] = shadowOf(activity).getNextStartedActivity()) != null);
        return next[0];
    }

    /** Idles the main looper, moving its clock on (the splash loop posts itself delayed), until done. */
    private static void await(BooleanSupplier done) {
        TestSupport.idleUntil(() -> {
            // Checking after each 20 ms step means the clock never runs more than 20 ms past the
            // step where done first holds.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            return done.getAsBoolean();
        });
    }

    /**
     * A depth-first search of the view tree for a TextView whose text equals text exactly. isShown
     * also requires the view and its ancestors to be visible.
     */
    private static boolean shows(View view, String text) {
        if (view instanceof TextView && view.isShown() && text.equals(((TextView) view).getText().toString())) {
            return true;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (shows(((ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    /** AddCalendarActivity with the crops list loaded and laid out, so that its rows can be clicked. */
    private AddCalendarActivity addCalendar() {
        AddCalendarActivity activity = start(AddCalendarActivity.class, new Intent(mApp, AddCalendarActivity.class));
        TestSupport.idleUntil(() -> activity.mRecyclerView.getAdapter() != null);
        View root = activity.getWindow().getDecorView();
        // Measuring and laying out the decor view at 1080 by 1920 makes the RecyclerView create
        // holders. Without this, findViewHolderForAdapterPosition returns null and the rows cannot
        // be clicked.
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
        return activity;
    }
}
