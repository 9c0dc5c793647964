/*
 * Shows stored notifications in two tabs, emergency and situational, inside a view pager, and
 * reacts to notification taps, launch intents and event-bus messages. BaseActivity.onCreate fixes
 * the start-up order: setupViews wires the toolbar and pager, then initData reads the access
 * token, logs the screen load and builds the pager adapter, then handleIntent acts on the
 * launching intent. While in the foreground the activity is Utility's notification listener;
 * between onStart and onStop it is registered with EventBus. It stays registered for app-update
 * callbacks until destroyed and finishes itself when a forced close is announced.
 */
package com.talrimex.capp.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.valvilix.capp_sdk.SdkInitializer;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.onesignal.R;
import com.talrimex.capp.adapter.ViewPagerAdapter;
import com.talrimex.capp.common.AlertDialogClass;
import com.talrimex.capp.common.SharedPref;
import com.talrimex.capp.common.Utility;
import com.talrimex.capp.cropcalendar.Global;
import com.talrimex.capp.enums.NotificationType;
import com.talrimex.capp.fragments.EmergencyNotificationFragment;
import com.talrimex.capp.fragments.SituationNotificationFragment;
import com.talrimex.capp.interfaces.NewUpdateListener;
import com.talrimex.capp.interfaces.NotificationListener;
import com.talrimex.capp.interfaces.eventbus.NotificationEvent;
import com.talrimex.capp.model.NotificationModel;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class NotificationsListActivity extends BaseActivity implements ViewPager.OnPageChangeListener, NewUpdateListener, NotificationListener {

    public static final String TAG = "NotificationsListActivity";

    @BindView(R.id.toolbar)
    Toolbar mToolBar;

    @BindView(com.talrimex.capp.cropcalendar.R.id.notification_tablayout)
    TabLayout notification_tablayout;
    @BindView(com.talrimex.capp.cropcalendar.R.id.viewpager_notification)
    ViewPager viewpager_notification;

    private String mNotificationType = "";
    /**
     * Static, so one value is shared by every instance; it follows the most recent onStart or
     * onStop.
     */
    public static boolean active;
    /**
     * Set from the launching intent; decides where back navigation goes.
     */
    public boolean mFromNotification;
    private String mGlobalAccessToken;
    private Tracker mTracker;
    private ViewPagerAdapter mViewPagerAdapter;
    /**
     * Set when Utility reports that the installer was opened; each later onResume then checks the
     * installed version.
     */
    private boolean mInstallerOpened = false;
    private boolean mStartTracking = false;
    private boolean mSituationalFrag = false;

    @Override
    protected int getLayoutId() {
        return com.talrimex.capp.cropcalendar.R.layout.activity_notifications_list;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        // The back-arrow listener created earlier in setupViews uses mTracker, so it must be
        // assigned here before any click can reach that listener.
        mTracker = ((Global) getApplication()).getDefaultTracker();

        // context is first assigned here, after setupViews has run; setupViewPager below and the
        // notification handlers depend on it.
        context = this;
        mGlobalAccessToken = SharedPref.getInstance(context)
                .getStringPref("global_access_token", "");

        // Removed only in onDestroy, so update callbacks reach this activity even while it is
        // stopped.
        Utility.getInstance().addNewUpdateListener(this);

        mTracker.setScreenName("Notification List Screen");
        mTracker.send(new HitBuilders.EventBuilder()
                .setCategory("view")
                .setAction("View")
                .setLabel("Notification List Screen loaded")
                .build());

        // The same screen-load event goes to the SDK tracker with the stored token; when no token
        // is stored, the empty default is passed.
        SdkInitializer.getSdkInitializer()
                .track("view",
                        "Notification List Screen",
                        "View",
                        "Notification List Screen loaded",
                        "1",
                        mGlobalAccessToken,
                        null);


        // Built last because tab creation queries notifications through this.context, which is set
        // only a few lines above.
        setupViewPager();
    }

    @Override
    protected void setupViews(Bundle savedInstanceState) {
        if (mToolBar != null) {
            setSupportActionBar(mToolBar);
            getSupportActionBar().setTitle(null);
            // The back arrow logs the click to both trackers and then calls onBackPressed, so it
            // follows the same from-notification rule as the hardware back key.
            mToolBar.setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    SdkInitializer.getSdkInitializer()
                            .track("event",
                                    "Notification List Screen",
                                    "Click",
                                    "Back Button Clicked",
                                    "1",
                                    mGlobalAccessToken,
                                    null);

                    mTracker.setScreenName("Notification List Screen");
                    mTracker.send(new HitBuilders.EventBuilder()
                            .setCategory("event")
                            .setAction("Click")
                            .setLabel("Back Button Clicked")
                            .build());

                    onBackPressed();
                }
            });
        }

        viewpager_notification.addOnPageChangeListener(this);
        // Returning true consumes touches only while the pager has no adapter or no pages, which
        // blocks swiping until tabs exist; once pages exist the pager handles touches itself.
        viewpager_notification.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return (viewpager_notification.getAdapter() == null ||
                        viewpager_notification.getAdapter().getCount() <= 0);
            }
        });

        // A limit of 2 keeps the fragments of both tabs alive, so switching tabs does not recreate
        // them.
        viewpager_notification.setOffscreenPageLimit(2);
        // The adapter is attached later in initData, so the tabs created here are replaced when it
        // is set, and setupTabIcons reapplies the custom views after each rebuild.
        notification_tablayout.setupWithViewPager(viewpager_notification);
    }

    @Override
    protected void handleIntent() {
        mFromNotification = getIntent().getBooleanExtra("from_notification", false);
        mNotificationType = getIntent().getStringExtra("type");
        int notificationId = getIntent().getIntExtra("notification_id", 0);

        // Example: from_notification true with type "pending_alert" selects the emergency tab
        // (index 0) and posts a sticky PENDING_ALERT event, which EventBus keeps for subscribers
        // that register later.
        if (mFromNotification && mNotificationType.equalsIgnoreCase("situation_alert")) {
            // Situation alerts open a dialog for the notification instead of switching tabs; the
            // id is 0 when the extra is absent.
            AlertDialogClass.showDialog(this, notificationId);
        } else if (mFromNotification && mNotificationType.equalsIgnoreCase("pending_alert")) {
            viewpager_notification.setCurrentItem(0);
            EventBus.getDefault().postSticky(new NotificationEvent(NotificationType.PENDING_ALERT));
        } else if (mFromNotification && mNotificationType.equalsIgnoreCase("critical_alert")) {
            viewpager_notification.setCurrentItem(0);
            EventBus.getDefault().postSticky(new NotificationEvent(NotificationType.CRITICAL_ALERT));
        }
    }

    @Override
    public void onOpenNotification(int notificationId) {
        // When no stored notification matches the id, nothing happens; otherwise it is marked
        // read, saved, and its calendar data is passed as extras to CalendarDetailActivity.
        NotificationModel notification = NotificationModel.getNotification(context, "notification_id", notificationId);
        if (notification != null) {
            notification.setIsRead(true);
            notification.updateNotification(context);
            Intent intent = new Intent(context, CalendarDetailActivity.class);
            intent.putExtra("calendarid", notification.getNotificationDataModel().getCalendarId());
            intent.putExtra("activityid", notification.getNotificationDataModel().getActivityId());
            // The stage index is stored as text and converted here; a non-numeric value throws
            // NumberFormatException before the detail screen starts.
            intent.putExtra("stageindex", Integer.parseInt(notification.getNotificationDataModel().getStageIndex()));
            intent.putExtra("calendartimeline", notification.getNotificationDataModel().getCalendarTimeline());
            intent.putExtra("calendartimelineid", notification.getNotificationDataModel().getCalendarTimelineId());
            intent.putExtra("pactivity", 0);
            startActivity(intent);

        }

    }

    @Override
    public void onOpenNotification(int notificationId, NotificationType notificationType) {
        // CALENDER_ALERT posts a non-sticky event and rebuilds both tabs so their badge counts are
        // recomputed; PENDING_ALERT and CRITICAL_ALERT are handled the same way as in
        // handleIntent.
        if (notificationType == NotificationType.SATATIONAL_ALERT) {
            AlertDialogClass.showDialog(this, notificationId);
        } else if (notificationType == NotificationType.CALENDER_ALERT) {
            EventBus.getDefault().post(new NotificationEvent(NotificationType.CALENDER_ALERT));
            setupViewPager();
        } else if (notificationType == NotificationType.PENDING_ALERT) {
            viewpager_notification.setCurrentItem(0);
            EventBus.getDefault().postSticky(new NotificationEvent(NotificationType.PENDING_ALERT));
        } else if (notificationType == NotificationType.CRITICAL_ALERT) {
            viewpager_notification.setCurrentItem(0);
            EventBus.getDefault().postSticky(new NotificationEvent(NotificationType.CRITICAL_ALERT));
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Held only between onResume and onPause, so notification taps are routed here only while
        // this screen is in the foreground.
        Utility.getInstance().addNotificationListener(this);
        // A non-sticky post reaches only subscribers registered at that moment; this activity
        // registered in onStart, which runs before onResume.
        EventBus.getDefault().post(new NotificationEvent(NotificationType.CALENDER_ALERT));
        // mInstallerOpened is never reset, so once the installer has been opened every later
        // resume repeats the version check.
        if (mInstallerOpened) {
            checkAppVersion();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        Utility.getInstance().removeNotificationListener(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        Utility.getInstance().removeNewUpdateListener(this);
    }

    private void checkAppVersion() {
        // -1 is used when no latest version has been stored; the outcome then depends on how
        // Utility.isAppUpdated treats it.
        long latestVersionCode = SharedPref.getInstance(context).getLongPref("apk_version", -1L);
        boolean isUpdated = Utility.getInstance().isAppUpdated(context, latestVersionCode);
        if (!isUpdated) {
            // When the installed app is not the latest, Utility is asked to close activities; this
            // one responds in forceCloseActivity by finishing.
            Utility.getInstance().notifyForceCloseActivities();
        }
    }

    @Override
    public void installerOpened() {
        mInstallerOpened = true;
    }

    @Override
    public void forceCloseActivity() {
        finish();
    }

    private void setupViewPager() {
        // Every call builds a new adapter, so badge counts are recomputed from stored
        // notifications; emergency is page 0 and situational page 1.
        mStartTracking = false;
        mViewPagerAdapter = new ViewPagerAdapter(getSupportFragmentManager());
        EmergencyNotificationFragment emergencyFragment = EmergencyNotificationFragment.getInstance();
        mViewPagerAdapter.addFrag(emergencyFragment, getString(com.talrimex.capp.cropcalendar.R.string.tab_emergency));

        SituationNotificationFragment situationFragment = SituationNotificationFragment.getInstance();
        mViewPagerAdapter.addFrag(situationFragment, getString(com.talrimex.capp.cropcalendar.R.string.tab_situational));

        // Setting the adapter makes the linked TabLayout rebuild its tabs, which is why
        // setupTabIcons must run after this line.
        viewpager_notification.setAdapter(mViewPagerAdapter);
        setupTabIcons();
        // mSituationalFrag starts false, so a plain rebuild opens on page 1.
        if(mSituationalFrag) {
            viewpager_notification.setCurrentItem(0);
        } else {
            // default set to the situational tab
            viewpager_notification.setCurrentItem(1);
        }

        mStartTracking = true;
    }

    private void setupTabIcons() {
        // getTabAt(0) and getTabAt(1) rely on the adapter holding exactly these two pages in this
        // order.
        notification_tablayout.getTabAt(0).setCustomView(createTabView(this, com.talrimex.capp.cropcalendar.R.drawable.selector_tab_subscribed, getResources().getString(com.talrimex.capp.cropcalendar.R.string.tab_emergency)));
        notification_tablayout.getTabAt(1).setCustomView(createTabView(this, com.talrimex.capp.cropcalendar.R.drawable.selector_tab_recommended, getResources().getString(com.talrimex.capp.cropcalendar.R.string.tab_situational)));

        Utility.getInstance().wrapTabIndicatorToTitle(notification_tablayout, 35, 35);
    }

    private View createTabView(Context context, int drawableRes, String tabTitle) {
        LayoutInflater inflater = LayoutInflater.from(context);
        // Inflated without a parent; the TabLayout attaches the view when it is set as the tab's
        // custom view.
        View tabView = inflater.inflate(com.talrimex.capp.cropcalendar.R.layout.custom_tab_notification, null, false);
        RelativeLayout tab_rl = (RelativeLayout) tabView.findViewById(com.talrimex.capp.cropcalendar.R.id.tab_rl);
        TextView tab_count_view = (TextView) tabView.findViewById(com.talrimex.capp.cropcalendar.R.id.tab_count_view);
        TextView tab_title = (TextView) tabView.findViewById(com.talrimex.capp.cropcalendar.R.id.tab_txtv);

        tab_rl.setLayoutDirection(View.LAYOUT_DIRECTION_LOCALE);
        ArrayList<NotificationModel> notifications = null;
        // The tab is identified by comparing its title with the string resources: the emergency
        // tab counts the list from getNotificationsListByType, while the situational tab counts
        // only "situation_alert" entries.
        if(tabTitle.equalsIgnoreCase(getString(com.talrimex.capp.cropcalendar.R.string.tab_emergency))){
            notifications = NotificationModel.getNotificationsListByType(this.context, " desc");
        } else if(tabTitle.equalsIgnoreCase(getString(com.talrimex.capp.cropcalendar.R.string.tab_situational))) {
            notifications =  NotificationModel.getSituationNotificationsList(this.context, " desc", "situation_alert");
        }
        // Example: three situational notifications show "3" on the badge; zero hides it with
        // INVISIBLE, which keeps its space in the layout.
        if(notifications.size() == 0) {
            tab_count_view.setVisibility(View.INVISIBLE);
        } else {
            tab_count_view.setText(""+notifications.size());
        }

        tab_title.setText(tabTitle);
        return tabView;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }


    @Override
    public void onPageSelected(int position) {

    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    /*
    * Event Bus on Start/on Stop
    * */
    @Override
    public void onStart() {
        super.onStart();
        // Registering in onStart delivers any sticky NotificationEvent posted earlier, such as one
        // from handleIntent, and unregistering in onStop stops events while hidden.
        active = true;
        EventBus.getDefault().register(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        active = false;
        EventBus.getDefault().unregister(this);
    }


    @Override
    public void onBackPressed() {
        // When the screen was opened from a notification, MainActivity is launched, with its
        // screen view logged by launchActivity, before the usual back handling; otherwise the
        // activity finishes.
        if (mFromNotification) {
            launchActivity(MainActivity.class);
        } else {
            finish();
        }
        super.onBackPressed();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(NotificationEvent event) {
        // Rebuilds the adapter so counts are fresh, then moves to the emergency tab instead of the
        // default page 1 that setupViewPager chose.
        if (event.notificationType == NotificationType.REFRESH_NOTIFICATION_TAB) {
            setupViewPager();
            viewpager_notification.setCurrentItem(0);
        }
    }
}
