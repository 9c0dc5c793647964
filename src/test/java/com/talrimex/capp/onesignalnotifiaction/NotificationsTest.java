/*
 * Drives the app's push handling end to end under Robolectric. Each test hands a JSON payload and
 * a notification id to OneSignal.handlePush, which delivers it, or to OneSignal.openNotification,
 * which taps it. It then checks the system notification manager, the rows NotificationModel reads
 * from the database, the SharedPref counters and the NotificationsListActivity screens. setUp
 * wipes the tables and registers a user before every test, and each activity opened through
 * openList is kept so closeActivities can tear it down afterwards. Work that finishes later, such
 * as pager pages, list loads and server fetches, is waited out with TestSupport.idleUntil polling
 * a condition rather than fixed delays.
 */
package com.talrimex.capp.onesignalnotifiaction;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.onesignal.OneSignal;
import com.talrimex.capp.TestSupport;
import com.talrimex.capp.activities.CalendarDetailActivity;
import com.talrimex.capp.activities.NotificationsListActivity;
import com.talrimex.capp.adapter.ViewPagerAdapter;
import com.talrimex.capp.common.AlertDialogClass;
import com.talrimex.capp.common.DBManager;
import com.talrimex.capp.common.DownloadService;
import com.talrimex.capp.common.SharedPref;
import com.talrimex.capp.fragments.EmergencyNotificationFragment;
import com.talrimex.capp.cropcalendar.R;
import com.talrimex.capp.model.NotificationModel;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import org.json.JSONException;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

/**
 * Pushes delivered and opened through the OneSignal stand-in, as its service would, to the handlers
 * Global registers; then the notifications list and the situation-alert dialog.
 */
@RunWith(RobolectricTestRunner.class)
public class NotificationsTest {

    static {
        // Runs once when the class loads, so the server is up before setUp or the payload builders
        // ask it for URLs.
        TestSupport.startServer();
    }

    private Application mApp;
    /**
     * Holds the controllers openList creates, in creation order; the leave-and-return test relies
     * on index 0 being the one list it opened.
     */
    private final List<ActivityController<?>> mControllers = new ArrayList<>();

    @Before
    public void setUp() {
        mApp = RuntimeEnvironment.getApplication();
        // The database helper outlives a test; nothing of an earlier one may show.
        DBManager.getInstance(mApp).deleteAllTablesData();
        // Registration follows the wipe in every test; forceResetClearsTheStoredData later checks
        // that a reset push empties GLOBAL_USER_ID again.
        TestSupport.registerUser();
    }

    @After
    public void closeActivities() {
        for (ActivityController<?> controller : mControllers) {
            // Takes each activity through pause, stop and destroy so the next test does not start
            // with a still-resumed screen.
            controller.pause().stop().destroy();
        }
    }

    /** A calendar alert for Seed selection (stage 2) of the Standard wheat calendar. */
    private static JSONObject calendarAlert() throws JSONException {
        // The type "normal_alert" is what the stored-list query filters on. stageIndex and
        // calendarTimelineId are sent as strings: stageIndex "2" is expected back as the int extra
        // 2, while "3" stays a string extra.
        return new JSONObject().put("tag", "calendar_alert").put("type", "normal_alert")
                .put("calendarId", 103).put("calendarTimelineId", "3").put("calendarTimeline", "Standard")
                .put("stageIndex", "2").put("activityId", 1003)
                .put("activityTitleEn", "Seed selection").put("activityTitleUr", "بیج کا انتخاب")
                .put("imgUrl", media("images/wheat/1003.jpg"));
    }

    private static JSONObject situationAlert() throws JSONException {
        // audioUrl maps a language key to a narration URL; the dialog is expected to use the "ur"
        // entry, together with the Urdu title and description.
        return new JSONObject().put("tag", "situation_alert").put("type", "situation_alert")
                .put("titleEng", "Heavy rain").put("titleUr", "شدید بارش").put("zoneName", "Lahore")
                .put("startDate", "2025-03-10 06:00").put("endDate", "2025-03-12 18:00")
                .put("description", "کٹائی روک دیں").put("imgUrl", media("images/rain.jpg"))
                .put("audioUrl", new JSONObject().put("ur", media("audio/ur/rain.mp3"))
                        .put("pa", media("audio/pa/rain.mp3"))
                        .put("skr", media("audio/skr/rain.mp3")));
    }

    /** A picture or narration the push names, on the server stand-in. */
    private static String media(String path) {
        // Resolves a relative path to a URL on the running server, so image and audio loads in the
        // app reach it.
        return TestSupport.startServer().mediaUrl(path);
    }

    private NotificationsListActivity openList() {
        // setup() takes the activity through create, start and resume, so its pager and tabs exist
        // when this returns.
        ActivityController<NotificationsListActivity> controller =
                Robolectric.buildActivity(NotificationsListActivity.class, new Intent(mApp, NotificationsListActivity.class)).setup();
        mControllers.add(controller);
        return controller.get();
    }

    /** The list of a tab (0 emergency, 1 situational) of the pager as it is now, or null before it exists. */
    private static RecyclerView tabList(NotificationsListActivity activity, int tab) {
        ViewPager pager = activity.findViewById(R.id.viewpager_notification);
        // Each page is a fragment whose getView() stays null until it has built its view, which is
        // why callers poll this through idleUntil.
        View page = ((ViewPagerAdapter) pager.getAdapter()).getItem(tab).getView();
        return page == null ? null : (RecyclerView) page.findViewById(R.id.data_rv);
    }

    private static String tabCount(NotificationsListActivity activity, int tab) {
        TabLayout tabs = activity.findViewById(R.id.notification_tablayout);
        // The count is the text of the tab's custom view, so assertions compare strings such as
        // "1".
        return ((TextView) tabs.getTabAt(tab).getCustomView().findViewById(R.id.tab_count_view)).getText().toString();
    }

    private NotificationManager notificationManager() {
        return (NotificationManager) mApp.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    @Test
    public void aDeliveredCalendarAlertIsStoredCountedAndShownInTheEmergencyTab() throws JSONException {
        // Id 11 both keys the system notification and is stored as the model's notification id.
        OneSignal.handlePush(mApp, calendarAlert(), 11);

        assertNotNull(shadowOf(notificationManager()).getNotification(11));
        // The type argument matches the payload's type field; " asc" is the sort order passed
        // through to the query.
        ArrayList<NotificationModel> stored = NotificationModel.getNotificationsList(mApp, " asc", "normal_alert");
        assertEquals(1, stored.size());
        assertEquals(11, stored.get(0).getNotificationId());
        assertEquals(1003, stored.get(0).getNotificationDataModel().getActivityId());
        assertEquals(1, SharedPref.getInstance(mApp).getIntPref(SharedPref.NOTIFICATIONS_COUNT, 0));

        NotificationsListActivity activity = openList();
        // Waits until the emergency list exists and has bound row 0; otherwise
        // findViewHolderForAdapterPosition below would return null.
        TestSupport.idleUntil(() -> tabList(activity, 0) != null && tabList(activity, 0).findViewHolderForAdapterPosition(0) != null);
        RecyclerView emergency = tabList(activity, 0);
        assertEquals(1, emergency.getAdapter().getItemCount());
        // The row shows the Urdu activity title, not the English one.
        assertEquals("بیج کا انتخاب", ((TextView) emergency.findViewHolderForAdapterPosition(0).itemView
                .findViewById(R.id.title_txtv)).getText().toString());
        assertEquals("1", tabCount(activity, 0));
    }

    @Test
    public void anOpenedSituationAlertShowsInTheDialogAndIsMarkedRead() throws JSONException {
        OneSignal.handlePush(mApp, situationAlert(), 21);
        assertEquals(1, SharedPref.getInstance(mApp).getIntPref(SharedPref.NOTIFICATIONS_COUNT_SITUATION, 0));
        NotificationsListActivity activity = openList();
        assertEquals("1", tabCount(activity, 1));

        // Opening with the same id, 21, as the delivery makes it act on the stored row: that row
        // is marked read, the unseen list empties and the situation counter drops to 0.
        OneSignal.openNotification(mApp, situationAlert(), 21);
        // AlertDialogClass.pager is static and set by the dialog; the view tagged 0 appears only
        // once the first page has been instantiated.
        TestSupport.idleUntil(() -> AlertDialogClass.pager != null && AlertDialogClass.pager.findViewWithTag(0) != null);

        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        View page = AlertDialogClass.pager.findViewWithTag(0);
        assertEquals("شدید بارش", ((TextView) page.findViewById(R.id.title)).getText().toString());
        assertEquals("کٹائی روک دیں", ((TextView) page.findViewById(R.id.tvDescription)).getText().toString());
        assertTrue(NotificationModel.getSituationNotificationsList(mApp, " asc").get(0).getIsRead());
        assertTrue(NotificationModel.getSituationNotificationsListUnSeen(mApp, " asc", "situation_alert").isEmpty());
        // The default is -1, so the check fails if the key is missing rather than passing on a
        // missing value.
        assertEquals(0, SharedPref.getInstance(mApp).getIntPref(SharedPref.NOTIFICATIONS_COUNT_SITUATION, -1));
    }

    @Test
    public void theAlertsNarrationIsPreparedWithoutHoldingTheScreen() throws JSONException {
        OneSignal.handlePush(mApp, situationAlert(), 22);
        openList();
        OneSignal.openNotification(mApp, situationAlert(), 22);
        TestSupport.idleUntil(() -> AlertDialogClass.pager != null && AlertDialogClass.pager.findViewWithTag(0) != null);
        View audio = AlertDialogClass.pager.findViewWithTag(0).findViewById(R.id.btnAudio);
        // The audio button carries its narration URL as its tag, here the "ur" one from the
        // payload.
        assertEquals(media("audio/ur/rain.mp3"), audio.getTag());
        // The narration takes two seconds to buffer.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(media("audio/ur/rain.mp3")), new ShadowMediaPlayer.MediaInfo(60_000, 2_000));
        List<ShadowMediaPlayer> players = new ArrayList<>();
        // Records every MediaPlayer the app creates from here on, so the first one can be
        // inspected after the click.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
        long before = SystemClock.uptimeMillis();

        audio.performClick();

        // A blocking prepare would move Robolectric's clock on by the two-second buffering delay;
        // an unchanged uptime shows the click returned without waiting.
        assertEquals(before, SystemClock.uptimeMillis());
        // Idling two seconds lets the buffering finish and playback begin, so the first player
        // must have reached STARTED.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(ShadowMediaPlayer.State.STARTED, players.get(0).getState());
    }

    @Test
    public void pendingAndCriticalAlertsComeFromTheServerForThisUser() throws JSONException {
        // Standard wheat: land preparation (1001, 1002) is over, sowing (1003, 1004) is due.
        TestSupport.subscribe(103);
        // Pending and critical pushes carry only a count; the items themselves are fetched from
        // the server for calendar 103. Two pending pushes raise the pending counter to 2, while a
        // critical push stores a single row.
        OneSignal.handlePush(mApp, new JSONObject().put("tag", "pending_alert").put("type", "pending_alert").put("count", 2), 31);
        OneSignal.handlePush(mApp, new JSONObject().put("tag", "critical_alert").put("type", "critical_alert").put("count", 2), 32);
        assertEquals(2, SharedPref.getInstance(mApp).getIntPref(SharedPref.NOTIFICATIONS_COUNT_PENDING, 0));
        assertEquals(1, NotificationModel.getCriticalNotificationsList(mApp).size());

        NotificationsListActivity activity = openList();
        // Opening the list consumes both stored markers by fetching from the server; the wait ends
        // once both are gone and the emergency tab shows all four items.
        TestSupport.idleUntil(() -> NotificationModel.getPendingNotificationsList(mApp).isEmpty()
                && NotificationModel.getCriticalNotificationsList(mApp).isEmpty()
                && tabList(activity, 0) != null && tabList(activity, 0).getAdapter() != null
                && tabList(activity, 0).getAdapter().getItemCount() == 4);

        // Sorting makes the comparison independent of arrival order: "critical_alert" sorts before
        // "pending_alert", then by activity id.
        assertEquals(List.of("critical_alert 1001", "critical_alert 1002", "pending_alert 1003", "pending_alert 1004"),
                NotificationModel.getNotificationsListByType(mApp, " asc").stream()
                        .map(n -> n.getType() + " " + n.getNotificationDataModel().getActivityId())
                        .sorted().collect(Collectors.toList()));
        assertEquals("4", tabCount(activity, 0));
    }

    @Test
    public void alertsCancelledByLeavingTheListAreFetchedAgainOnReturn() throws JSONException {
        TestSupport.subscribe(103);
        NotificationsListActivity activity = openList();
        TestSupport.idleUntil(() -> tabList(activity, 0) != null);
        // The push arrives after the first load, so there is a pending fetch for the refresh to
        // start.
        OneSignal.handlePush(mApp, new JSONObject().put("tag", "pending_alert").put("type", "pending_alert").put("count", 2), 31);
        SwipeRefreshLayout spinner = activity.findViewById(R.id.swiperefresh_addcal);

        // The user pulls the list and leaves while it loads, then comes back
        ((SwipeRefreshLayout.OnRefreshListener) activity.getSupportFragmentManager().getFragments().stream()
                .filter(fragment -> fragment instanceof EmergencyNotificationFragment).findFirst().get()).onRefresh();
        // Pausing and resuming the list's own controller mimics leaving during the refresh and
        // coming back.
        mControllers.get(0).pause().resume();

        // Passes only if the resume fetched the alerts again: the spinner stops and no pending
        // marker is left.
        TestSupport.idleUntil(() -> !spinner.isRefreshing() && NotificationModel.getPendingNotificationsList(mApp).isEmpty());
    }

    @Test
    public void openingACalendarAlertReachesCalendarDetailWithItsExtras() throws JSONException {
        OneSignal.handlePush(mApp, calendarAlert(), 41);
        NotificationsListActivity activity = openList();

        OneSignal.openNotification(mApp, calendarAlert(), 41);

        // The open handler's detail intent is recorded against the list activity that was in
        // front.
        Intent detail = shadowOf(activity).getNextStartedActivity();
        assertEquals(CalendarDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(103, detail.getIntExtra("calendarid", 0));
        assertEquals(1003, detail.getIntExtra("activityid", 0));
        // The string stageIndex "2" from the payload arrives as an int extra, while the timeline
        // id stays a string.
        assertEquals(2, detail.getIntExtra("stageindex", 0));
        assertEquals("Standard", detail.getStringExtra("calendartimeline"));
        assertEquals("3", detail.getStringExtra("calendartimelineid"));
        // Looks the row up by its notification_id column; opening the notification marked it read.
        assertTrue(NotificationModel.getNotification(mApp, "notification_id", 41).getIsRead());
    }

    @Test
    public void forceResetClearsTheStoredData() throws JSONException {
        OneSignal.handlePush(mApp, calendarAlert(), 51);
        OneSignal.handlePush(mApp, situationAlert(), 52);

        // A force_reset push carries only its tag.
        OneSignal.handlePush(mApp, new JSONObject().put("tag", "force_reset"), 53);

        // A reset posts no system notification of its own.
        assertNull(shadowOf(notificationManager()).getNotification(53));
        assertEquals("", SharedPref.getInstance(mApp).getStringPref(SharedPref.GLOBAL_USER_ID, ""));
        assertEquals(0, SharedPref.getInstance(mApp).getIntPref(SharedPref.NOTIFICATIONS_COUNT, 0));
        assertTrue(NotificationModel.getNotificationsList(mApp, " asc").isEmpty());
        assertTrue(NotificationModel.getSituationNotificationsList(mApp, " asc").isEmpty());
    }

    @Test
    public void anAutoUpdateWithAnOlderOrEqualVersionChangesNothing() throws JSONException {
        // The app is 1.0.0.
        for (String version : new String[]{"1.0.0", "0.9.0"}) {
            // The same id, 61, is reused for the equal and the older version; neither may post,
            // store or download anything.
            OneSignal.handlePush(mApp, new JSONObject().put("tag", "auto_update").put("app_name", "Crop Calendar")
                    .put("app_version", version).put("app_link", "https://launcher-service.example/apk/crop_calendar.apk"), 61);
        }

        assertNull(shadowOf(notificationManager()).getNotification(61));
        // Defaults of -1 and null mean these keys must never have been written.
        assertEquals(-1L, SharedPref.getInstance(mApp).getLongPref("apk_version", -1L));
        assertNull(SharedPref.getInstance(mApp).getStringPref("apk_url", null));
        // No download starts (the SDK's own sync service may, from its background track).
        for (Intent started = shadowOf(mApp).getNextStartedService(); started != null; started = shadowOf(mApp).getNextStartedService()) {
            // Drains every started service and requires that none of them is the download service.
            assertNotEquals(DownloadService.class.getName(), started.getComponent().getClassName());
        }
    }
}
