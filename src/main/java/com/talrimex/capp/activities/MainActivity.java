/*
 * Shows the home screen's two calendar lists, subscribed and recommended, in a tabbed ViewPager.
 * It loads them with a GET through volleyClient. On success the subscribed list is mirrored into
 * CalendarDBModal and setupViewPager builds a fresh adapter. When offline or on a server error,
 * the tabs are filled from the database instead. Subscribe, unsubscribe, retry, pull-to-refresh
 * and the return from CalendarDetailActivity all end in another load. mSelectedTab is shared
 * across these paths so each rebuild reopens the right tab. Listeners are registered and removed
 * in matching lifecycle pairs, and onPause/onResume use mRequestCancelled to redo a load that was
 * cut off.
 */
package com.talrimex.capp.activities;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.design.widget.NavigationView;
import android.support.design.widget.TabLayout;
import android.support.v4.view.GravityCompat;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.android.volley.Request;
import com.valvilix.capp_sdk.SdkInitializer;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.talrimex.capp.adapter.ViewPagerAdapter;
import com.talrimex.capp.common.AlertDialogClass;
import com.talrimex.capp.common.Constants;
import com.talrimex.capp.common.SharedPref;
import com.talrimex.capp.common.Utility;
import com.talrimex.capp.cropcalendar.Global;
import com.talrimex.capp.cropcalendar.R;
import com.talrimex.capp.enums.NotificationType;
import com.talrimex.capp.fragments.RecommendedCalendarFragment;
import com.talrimex.capp.fragments.SubscribedCalendarFragment;
import com.talrimex.capp.interfaces.ISubscribeUnsubscirbeCalendar;
import com.talrimex.capp.interfaces.NewUpdateListener;
import com.talrimex.capp.interfaces.NotificationListener;
import com.talrimex.capp.model.CalendarDBModal;
import com.talrimex.capp.model.CalendarModal;
import com.talrimex.capp.model.GeneralResponseModal;
import com.talrimex.capp.model.NotificationModel;
import com.talrimex.capp.model.SubscribeCalendarRequest;
import com.talrimex.capp.uihelper.DepthPageTransformer;
import com.talrimex.capp.volley.GenericVolleyClass;

import java.util.ArrayList;
import java.util.List;

/**
 * Home screen: the user's subscribed calendars (tab 0) and the recommended ones (tab 1), loaded
 * from the server and kept in the database for offline use. The drawer sets the narration
 * language and leads to the help video and the help line.
 */
public class MainActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener, ViewPager.OnPageChangeListener,
        ISubscribeUnsubscirbeCalendar, NewUpdateListener, NotificationListener {

    /**
     * Request code SubscribeCalendarAdapter starts CalendarDetailActivity with.
     */
    private static final int REQUEST_CODE_CALENDAR_DETAIL = 9988;
    /**
     * These indexes must match the order in which setupViewPager calls addFrag, because
     * setupTabIcons and setCurrentItem address tabs by position.
     */
    private static final int TAB_SUBSCRIBED = 0;
    private static final int TAB_RECOMMENDED = 1;

    @BindView(R.id.toolbar_home)
    Toolbar mToolBar;
    @BindView(R.id.swiperefresh_main)
    SwipeRefreshLayout mSwipeRefreshLayout;
    @BindView(R.id.drawer_layout)
    DrawerLayout mDrawer;
    @BindView(R.id.left_nav_view)
    NavigationView mLeftNavigationView;
    @BindView(R.id.home_tablayout)
    TabLayout mTabLayoutHome;
    @BindView(R.id.viewpager_home)
    ViewPager mViewPager;
    @BindView(R.id.narration_rg)
    RadioGroup mNarration_rg;
    @BindView(R.id.narration_urdu)
    RadioButton mNarrationUrdu_rbtn;
    @BindView(R.id.narration_punjabi)
    RadioButton mNarrationPunjabi_rbtn;
    @BindView(R.id.narration_saraiki)
    RadioButton mNarrationSaraiki_rbtn;
    @BindView(R.id.help_ll)
    LinearLayout mHelp_ll;
    @BindView(R.id.drawer_nav_imgbtn)
    ImageButton mDrawerNavigation_imgbtn;
    @BindView(R.id.help_title_txtv)
    TextView mHelpTitle_txtv;
    @BindView(R.id.help_line_btn)
    Button mHelpLine_btn;

    /**
     * Replaced on every setupViewPager call and dropped in onDestroy, so it only ever holds the
     * pages currently shown.
     */
    private ViewPagerAdapter mViewPagerAdapter;
    /**
     * Database access for calendars: saveSubscribedCalendars writes through it,
     * showStoredCalendars reads from it and a successful unsubscribe deletes through it.
     */
    private CalendarDBModal mCalendarDBModal;
    /**
     * Null until initData runs; trackEvent uses it, so no tracked click can be handled before
     * initData has assigned it.
     */
    private Tracker mTracker;
    /**
     * Read once in initData with an empty-string default and passed unchanged to every
     * SdkInitializer track call in this class.
     */
    private String mGlobalAccessToken;
    /**
     * Tab shown after each load: the one the user is on, unless an action chooses another.
     */
    private int mSelectedTab = TAB_SUBSCRIBED;
    /**
     * Set by installerOpened and never reset in this class, so once set, every later onResume runs
     * checkAppVersion.
     */
    private boolean mInstallerOpened = false;
    // Set in onPause when a request was in flight and got cancelled, so onResume loads the lists again
    private boolean mRequestCancelled = false;

    @Override
    protected int getLayoutId() {
        // Layout whose views the @BindView fields are bound to.
        return R.layout.activity_main;
    }

    @Override
    protected void setupViews(Bundle savedInstanceState) {
        // Only when a toolbar exists is it made the action bar; its built-in title is hidden.
        if (mToolBar != null) {
            setSupportActionBar(mToolBar);
            getSupportActionBar().setDisplayShowTitleEnabled(false);
        }

        // The tabs are created from the adapter's pages, so setupTabIcons can only fill them in
        // after an adapter has been set.
        mTabLayoutHome.setupWithViewPager(mViewPager);
        // Receives onPageSelected, which tracks the open tab, and onPageScrollStateChanged, which
        // gates pull-to-refresh.
        mViewPager.addOnPageChangeListener(this);
        // Passing true draws pages in reverse order, which the depth transformer needs so the
        // incoming page is drawn correctly.
        mViewPager.setPageTransformer(true, new DepthPageTransformer());

        //setting color scheme to Swipe Refresh View
        mSwipeRefreshLayout.setColorSchemeResources(R.color.color_gradient_start, R.color.color_gradient_end);

        // The stored narration language is shown before the listener is set, so showing it
        // is not taken for a choice.
        String narrationLanguage = SharedPref.getInstance(this).getStringPref("narration_language", Constants.LOCALE_UR);
        // Any stored value other than the Punjabi or Saraiki code, including the Urdu default used
        // when nothing is saved, checks the Urdu button.
        if (Constants.LOCALE_PN.equals(narrationLanguage)) {
            mNarrationPunjabi_rbtn.setChecked(true);
        } else if (Constants.LOCALE_SR.equals(narrationLanguage)) {
            mNarrationSaraiki_rbtn.setChecked(true);
        } else {
            mNarrationUrdu_rbtn.setChecked(true);
        }
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        // Assumes the application class is Global; the cast fails otherwise.
        mTracker = ((Global) getApplication()).getDefaultTracker();
        // Inherited field; the request callbacks and database calls below use it rather than the
        // activity reference.
        context = this;
        // Requests made through this client are the ones onPause cancels and onDestroy clears by
        // passing this activity.
        volleyClient = new GenericVolleyClass(this, this);
        mCalendarDBModal = new CalendarDBModal();
        mGlobalAccessToken = SharedPref.getInstance(context).getStringPref("global_access_token", "");
        // Registers for installerOpened and forceCloseActivity; the matching removal happens in
        // onDestroy.
        Utility.getInstance().addNewUpdateListener(this);

        mTracker.setScreenName(Constants.SCREEN_HOME);
        mTracker.send(new HitBuilders.EventBuilder()
                .setCategory(Constants.TYPE_VIEW)
                .setAction(Constants.ACTION_VIEW)
                .setLabel("Home Screen Loaded")
                .build());
        SdkInitializer.getSdkInitializer().track(Constants.TYPE_VIEW, Constants.SCREEN_HOME, Constants.ACTION_VIEW, "Home Screen Loaded", "1", mGlobalAccessToken, null);

        // When online, the tabs are first built with null lists and isInitial true so the
        // fragments can show a loading state; getCalendars then replaces them. When offline, the
        // stored calendars are shown straight away.
        if (Utility.getInstance().isNetworkConnected(this)) {
            // Empty tabs until the calendars arrive
            setupViewPager(null, null, true);
            getCalendars();
        } else {
            Utility.getInstance().showNoInternetSnakeBar(MainActivity.this);
            showStoredCalendars();
        }
    }

    @Override
    protected void handleIntent() {
        // Set here rather than in setupViews, so pull gestures reach onRefresh only once this
        // method has run.
        mSwipeRefreshLayout.setOnRefreshListener(this);

        mDrawerNavigation_imgbtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                trackEvent(Constants.SCREEN_MENU, Constants.ACTION_CLICK, "Menu Button Clicked");
                mDrawer.openDrawer(GravityCompat.START);
            }
        });

        mNarration_rg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                String narrationLanguage;
                // Maps the checked radio button to a locale code. An unknown id falls back to
                // Urdu, the same default setupViews uses.
                if (checkedId == R.id.narration_punjabi) {
                    narrationLanguage = Constants.LOCALE_PN;
                } else if (checkedId == R.id.narration_saraiki) {
                    narrationLanguage = Constants.LOCALE_SR;
                } else {
                    narrationLanguage = Constants.LOCALE_UR;
                }
                // Read by the audio, video and help video screens
                SharedPref.getInstance(context).savePref("narration_language", narrationLanguage);
                trackEvent(Constants.SCREEN_MENU, Constants.ACTION_SELECTED, "Narration Language " + narrationLanguage);
            }
        });

        mHelp_ll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                trackEvent(Constants.SCREEN_MENU, Constants.ACTION_CLICK, "Help Video Clicked");
                mDrawer.closeDrawer(GravityCompat.START);
                // The drawer is closed first, so it is shut when the user comes back from the help
                // video.
                launchActivity(WatchHelpVideoActivity.class);
            }
        });

        mHelpLine_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                trackEvent(Constants.SCREEN_MENU, Constants.ACTION_CLICK, "Help Line Clicked");
                mDrawer.closeDrawer(GravityCompat.START);
                // The dialer only shows the number, so no call permission is needed
                Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + getString(R.string.help_line_number)));
                // startActivity throws when no app handles ACTION_DIAL, for example on a device
                // without telephony; that case is caught and only logged.
                try {
                    startActivity(intent);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        // SplashActivity passes these when a notification opened the app
        if (getIntent().getBooleanExtra(Constants.FROM_NOTIFICATION, false)) {
            // A missing id reads as 0; onOpenNotification does nothing when no stored notification
            // matches the id.
            onOpenNotification(getIntent().getIntExtra(Constants.NOTIFICATION_ID, 0));
        }
    }

    /**
     * Loads the user's subscribed and recommended calendars; the subscribed ones are kept in the
     * database for offline use.
     */
    private void getCalendars() {
        // The try only guards setting up the request; the callbacks run later, outside it.
        try {
            // The spinner doubles as the "request in flight" flag: onPause reads it to decide
            // whether onResume must load again.
            mSwipeRefreshLayout.setRefreshing(true);
            SdkInitializer.getSdkInitializer().track(Constants.TYPE_API, Constants.SCREEN_HOME, Constants.ACTION_START, "Get Calendars", "1", mGlobalAccessToken, null);

            // The response is parsed into CalendarModal; onComplete and onError are the only
            // places the spinner is turned off after a successful dispatch.
            volleyClient.apiCall(Request.Method.GET, Constants.CALENDAR_BASE_ENDPOINT, null, CalendarModal.class, new GenericVolleyClass.OnServerResponseListener<CalendarModal>() {
                @Override
                public void onComplete(CalendarModal response) {
                    mSwipeRefreshLayout.setRefreshing(false);
                    // Missing data or missing lists become empty lists. For example, a response
                    // whose data is null saves nothing and deletes every stored calendar, then
                    // shows both tabs empty with hidden count badges.
                    ArrayList<CalendarModal.Subscribed> subscribed = new ArrayList<>();
                    ArrayList<CalendarModal.Recommended> recommended = new ArrayList<>();
                    if (response.getData() != null) {
                        if (response.getData().getSubscribed() != null) {
                            subscribed.addAll(response.getData().getSubscribed());
                        }
                        if (response.getData().getRecommended() != null) {
                            recommended.addAll(response.getData().getRecommended());
                        }
                    }
                    // Saved before the tabs are rebuilt, so the database already matches what the
                    // subscribed tab shows.
                    saveSubscribedCalendars(subscribed);
                    // isInitial is false, so the fragments treat these lists as final results,
                    // even when they are empty.
                    setupViewPager(subscribed, recommended, false);
                    SdkInitializer.getSdkInitializer().track(Constants.TYPE_API, Constants.SCREEN_HOME, Constants.ACTION_SUCCESS, "Get Calendars", "1", mGlobalAccessToken, null);
                }

                @Override
                public void onError(String error) {
                    if (mSwipeRefreshLayout != null) {
                        mSwipeRefreshLayout.setRefreshing(false);
                        Utility.getInstance().showGenericErrorSnakeBar(MainActivity.this, getString(R.string.error_general));
                        // The subscribed tab falls back to what the last successful load stored.
                        showStoredCalendars();
                        SdkInitializer.getSdkInitializer().track(Constants.TYPE_API, Constants.SCREEN_HOME, Constants.ACTION_FAILURE, "Get Calendars", "1", mGlobalAccessToken, null);
                    }
                }
            });
        } catch (Exception e) {
            // Reached only if dispatching the request throws; the spinner turned on above is
            // turned off so the screen does not look busy.
            mSwipeRefreshLayout.setRefreshing(false);
            e.printStackTrace();
        }
    }

    /**
     * The database mirrors the server's subscribed list: each calendar is saved under its
     * variation id, and those the server no longer lists are deleted.
     */
    private void saveSubscribedCalendars(List<CalendarModal.Subscribed> subscribedList) {
        // Collects the server's ids for the deletion pass below.
        ArrayList<Integer> variationIds = new ArrayList<>();
        for (CalendarModal.Subscribed subscribed : subscribedList) {
            variationIds.add(subscribed.getCalendarVariationId());
            // Each calendar is stored as JSON, keyed by its variation id.
            mCalendarDBModal.saveCalendarData(context, subscribed.getCalendarVariationId(), Utility.getInstance().toJSON(subscribed), "");
        }
        // This runs after the saves, so the stored list includes the calendars just written, and
        // they are kept. Example: stored ids {5, 7} and server ids {7, 9} save 7 and 9, read back
        // {5, 7, 9}, and delete only 5.
        for (CalendarModal.Subscribed stored : mCalendarDBModal.getSubscribeCalendars(context)) {
            // Null entries from the database are skipped rather than compared.
            if (stored != null && !variationIds.contains(stored.getCalendarVariationId())) {
                mCalendarDBModal.deleteCalendar(context, stored.getCalendarVariationId());
            }
        }
    }

    /**
     * Offline (or when the server fails) the subscribed calendars come from the database;
     * recommendations are not stored.
     */
    private void showStoredCalendars() {
        // Uses isInitial false, so the fragments show these lists, or their empty state, instead
        // of a loading state.
        setupViewPager(mCalendarDBModal.getSubscribeCalendars(context), mCalendarDBModal.getRecommendedCalendars(), false);
    }

    /**
     * Each call sets a new adapter with new fragments, so the tabs show the lists passed here.
     */
    private void setupViewPager(ArrayList<CalendarModal.Subscribed> subscribed, ArrayList<CalendarModal.Recommended> recommended, boolean isInitial) {
        // A new adapter each call, so the fragments get new arguments instead of reusing pages
        // built from the previous lists.
        mViewPagerAdapter = new ViewPagerAdapter(getSupportFragmentManager());

        Bundle subscribedArgs = new Bundle();
        // The same flag goes to both fragments; only the online path in initData passes true.
        subscribedArgs.putBoolean(Constants.EXTRA_INITIAL, isInitial);
        // The list may be null on the initial call; the fragments receive exactly what was passed.
        subscribedArgs.putSerializable(Constants.EXTRA_SUBSCRIBED, subscribed);
        SubscribedCalendarFragment subscribedFragment = new SubscribedCalendarFragment();
        subscribedFragment.setArguments(subscribedArgs);

        Bundle recommendedArgs = new Bundle();
        recommendedArgs.putBoolean(Constants.EXTRA_INITIAL, isInitial);
        recommendedArgs.putSerializable(Constants.EXTRA_RECOMMENDED, recommended);
        RecommendedCalendarFragment recommendedFragment = new RecommendedCalendarFragment();
        recommendedFragment.setArguments(recommendedArgs);

        // The addFrag order sets the tab positions: subscribed is 0 and recommended is 1.
        mViewPagerAdapter.addFrag(subscribedFragment, getString(R.string.tab_subscribed));
        mViewPagerAdapter.addFrag(recommendedFragment, getString(R.string.tab_recommended));

        // Setting the adapter makes the TabLayout recreate its tabs, so the custom tab views must
        // be applied after this call.
        mViewPager.setAdapter(mViewPagerAdapter);
        // A null list counts as 0, which hides that tab's badge.
        setupTabIcons(subscribed == null ? 0 : subscribed.size(), recommended == null ? 0 : recommended.size());
        // Restores the tab chosen by the user, by retry or by a subscribe, after the adapter
        // reset.
        mViewPager.setCurrentItem(mSelectedTab);
    }

    private void setupTabIcons(int subscribedCount, int recommendedCount) {
        // The tab indexes match the addFrag order: 0 is subscribed, 1 is recommended.
        mTabLayoutHome.getTabAt(TAB_SUBSCRIBED).setCustomView(createTabView(this, R.drawable.selector_tab_subscribed, getString(R.string.tab_subscribed), subscribedCount));
        mTabLayoutHome.getTabAt(TAB_RECOMMENDED).setCustomView(createTabView(this, R.drawable.selector_tab_recommended, getString(R.string.tab_recommended), recommendedCount));

        Utility.getInstance().wrapTabIndicatorToTitle(mTabLayoutHome, 35, 35);
    }

    private View createTabView(Context context, int drawableRes, String tabTitle, int count) {
        // Inflated without a parent; the TabLayout attaches the view when it is set as the tab's
        // custom view.
        View tabView = LayoutInflater.from(context).inflate(R.layout.custom_tab_notification, null, false);
        RelativeLayout tab_rl = (RelativeLayout) tabView.findViewById(R.id.tab_rl);
        TextView tab_count_view = (TextView) tabView.findViewById(R.id.tab_count_view);
        TextView tab_title = (TextView) tabView.findViewById(R.id.tab_txtv);

        // The tab contents follow the locale's layout direction, so right-to-left languages mirror
        // the tab.
        tab_rl.setLayoutDirection(View.LAYOUT_DIRECTION_LOCALE);
        // INVISIBLE keeps the badge's space, so tabs with and without a count line up. A count of
        // 3 shows "3".
        if (count == 0) {
            tab_count_view.setVisibility(View.INVISIBLE);
        } else {
            // The count is turned into a String first, because setText with a bare int would treat
            // it as a string resource id.
            tab_count_view.setText("" + count);
        }
        // The selector follows the tab's selected state
        tab_title.setCompoundDrawablesWithIntrinsicBounds(0, drawableRes, 0, 0);
        tab_title.setText(tabTitle);
        return tabView;
    }

    @Override
    public void onRefresh() {
        trackEvent(Constants.SCREEN_HOME, Constants.ACTION_REFRESH, "Pull to refresh Calendars List");
        // The pull gesture has already started the spinner; loadCalendars either stops it offline
        // or lets getCalendars stop it.
        loadCalendars();
    }

    /**
     * Called by the retry buttons of the two tabs: reloads and shows the subscribed tab for true,
     * the recommended tab for false.
     */
    public void refreshRetry(boolean isSubscribed) {
        trackEvent(Constants.SCREEN_HOME, Constants.ACTION_CLICK, "Retry Button Clicked");
        // Set before loading so that the setupViewPager call the load ends in opens this tab.
        mSelectedTab = isSubscribed ? TAB_SUBSCRIBED : TAB_RECOMMENDED;
        // A tap does not start the spinner the way a pull gesture does
        mSwipeRefreshLayout.setRefreshing(true);
        loadCalendars();
    }

    /**
     * Shared by refresh, retry, onActivityResult and onResume. The offline branch stops the
     * spinner itself, because getCalendars, which would stop it, is not called.
     */
    private void loadCalendars() {
        if (Utility.getInstance().isNetworkConnected(this)) {
            getCalendars();
        } else {
            Utility.getInstance().showNoInternetSnakeBar(MainActivity.this);
            mSwipeRefreshLayout.setRefreshing(false);
            showStoredCalendars();
        }
    }

    @Override
    public void onSubscribeCalendar(ArrayList<Integer> calendarIds) {
        try {
            // Unlike unsubscribe, there is no connectivity check first; when offline the request
            // fails through onError.
            mSwipeRefreshLayout.setRefreshing(true);
            SubscribeCalendarRequest requestBody = new SubscribeCalendarRequest();
            // The ids chosen in the recommended tab are sent as given, in one request.
            requestBody.setCalendar_variations(calendarIds);
            trackEvent(Constants.SCREEN_RECOMMENDED_FARGMENT, Constants.ACTION_CLICK, "Calendar Subscribe Click");
            SdkInitializer.getSdkInitializer().track(Constants.TYPE_API, Constants.SCREEN_HOME, Constants.ACTION_START, "Subscribe Calendar(s)", "1", mGlobalAccessToken, null);

            volleyClient.apiCall(Request.Method.POST, Constants.CALENDAR_BASE_ENDPOINT + "subscribe", requestBody, GeneralResponseModal.class, new GenericVolleyClass.OnServerResponseListener<GeneralResponseModal>() {
                @Override
                public void onComplete(GeneralResponseModal response) {
                    mSwipeRefreshLayout.setRefreshing(false);
                    Utility.getInstance().showGenericInfoSnakeBar(MainActivity.this, getString(R.string.msg_response_subscribe));
                    // Saved as a boolean preference for other screens to read; this class never
                    // reads it.
                    SharedPref.getInstance(context).savePref("is_crop_added", true);
                    trackEvent(Constants.SCREEN_HOME, Constants.ACTION_SUBSCRIBE_CALENDAR, "Subscribe Calendar(s)");
                    SdkInitializer.getSdkInitializer().track(Constants.TYPE_API, Constants.SCREEN_HOME, Constants.ACTION_SUCCESS, "Subscribe Calendar(s)", "1", mGlobalAccessToken, null);
                    // The new calendars show in the subscribed tab
                    mSelectedTab = TAB_SUBSCRIBED;
                    getCalendars();
                }

                @Override
                public void onError(String error) {
                    // On failure the lists are left as they are, with no reload and no database
                    // change.
                    if (mSwipeRefreshLayout != null) {
                        mSwipeRefreshLayout.setRefreshing(false);
                        Utility.getInstance().showGenericErrorSnakeBar(MainActivity.this, getString(R.string.error_general));
                        SdkInitializer.getSdkInitializer().track(Constants.TYPE_API, Constants.SCREEN_HOME, Constants.ACTION_FAILURE, "Subscribe Calendar(s)", "1", mGlobalAccessToken, null);
                    }
                }
            });
        } catch (Exception e) {
            mSwipeRefreshLayout.setRefreshing(false);
            e.printStackTrace();
        }
    }

    /**
     * Called after SubscribeCalendarAdapter's confirmation dialog with the calendar's variation id.
     */
    @Override
    public void onUnSubscribeCalendar(String calendarId) {
        // Checked before anything else, so an offline tap never starts the spinner or a request.
        if (!Utility.getInstance().isNetworkConnected(this)) {
            Utility.getInstance().showNoInternetSnakeBar(MainActivity.this);
            return;
        }
        try {
            // A calendar id that is not a number throws here, before the spinner starts, and is
            // caught below.
            final int variationId = Integer.parseInt(calendarId);
            mSwipeRefreshLayout.setRefreshing(true);
            ArrayList<Integer> variations = new ArrayList<>();
            variations.add(variationId);
            SubscribeCalendarRequest requestBody = new SubscribeCalendarRequest();
            requestBody.setCalendar_variations(variations);
            SdkInitializer.getSdkInitializer().track(Constants.TYPE_API, Constants.SCREEN_HOME, Constants.ACTION_START, "Unsubscribe Calendar", "1", mGlobalAccessToken, null);

            // Sends the same request body shape as subscribe, holding just this one id, to the
            // unsubscribe endpoint.
            volleyClient.apiCall(Request.Method.POST, Constants.CALENDAR_BASE_ENDPOINT + "unsubscribe", requestBody, GeneralResponseModal.class, new GenericVolleyClass.OnServerResponseListener<GeneralResponseModal>() {
                @Override
                public void onComplete(GeneralResponseModal response) {
                    mSwipeRefreshLayout.setRefreshing(false);
                    // The local copy is deleted right away, so if the reload below fails, the
                    // stored list used as fallback no longer shows this calendar.
                    mCalendarDBModal.deleteCalendar(context, variationId);
                    Utility.getInstance().showGenericInfoSnakeBar(MainActivity.this, getString(R.string.msg_response_unsubscribe));
                    trackEvent(Constants.SCREEN_HOME, Constants.ACTION_UNSUBSCRIBE_CALENDAR, "Unsubscribe Calendar");
                    SdkInitializer.getSdkInitializer().track(Constants.TYPE_API, Constants.SCREEN_HOME, Constants.ACTION_SUCCESS, "Unsubscribe Calendar", "1", mGlobalAccessToken, null);
                    // mSelectedTab is left unchanged, so the user stays on the tab they were on.
                    getCalendars();
                }

                @Override
                public void onError(String error) {
                    if (mSwipeRefreshLayout != null) {
                        mSwipeRefreshLayout.setRefreshing(false);
                        Utility.getInstance().showGenericErrorSnakeBar(MainActivity.this, getString(R.string.error_general));
                        SdkInitializer.getSdkInitializer().track(Constants.TYPE_API, Constants.SCREEN_HOME, Constants.ACTION_FAILURE, "Unsubscribe Calendar", "1", mGlobalAccessToken, null);
                    }
                }
            });
        } catch (Exception e) {
            mSwipeRefreshLayout.setRefreshing(false);
            e.printStackTrace();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // Back from a calendar: progress and pending activities may have changed there
        if (requestCode == REQUEST_CODE_CALENDAR_DETAIL) {
            loadCalendars();
        }
    }

    @Override
    public void onOpenNotification(int notificationId) {
        // Looks the notification up in local storage by its notification_id column.
        NotificationModel notification = NotificationModel.getNotification(context, "notification_id", notificationId);
        if (notification != null) {
            // The notification is marked read and saved before the detail screen opens, so it
            // shows as read even if that screen fails.
            notification.setIsRead(true);
            notification.updateNotification(context);
            Intent intent = new Intent(context, CalendarDetailActivity.class);
            intent.putExtra("calendarid", notification.getNotificationDataModel().getCalendarId());
            intent.putExtra("activityid", notification.getNotificationDataModel().getActivityId());
            // The stage index is stored as text and is parsed to an int here for the detail
            // screen.
            intent.putExtra("stageindex", Integer.parseInt(notification.getNotificationDataModel().getStageIndex()));
            intent.putExtra("calendartimeline", notification.getNotificationDataModel().getCalendarTimeline());
            intent.putExtra("calendartimelineid", notification.getNotificationDataModel().getCalendarTimelineId());
            intent.putExtra("pactivity", 0);
            // Started for a result so that onActivityResult reloads the lists on return.
            startActivityForResult(intent, REQUEST_CODE_CALENDAR_DETAIL);
        }
    }

    @Override
    public void onOpenNotification(int notificationId, NotificationType notificationType) {
        // Only the SATATIONAL_ALERT type shows a dialog; other types are ignored here.
        if (notificationType == NotificationType.SATATIONAL_ALERT) {
            AlertDialogClass.showDialog(this, notificationId);
        }
    }

    @Override
    public void onBackPressed() {
        // Back first closes an open drawer; only a second press leaves the screen.
        if (mDrawer.isDrawerOpen(GravityCompat.START)) {
            mDrawer.closeDrawer(GravityCompat.START);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Notification callbacks reach this activity only while it is resumed
        Utility.getInstance().addNotificationListener(this);
        if (mInstallerOpened) {
            checkAppVersion();
        }
        // The flag is cleared before loading, so a single cut-off request causes only one reload.
        if (mRequestCancelled) {
            mRequestCancelled = false;
            loadCalendars();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        Utility.getInstance().removeNotificationListener(this);
        //Cancel pending Volley requests of this activity; the spinner runs while one is in flight
        mRequestCancelled = mSwipeRefreshLayout.isRefreshing();
        volleyClient.cancelPendingRequests(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        //Remove this activity instance from Volley Singleton's Queue...
        volleyClient.clearTag(this);
        // Further uses of volleyClient after destruction would throw, so no request may start from
        // this point on.
        volleyClient = null;
        mViewPagerAdapter = null;
        // Matches the registration made in initData.
        Utility.getInstance().removeNewUpdateListener(this);
    }

    private void checkAppVersion() {
        // Uses -1 when no latest version code has been stored.
        long latestVersionCode = SharedPref.getInstance(context).getLongPref("apk_version", -1L);
        // If the installed app is not at the stored version after the installer was opened, every
        // registered screen is told to force-close.
        if (!Utility.getInstance().isAppUpdated(context, latestVersionCode)) {
            //app not yet updated
            Utility.getInstance().notifyForceCloseActivities();
        }
    }

    @Override
    public void installerOpened() {
        // Noted here and acted on when this screen resumes, which happens once the user returns
        // from the installer.
        mInstallerOpened = true;
    }

    @Override
    public void forceCloseActivity() {
        // Restarts from SplashActivity and closes this screen.
        launchActivity(SplashActivity.class);
        finish();
    }

    /**
     * Sends each event both to the SDK and to the analytics tracker; the tracker's screen name is
     * set to this event's screen before sending.
     */
    private void trackEvent(String screen, String action, String label) {
        SdkInitializer.getSdkInitializer().track(Constants.TYPE_EVENT, screen, action, label, "1", mGlobalAccessToken, null);
        mTracker.setScreenName(screen);
        mTracker.send(new HitBuilders.EventBuilder()
                .setCategory(Constants.TYPE_EVENT)
                .setAction(action)
                .setLabel(label)
                .build());
    }

    /**
     * Required by OnPageChangeListener; scroll offsets are not used.
     */
    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // A reload keeps the tab the user is on
        mSelectedTab = position;
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        // Pull-to-refresh is turned off while a horizontal swipe or settle is in progress, so a
        // slightly diagonal page swipe does not also start a reload.
        if (mSwipeRefreshLayout != null) {
            // Enable or disable refresh when swipeToRefresh based on page changed state
            mSwipeRefreshLayout.setEnabled(state == ViewPager.SCROLL_STATE_IDLE);
        }
    }
}
