/*
 * Shows the crop calendars the server offers, lets the user pick variations in a list, and posts
 * the chosen ones as a subscription. initData sets the layout direction and then either fetches
 * the list or shows the offline panel. Pull-to-refresh and the retry button both go through
 * onRefresh back to that same fetch. The swipe spinner also marks a request as in flight: onPause
 * reads it, and onResume sends the fetch or the subscribe again, chosen by mSubscribing. A
 * successful subscribe records that crops were added, closes this screen and opens the main
 * screen, and after an installer was opened each resume re-checks the stored app version.
 */
package com.talrimex.capp.activities;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.android.volley.Request;
import com.valvilix.capp_sdk.SdkInitializer;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.talrimex.capp.adapter.AddCalendarAdapter;
import com.talrimex.capp.common.AlertDialogClass;
import com.talrimex.capp.common.Constants;
import com.talrimex.capp.common.SharedPref;
import com.talrimex.capp.common.Utility;
import com.talrimex.capp.cropcalendar.Global;
import com.talrimex.capp.cropcalendar.R;
import com.talrimex.capp.interfaces.DialogClickListener;
import com.talrimex.capp.interfaces.NewUpdateListener;
import com.talrimex.capp.model.CropWiseCalendarModal;
import com.talrimex.capp.model.GeneralResponseModal;
import com.talrimex.capp.model.SubscribeCalendarRequest;
import com.talrimex.capp.volley.GenericVolleyClass;

import java.util.ArrayList;

/**
 * Listens for pull-to-refresh, for dialog buttons (both handlers are empty here) and for update
 * notices from the Utility singleton.
 */
public class AddCalendarActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener, DialogClickListener, NewUpdateListener {
    @BindView(R.id.recyclerview_addcal)
    RecyclerView mRecyclerView;
    @BindView(R.id.swiperefresh_addcal)
    SwipeRefreshLayout mSwipeRefreshLayout;
    @BindView(R.id.add_crop_imgbtn)
    ImageButton mAddCrop_imgbtn;
    @BindView(R.id.retry_imgbtn)
    ImageButton mRetry_imgbtn;
    @BindView(R.id.error_data_rl)
    RelativeLayout mErrorData_rl;
    @BindView(R.id.internet_logo_imgv)
    ImageView mInternetLogo_imgv;
    @BindView(R.id.farmer_logo_imgv)
    ImageView mFarmerLogo_imgv;
    @BindView(R.id.error_message_txtv)
    TextView mErrorMsg_txtv;
    /**
     * The token is read once in initData and then passed to every tracking call and to the
     * adapter; the locale only picks the layout direction.
     */
    private String mGlobalAccessToken, mLocale;
    /**
     * Stays null until a fetch returns at least one calendar; it holds the selected variation ids
     * that the add button and the onResume retry send.
     */
    private AddCalendarAdapter mAddCalendarAdapter;
    private AlertDialogClass mAlertDialog;
    private Tracker mTracker;
    /**
     * Set by installerOpened and never reset, so once set every later onResume re-checks the app
     * version.
     */
    private boolean mInstallerOpened = false;
    // Set in onPause when a request was in flight and got cancelled, so onResume issues it again;
    // mSubscribing tells which of the two requests it was.
    private boolean mRequestCancelled = false;
    /**
     * True while the last request started was the subscribe; each fetch clears it again.
     */
    private boolean mSubscribing = false;


    @Override
    protected int getLayoutId() {
        return R.layout.activity_addcalendar;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        // The cast needs the app's Application object to be Global, or initData fails here.
        mTracker = ((Global) getApplication()).getDefaultTracker();
        context= this;
        // Registered here and removed in onDestroy, so the singleton does not keep calling a
        // destroyed screen.
        Utility.getInstance().addNewUpdateListener(this);
        // Falls back to "" when no token is stored, and the locale to "ur", which the check below
        // lays out right-to-left.
        mGlobalAccessToken= SharedPref.getInstance(context).getStringPref("global_access_token","");
        mLocale= SharedPref.getInstance(context).getStringPref("mLocale","ur");


        // Must exist before any request below; it is nulled again in onDestroy.
        volleyClient = new GenericVolleyClass(this, this);
        mAlertDialog = new AlertDialogClass(this, false, this, false);
        mTracker.setScreenName("Add Crop Screen");
        mTracker.send(new HitBuilders.EventBuilder()
                .setCategory("view")
                .setAction("View")
                .setLabel("Add Crop Screen Loaded")
                .build());
        SdkInitializer.getSdkInitializer().track("view", "Add Crop Screen", "View", "Add Crop Screen Loaded", "1", mGlobalAccessToken, null);
        // Only "en" gets left-to-right, so "ur", the default and every other locale lay out
        // right-to-left.
        if(mLocale.equals("en")){
            getWindow().getDecorView().setLayoutDirection(View.LAYOUT_DIRECTION_LTR);
        }else{
            getWindow().getDecorView().setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
        }

        // When offline at start no request is sent, so the spinner stays off and onPause records
        // nothing to retry.
        if (Utility.getInstance().isNetworkConnected(this)) {
            getCropWiseCalendars();
        } else {
            showNoInternetScreen();
        }

    }

    @Override
    protected void setupViews(Bundle savedInstanceState) {
        mSwipeRefreshLayout.setColorSchemeResources(
                R.color.color_gradient_start, R.color.color_gradient_end);
        mRecyclerView.setHasFixedSize(true);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));

    }

    @Override
    protected void handleIntent() {
        mSwipeRefreshLayout.setOnRefreshListener(this);
        // The tap needs network, a loaded list and at least one selected variation; before any
        // list has loaded the adapter is null and the tap does nothing.
        mAddCrop_imgbtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (Utility.getInstance().isNetworkConnected(AddCalendarActivity.this)) {
                    if (mAddCalendarAdapter != null) {
                        if (!mAddCalendarAdapter.getVariationList().isEmpty()) {
                            SdkInitializer.getSdkInitializer().track("event", "Add Crop Screen", "Click", "Calendar Subscribe Click", "1", mGlobalAccessToken, null);
                            mTracker.setScreenName("Add Crop Screen");
                            mTracker.send(new HitBuilders.EventBuilder()
                                    .setCategory("event")
                                    .setAction("Click")
                                    .setLabel("Calendar Subscribe Click")
                                    .build());
                            subscribeCalendar(mAddCalendarAdapter.getVariationList());
                        } else {
                            Utility.getInstance().showGenericErrorSnakeBar(AddCalendarActivity.this, getString(R.string.btnaddcal_validate));
                        }
                    }
                } else {
                    Utility.getInstance().showNoInternetSnakeBar(AddCalendarActivity.this);
                }
            }
        });
    }

    /**
     * Clearing mSubscribing first makes a cancellation during this call retry the fetch, not the
     * subscribe; the spinner stays on until onComplete or onError.
     */
    private void getCropWiseCalendars() {
        mErrorData_rl.setVisibility(View.GONE);
        mSubscribing = false;
        try {
            mSwipeRefreshLayout.setRefreshing(true);
            SdkInitializer.getSdkInitializer().track("api", "Add Crop Screen", "Start", "Get Calendars", "1", mGlobalAccessToken, null);

            volleyClient.apiCall(Request.Method.GET, Constants.GET_CROPWISE_CALENDARS, null, CropWiseCalendarModal.class, new GenericVolleyClass.OnServerResponseListener<CropWiseCalendarModal>() {
                @Override
                public void onComplete(CropWiseCalendarModal response) {
                    mSwipeRefreshLayout.setRefreshing(false);
                    // Each non-empty result builds a new adapter, dropping any earlier selection.
                    // The row cache is sized to the list, e.g. 4 calendars give a cache of 4, so
                    // rows scrolled out are kept, not rebound.
                    if (response.getData().getCalendars().size() > 0) {
                        mErrorData_rl.setVisibility(View.GONE);
                        mAddCrop_imgbtn.setVisibility(View.VISIBLE);
                        mAddCalendarAdapter = new AddCalendarAdapter(AddCalendarActivity.this, mGlobalAccessToken, response.getData().getCalendars());
                        mRecyclerView.setItemViewCacheSize(response.getData().getCalendars().size());
                        mRecyclerView.setAdapter(mAddCalendarAdapter);
                    } else {
                        showNoDataScreen();
                        mAddCrop_imgbtn.setVisibility(View.GONE);
                    }
                    SdkInitializer.getSdkInitializer().track("api", "Add Crop Screen", "Success", "Get Calendars", "1", mGlobalAccessToken, null);
                }

                @Override
                public void onError(String error) {
                    // The view field is null once the bindings are cleared, so an error arriving
                    // after that does nothing.
                    if (mSwipeRefreshLayout != null) {
                        showNoDataScreen();
                        mAddCrop_imgbtn.setVisibility(View.GONE);
                        mSwipeRefreshLayout.setRefreshing(false);
                        Utility.getInstance().showGenericErrorSnakeBar(AddCalendarActivity.this, getString(R.string.error_general));
                        SdkInitializer.getSdkInitializer().track("api", "Add Crop Screen", "Failure", "Get Calendars", "1", mGlobalAccessToken, null);
                    }
                }
            });
        } catch (Exception e) {
            // Turning the spinner off here keeps onPause from treating a request that failed to
            // start as still in flight.
            mSwipeRefreshLayout.setRefreshing(false);
            e.printStackTrace();
        }
    }

    public void subscribeCalendar(ArrayList<Integer> variationArray) {
        // Set before sending so that if onPause cancels this request, onResume sends the subscribe
        // again with the adapter's current selection.
        mSubscribing = true;
        try {
            mSwipeRefreshLayout.setRefreshing(true);
            SubscribeCalendarRequest requestBody = new SubscribeCalendarRequest();
            requestBody.setCalendar_variations(variationArray);
            SdkInitializer.getSdkInitializer().track("api", "Add Crop Screen", "Start", "Subscribe Calendar(s)", "1", mGlobalAccessToken, null);

            volleyClient.apiCall(Request.Method.POST, Constants.CALENDAR_BASE_ENDPOINT + "subscribe", requestBody, GeneralResponseModal.class, new GenericVolleyClass.OnServerResponseListener<GeneralResponseModal>() {
                @Override
                public void onComplete(GeneralResponseModal response) {
                    mSwipeRefreshLayout.setRefreshing(false);
                    Utility.getInstance().showGenericInfoSnakeBar(AddCalendarActivity.this, getString(R.string.msg_response_subscribe));
                    // Saved before leaving so other screens can read that crops were added.
                    SharedPref.getInstance(context).savePref("is_crop_added", true);// For Defining Crops are added or not
                    SdkInitializer.getSdkInitializer().track("api", "Add Crop Screen", "Success", "Subscribe Calendar(s)", "1", mGlobalAccessToken, null);
                    // This screen is finished first, so Back from the main screen does not return
                    // here.
                    finish();
                    launchActivity(MainActivity.class);
                }

                @Override
                public void onError(String error) {
                    if (mSwipeRefreshLayout != null) {
                        mSwipeRefreshLayout.setRefreshing(false);
                        Utility.getInstance().showGenericErrorSnakeBar(AddCalendarActivity.this, getString(R.string.error_general));
                        SdkInitializer.getSdkInitializer().track("api", "Add Crop Screen", "Failure", "Subscribe Calendar(s)", "1", mGlobalAccessToken, null);
                    }
                }
            });
        } catch (Exception e) {
            mSwipeRefreshLayout.setRefreshing(false);
            e.printStackTrace();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (mInstallerOpened) {
            checkAppVersion();
        }
        // Cleared before retrying, so each cancelled request is sent again at most once per
        // resume.
        if (mRequestCancelled) {
            mRequestCancelled = false;
            if (mSubscribing) {
                subscribeCalendar(mAddCalendarAdapter.getVariationList());
            } else {
                getCropWiseCalendars();
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Cancels requests tagged with this activity. The spinner runs while one is in flight, and
        // onResume then issues it again.
        mRequestCancelled = mSwipeRefreshLayout.isRefreshing();
        // Cancels only requests tagged with this activity.
        volleyClient.cancelPendingRequests(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops the tag and the references so callbacks find nothing to act on after teardown.
        volleyClient.clearTag(this);
        mAddCalendarAdapter = null;
        volleyClient = null;
        Utility.getInstance().removeNewUpdateListener(this);
    }

    private void checkAppVersion() {
        // Uses -1 when no version was stored; if the installed app is not up to date the utility
        // is asked to force-close activities.
        long latestVersionCode = SharedPref.getInstance(context).getLongPref("apk_version", -1L);
        if (!Utility.getInstance().isAppUpdated(context, latestVersionCode)) {
            //app not yet updated
            Utility.getInstance().notifyForceCloseActivities();
        }
    }

    @Override
    public void cancelClick() {

    }

    @Override
    public void okClick() {

    }

    @Override
    public void installerOpened() {
        mInstallerOpened = true;
    }

    @Override
    public void forceCloseActivity() {
        // Opens the splash screen before finishing this one, so the task is not left without a
        // screen.
        launchActivity(SplashActivity.class);
        finish(); // to finish this activity
    }


    @Override
    public void onRefresh() {
        SdkInitializer.getSdkInitializer().track("event", "Add Crop Screen", "Refresh", "Pull to refresh Calendars List", "1", mGlobalAccessToken, null);
        mTracker.setScreenName("Add Crop Screen");
        mTracker.send(new HitBuilders.EventBuilder()
                .setCategory("event")
                .setAction("Refresh")
                .setLabel("Pull to refresh Calendars List")
                .build());
        if (Utility.getInstance().isNetworkConnected(this)) {
            getCropWiseCalendars();
        } else {
            showNoInternetScreen();
        }
    }

    private void showNoDataScreen() {
        mSwipeRefreshLayout.setRefreshing(false);
        mFarmerLogo_imgv.setVisibility(View.VISIBLE);
        mInternetLogo_imgv.setVisibility(View.GONE);
        mErrorData_rl.setVisibility(View.VISIBLE);
        // The message gets one leading space before the text.
        String message = " " + getString(R.string.error_no_calendar_data);
        mErrorMsg_txtv.setText(message);
        // The listener is set each time the panel is shown. It turns the spinner on first, and
        // when still offline showNoInternetScreen turns it off again.
        mRetry_imgbtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mSwipeRefreshLayout.setRefreshing(true);
                onRefresh();
            }
        });
    }

    private void showNoInternetScreen() {
        mSwipeRefreshLayout.setRefreshing(false);
        mFarmerLogo_imgv.setVisibility(View.GONE);
        mInternetLogo_imgv.setVisibility(View.VISIBLE);
        mErrorData_rl.setVisibility(View.VISIBLE);
        String message = " " + getString(R.string.error_no_connectivity);
        mErrorMsg_txtv.setText(message);
        // Shown together with the panel, so each offline refresh also shows a snackbar.
        Utility.getInstance().showNoInternetSnakeBar(AddCalendarActivity.this);
        mRetry_imgbtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mSwipeRefreshLayout.setRefreshing(true);
                onRefresh();
            }
        });
    }


}
