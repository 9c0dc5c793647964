/*
 * Lists the stored situation-alert notifications and reacts when one is tapped. setupViews records
 * a screen view with Google Analytics and the SDK tracker, prepares the list and calls
 * showNotifications, which reloads the data and switches between the list and the empty message.
 * The fragment is its adapter's selection listener: onSelected marks the item read, saves it,
 * cancels its OneSignal notification, refreshes the rows and opens a dialog. While started it is
 * registered on the default EventBus, and each NotificationEvent reloads the list.
 */
package com.talrimex.capp.fragments;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;

import com.valvilix.capp_sdk.SdkInitializer;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.onesignal.OneSignal;
import com.talrimex.capp.adapter.NotificationsListAdapter;
import com.talrimex.capp.common.AlertDialogClass;
import com.talrimex.capp.common.SharedPref;
import com.talrimex.capp.cropcalendar.Global;
import com.talrimex.capp.cropcalendar.R;
import com.talrimex.capp.interfaces.eventbus.NotificationEvent;
import com.talrimex.capp.model.NotificationModel;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * This Fragment is used to show list of notifications
 */

public class SituationNotificationFragment extends BaseFragment implements NotificationsListAdapter.iNotificationSelection {


    @BindView(R.id.data_rv)
    RecyclerView mData_rv;

    @BindView(R.id.no_notification_txtv)
    TextView mNoNotification_txtv;
    /**
     * Replaced, not refilled, each time showNotifications runs.
     */
    private ArrayList<NotificationModel> mDataList = new ArrayList<>();
    /**
     * Created on the first non-empty load and kept; later loads only pass it new data.
     */
    private NotificationsListAdapter mNotificationsListAdapter;

    private Tracker mTracker;

    private String mGlobalAccessToken;


    /**
     * Takes no arguments; every call returns a fresh fragment.
     */
    public static SituationNotificationFragment getInstance() {

        return new SituationNotificationFragment();
    }


    @Override
    protected void initArguments(Bundle savedInstanceState) {

    }

    @Override
    protected void initState(Bundle savedInstanceState) {

    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        mGlobalAccessToken = SharedPref.getInstance(getActivity()).getStringPref("global_access_token", "");
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_situation_notification;
    }

    @Override
    protected void setupViews(Bundle savedInstanceState) {

        mTracker = ((Global) getActivity().getApplication()).getDefaultTracker();
        // Sets the inherited context that showNotifications and onSelected use for storage and for
        // the adapter.
        context=getContext();
        mGlobalAccessToken = SharedPref.getInstance(context).getStringPref("global_access_token", "");

        // The screen name stays on the tracker and goes with this hit and later ones.
        mTracker.setScreenName("Notification List Screen");
        mTracker.send(new HitBuilders.EventBuilder().setCategory("view").setAction("View").setLabel("Notification List Screen loaded").build());

        // Sends the same view event to the SDK tracker, together with the stored access token.
        SdkInitializer.getSdkInitializer().track("view", "Notification List Screen", "View", "Notification List Screen loaded", "1", mGlobalAccessToken, null);

        mData_rv.setLayoutManager(new LinearLayoutManager(context));
        mData_rv.setHasFixedSize(true);

        showNotifications();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * do list building here
     */
    public void showNotifications() {


        mDataList.clear();

        String order = " desc";
        mDataList = NotificationModel.getSituationNotificationsList(context, order, "situation_alert");

        // For example, two stored alerts show the list and hide the message; zero alerts do the
        // reverse.
        if (mDataList.size() > 0) {

            if (mNotificationsListAdapter == null) {
                mNotificationsListAdapter = new NotificationsListAdapter(context);
                mNotificationsListAdapter.setNotificationSelectionInterface(this);
                mData_rv.setAdapter(mNotificationsListAdapter);
            }
            // Runs on every non-empty load, so an event-driven reload swaps the rows inside the
            // existing adapter.
            mNotificationsListAdapter.setDataList(mDataList);

            mData_rv.setVisibility(View.VISIBLE);
            mNoNotification_txtv.setVisibility(View.GONE);
        } else {
            mData_rv.setVisibility(View.GONE);
            mNoNotification_txtv.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onSelected(int index, NotificationModel notificationModel) {
        // Only NumberFormatException is caught here; other exceptions from these steps propagate.
        try {
            SdkInitializer.getSdkInitializer().track("event", "Notification List Screen", "Click", "Situational Notification Selected", "1", mGlobalAccessToken, null);
            mTracker.setScreenName("Notification List Screen");
            mTracker.send(new HitBuilders.EventBuilder().setCategory("event").setAction("Click").setLabel("Situational Notification Selected").build());

            notificationModel.setIsRead(true);
            // Saving the read flag before the refresh means a later reload from storage still
            // shows it as read.
            notificationModel.updateSituationNotification(context);

            // Removes the matching system notification once it has been read here.
            OneSignal.cancelNotification(notificationModel.getNotificationId());
            mNotificationsListAdapter.notifyDataSetChanged();


           AlertDialogClass.showSingleDialog(getActivity(), notificationModel);
        } catch (NumberFormatException ex) {
            ex.printStackTrace();
        }
    }


    //-----------------------Event BUS------------------------------------------------

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(NotificationEvent event) {
        // ThreadMode.MAIN delivers on the main thread, so the reload may touch the views directly.
        showNotifications();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Registered only between onStart and onStop, so events posted while the fragment is
        // stopped do not reload the list.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        EventBus.getDefault().unregister(this);
    }
}
