/*
 * Fragment that lists stored notifications and keeps pending and critical alerts in step with the
 * server. BaseFragment.onCreateView calls initData, which makes the Volley client, then
 * setupViews, which sends analytics, sets up the RecyclerView and starts the first fetch. Each
 * fetch replaces one alert type's table, saves up to 10 rows of that type, redraws the list and
 * posts a REFRESH_NOTIFICATION_TAB event. Between onStart and onStop the fragment also takes
 * sticky NotificationEvents that trigger a redraw or a fetch. The swipe spinner stays on while a
 * request is in flight. onPause uses it to decide whether onResume must fetch again.
 */
package com.talrimex.capp.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;

import com.android.volley.Request;
import com.valvilix.capp_sdk.SdkInitializer;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.onesignal.OneSignal;
import com.talrimex.capp.activities.CalendarDetailActivity;
import com.talrimex.capp.adapter.NotificationsListAdapter;
import com.talrimex.capp.common.Constants;
import com.talrimex.capp.common.DBManager;
import com.talrimex.capp.common.SharedPref;
import com.talrimex.capp.common.Utility;
import com.talrimex.capp.cropcalendar.Global;
import com.talrimex.capp.cropcalendar.R;
import com.talrimex.capp.enums.NotificationType;
import com.talrimex.capp.interfaces.eventbus.NotificationEvent;
import com.talrimex.capp.model.NotificationModel;
import com.talrimex.capp.model.PendingAndCriticalAlertModal;
import com.talrimex.capp.volley.GenericVolleyClass;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class EmergencyNotificationFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener,
        NotificationsListAdapter.iNotificationSelection {

    @BindView(R.id.swiperefresh_addcal)
    SwipeRefreshLayout mSwipeRefreshLayout;
    @BindView(R.id.data_rv)
    RecyclerView mData_rv;
    @BindView(R.id.no_notification_txtv)
    TextView mNoNotification_txtv;

    /**
     * Created lazily on the first non-empty list and reused afterwards.
     */
    private NotificationsListAdapter mNotificationsListAdapter;
    private ArrayList<NotificationModel> mDataList = new ArrayList<>();
    private Tracker mTracker;
    /**
     * Set by getNotifications when at least one request was started, so the spinner is left for
     * the response to stop.
     */
    private boolean mGetNotification = false;
    // Set in onPause when a request was in flight and got cancelled, so onResume fetches again.
    private boolean mRequestCancelled = false;

    /*
    Analytics
     */
    private String mGlobalAccessToken;

    /**
     * Gets instance.
     *
     * @return the instance
     */
    public static EmergencyNotificationFragment getInstance() {
        // Returns a new fragment on every call; nothing is shared between instances.
        return new EmergencyNotificationFragment();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_emergency_notification;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        // Uses getActivity because the context field is assigned only later, in setupViews.
        mGlobalAccessToken = SharedPref.getInstance(getActivity()).getStringPref("global_access_token", "");
        // The fragment is passed in, and onPause cancels pending requests by passing the same
        // object.
        volleyClient = new GenericVolleyClass(this, getActivity());

    }

    @Override
    protected void initArguments(Bundle savedInstanceState) {

    }

    @Override
    protected void setupViews(Bundle savedInstanceState) {
        // Requires the application class to be Global; any other class fails this cast.
        mTracker = ((Global) this.getActivity().getApplication()).getDefaultTracker();

        context = getContext();
        // Read again through the context assigned just above; both reads use the same key and
        // default.
        mGlobalAccessToken = SharedPref.getInstance(context).getStringPref("global_access_token", "");

        mTracker.setScreenName("Notification List Screen");
        mTracker.send(new HitBuilders.EventBuilder()
                .setCategory("view")
                .setAction("View")
                .setLabel("Notification List Screen loaded")
                .build());

        SdkInitializer.getSdkInitializer().track(
                "view",
                "Notification List Screen",
                "View",
                "Notification List Screen loaded",
                "1",
                mGlobalAccessToken, null);

        mData_rv.setLayoutManager(new LinearLayoutManager(context));
        mData_rv.setHasFixedSize(true);
        // Starts the first fetch before the refresh listener is attached, so a pull only works
        // once setup has finished.
        getNotifications();
        mSwipeRefreshLayout.setOnRefreshListener(this);
    }

    @Override
    protected void initState(Bundle savedInstanceState) {

    }

    private void getNotifications() {
        mGetNotification = false;
        // Requests pending alerts only when some are already stored.
        if (NotificationModel.getPendingNotificationsList(getContext()) != null && NotificationModel.getPendingNotificationsList(getContext()).size() > 0) {
            mGetNotification = true;
            getPendingAndCriticalActivities(Constants.PENDING, "pending_alert");
        }
        // Critical alerts get their own request, which may run beside the pending one; each
        // response clears only its own table.
        if (NotificationModel.getPendingNotificationsList(getContext()) != null && NotificationModel.getCriticalNotificationsList(getContext()).size() > 0) {
            mGetNotification = true;
            getPendingAndCriticalActivities(Constants.CRITICAL, "critical_alert");
        }
        // When no request started, for example after a pull with nothing stored, the spinner is
        // stopped here because no response will stop it.
        if (!mGetNotification) {
            if (mSwipeRefreshLayout.isShown())
                mSwipeRefreshLayout.setRefreshing(false);
        }
        // Shows the stored rows at once; a response shows them again after saving its new rows.
        showNotifications();
    }

    /**
     * Sticky and on the main thread, so an event posted before onStart is still delivered when the
     * fragment registers. CALENDER_ALERT only redraws, PENDING_ALERT and CRITICAL_ALERT fetch
     * their type, and other types, including the REFRESH_NOTIFICATION_TAB this fragment posts, are
     * ignored here.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onEvent(NotificationEvent event) {
        if (event.notificationType == NotificationType.CALENDER_ALERT) {
            showNotifications();
        } else if (event.notificationType == NotificationType.PENDING_ALERT) {
            if (NotificationModel.getPendingNotificationsList(getContext()) != null && NotificationModel.getPendingNotificationsList(getContext()).size() > 0) {
                getPendingAndCriticalActivities(Constants.PENDING, "pending_alert");
            }
        } else if (event.notificationType == NotificationType.CRITICAL_ALERT) {
            if (NotificationModel.getPendingNotificationsList(getContext()) != null && NotificationModel.getCriticalNotificationsList(getContext()).size() > 0) {
                getPendingAndCriticalActivities(Constants.CRITICAL, "critical_alert");
            }
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Registration lasts from onStart to onStop, so events are handled only while the fragment
        // is started.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        // The sticky event is removed before unregistering so it is not delivered again on the
        // next onStart.
        NotificationEvent stickyEvent = EventBus.getDefault().getStickyEvent(NotificationEvent.class);
        // Better check that an event was actually posted before
        if (stickyEvent != null) {
            // "Consume" the sticky event
            EventBus.getDefault().removeStickyEvent(stickyEvent);
        }
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The flag is reset before refreshing so a second resume does not fetch twice.
        if (mRequestCancelled) {
            mRequestCancelled = false;
            onRefresh();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Any request still in flight is cancelled; the spinner runs while one is, and onResume
        // then fetches again.
        mRequestCancelled = mSwipeRefreshLayout.isRefreshing();
        volleyClient.cancelPendingRequests(this);
    }

    /**
     * Loads the stored notifications and shows either the list or the empty text.
     */
    public void showNotifications() {
        mDataList.clear();
        // The order string is passed straight to NotificationModel; the list is replaced by a new
        // one, not filled in place.
        mDataList = NotificationModel.getNotificationsListByType(context, " desc");
        if (mDataList.size() > 0) {
            // Set up only once; later calls only hand the new list to the same adapter.
            if (mNotificationsListAdapter == null) {
                mNotificationsListAdapter = new NotificationsListAdapter(context);
                mNotificationsListAdapter.setNotificationSelectionInterface(this);
                mData_rv.setAdapter(mNotificationsListAdapter);
            }
            mNotificationsListAdapter.setDataList(mDataList);
            mData_rv.setVisibility(View.VISIBLE);
            mNoNotification_txtv.setVisibility(View.GONE);

        } else {
            mData_rv.setVisibility(View.GONE);
            mNoNotification_txtv.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onSelected(int postion, NotificationModel notificationModel) {
        // The analytics events are sent first, then the row is saved as read, so a failure further
        // down still leaves it marked read.
        try {
            SdkInitializer.getSdkInitializer().track(
                    "event",
                    "Notification List Screen",
                    "Click", "Notification Selected",
                    "1",
                    mGlobalAccessToken, null);

            mTracker.setScreenName("Notification List Screen");
            mTracker.send(new HitBuilders.EventBuilder()
                    .setCategory("event")
                    .setAction("Click")
                    .setLabel("Notification Selected")
                    .build());

            notificationModel.setIsRead(true);
            notificationModel.updateNotification(context);
            // Removes the matching system notification as well, using the id stored with the row.
            OneSignal.cancelNotification(notificationModel.getNotificationId());
            Intent intent = new Intent(context, CalendarDetailActivity.class);
            intent.putExtra("calendarid", notificationModel.getNotificationDataModel().getCalendarId());
            intent.putExtra("activityid", notificationModel.getNotificationDataModel().getActivityId());
            intent.putExtra("calendartimeline", notificationModel.getNotificationDataModel().getCalendarTimeline());
            intent.putExtra("calendartimelineid", notificationModel.getNotificationDataModel().getCalendarTimelineId());
            // A stage index that is not an integer throws here; the catch only prints it, so the
            // detail screen does not open, though the row is already marked read.
            intent.putExtra("stageindex", Integer.parseInt(notificationModel.getNotificationDataModel().getStageIndex()));
            intent.putExtra("pactivity", 0);
            startActivity(intent);
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds the URL as the server path, a slash and the stored user id; with user id 42 it is
     * urlServer followed by "/42", and with no stored id it ends in "/0".
     */
    private void getPendingAndCriticalActivities(String urlServer, String isRequestFor) {
        try {
            // Turned on before the request so the spinner shows while it is in flight; every
            // outcome below turns it off.
            mSwipeRefreshLayout.setRefreshing(true);

            SharedPref sharedPref = SharedPref.getInstance(context);
            // Global User Account Id
            String url = urlServer + "/" + (sharedPref.getStringPref("global_user_id", "0"));

            SdkInitializer.getSdkInitializer().track(
                    "api",
                    "Notification List Screen",
                    "Start",
                    "Get Notifications",
                    "1",
                    mGlobalAccessToken, null);
            volleyClient.apiCall(Request.Method.GET, url, null,
                    PendingAndCriticalAlertModal.class,
                    new GenericVolleyClass.OnServerResponseListener<PendingAndCriticalAlertModal>() {
                        @Override
                        public void onComplete(PendingAndCriticalAlertModal response) {
                            // Stopped on any completion; a null response leaves the stored tables
                            // as they were.
                            mSwipeRefreshLayout.setRefreshing(false);
                            if (response != null) {
                                // Compared by reference, so this matches only when isRequestFor is
                                // the same literal that getNotifications and onEvent pass.
                                if (isRequestFor == "pending_alert") {
                                    // The table for this alert type is emptied first so the saved
                                    // rows are exactly those in the response.
                                    DBManager.getInstance(getActivity()).deleteAllRecords("tbl_pending_alert");
                                } else if (isRequestFor == "critical_alert") {
                                    DBManager.getInstance(getActivity()).deleteAllRecords("tbl_critical_alert");
                                }
                                saveNotificationToDB(response, isRequestFor);

                                // Lets other screens update their notification tabs; this
                                // fragment's onEvent ignores this type, so posting it causes no
                                // further fetch.
                                EventBus.getDefault().post(new NotificationEvent(NotificationType.REFRESH_NOTIFICATION_TAB));

                                SdkInitializer.getSdkInitializer().track("api", "Notification List Screen", "Success",
                                        "Get Notifications", "1", mGlobalAccessToken, null);
                            }
                        }

                        @Override
                        public void onError(String errorMessage) {
                            // After onDestroyView the views are nulled, so a late error skips all
                            // view updates.
                            if (mSwipeRefreshLayout != null) {
                                // Shows the empty text only when nothing is already listed, so a
                                // failed refresh keeps the rows on screen.
                                mNoNotification_txtv.setVisibility(mDataList.size() > 0 ? View.GONE : View.VISIBLE);
                                mSwipeRefreshLayout.setRefreshing(false);
                                Utility.getInstance().showGenericErrorSnakeBar(getActivity(), getString(R.string.error_general));
                                SdkInitializer.getSdkInitializer().track("api", "Notification List Screen", "Failure",
                                        "Get Notifications", "1", mGlobalAccessToken, null);
                            }

                        }
                    });
        } catch (Exception e) {
            // Any exception while building or sending the request must turn off the spinner, or it
            // would never stop.
            mSwipeRefreshLayout.setRefreshing(false);
            e.printStackTrace();
        }
    }

    /**
     * Saves each item in the response as one row of the given type, keeping at most 10 rows of
     * that type. When 10 are stored, the first row in " asc" order is deleted and its system
     * notification cancelled before the new row is saved. Since the caller emptied the table
     * first, a 12-item response leaves the last 10 items. A response with no items saves nothing
     * and skips the redraw.
     */
    private void saveNotificationToDB(PendingAndCriticalAlertModal response, String isRequestFor) {
        if (response != null && response.getData() != null && response.getData().getNotificationDataModel() != null
                && response.getData().getNotificationDataModel().size() > 0) {
            for (int i = 0; i < response.getData().getNotificationDataModel().size(); i++) {
                NotificationModel notificationModel = new NotificationModel(isRequestFor);
                String json = Utility.getInstance().toJSON(response.getData().getNotificationDataModel().get(i));
                // The stored list is read again for every item because each pass changes the
                // count.
                ArrayList<NotificationModel> storedList = NotificationModel.getNotificationsList(context, " asc", isRequestFor);
                if (storedList.size() == 10) {
                    long notificationId = storedList.get(0).getId();
                    OneSignal.cancelNotification(storedList.get(0).getNotificationId());
                    NotificationModel.deleteNotification(context, notificationId);
                }
                notificationModel.saveNotification(getContext(), json);
            }
            // Redraws once after the loop rather than once per item.
            showNotifications();
        }
    }

    /**
     * Called by the pull gesture and by onResume after a cancelled request.
     */
    @Override
    public void onRefresh() {
        if (Utility.getInstance().isNetworkConnected(getActivity())) {
            getNotifications();
        } else {
            // Offline, nothing is fetched, so the spinner started by the pull is stopped here.
            Utility.getInstance().showNoInternetSnakeBar(getActivity());
            if (mSwipeRefreshLayout.isShown())
                mSwipeRefreshLayout.setRefreshing(false);
        }
    }

}
