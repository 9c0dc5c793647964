/*
 * Shows the subscribed calendars passed in through fragment arguments in a vertical RecyclerView
 * backed by SubscribeCalendarAdapter, which also receives the access token read in initData.
 * setupViews reads the "initial" flag and the "subscribed" list and hands the list to setUpData.
 * setUpData shows the content for a non-empty list. Otherwise it shows a retry panel when offline,
 * or a no-data panel unless the initial flag is set.
 */
package com.talrimex.capp.fragments;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.talrimex.capp.activities.MainActivity;
import com.talrimex.capp.adapter.SubscribeCalendarAdapter;
import com.talrimex.capp.common.SharedPref;
import com.talrimex.capp.common.Utility;
import com.talrimex.capp.cropcalendar.R;
import com.talrimex.capp.model.CalendarModal;

import java.util.ArrayList;
import java.util.List;

public class SubscribedCalendarFragment extends BaseFragment {

    @BindView(R.id.recyclerview_subcalendar)
    RecyclerView mSubscribeCal_rv;
    @BindView(R.id.retry_imgbtn)
    ImageButton mRetry_imgbtn;
    @BindView(R.id.error_data_rl)
    RelativeLayout mErrorData_rl;
    @BindView(R.id.main_content_rl)
    RelativeLayout mMainContent_rl;
    @BindView(R.id.internet_logo_imgv)
    ImageView mInternetLogo_imgv;
    @BindView(R.id.farmer_logo_imgv)
    ImageView mFarmerLogo_imgv;
    @BindView(R.id.error_message_txtv)
    TextView mErrorMsg_txtv;

    private SubscribeCalendarAdapter mSubscribeCalendarAdapter;
    private String mGlobalAccessToken;
    private List<CalendarModal.Subscribed> mSubscribedArrayList = new ArrayList<>();
    private List<CalendarModal.Subscribed> temp_mSubscribedArrayList = new ArrayList<>();
    /**
     * Set from the "initial" argument. When it is true, an empty list while online shows neither
     * the content nor the no-data panel.
     */
    private boolean mIsInitial = false;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_subscribed;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        // Defaults to an empty string when no token is stored. setUpData passes this token to the
        // adapter, so it relies on this having run first.
        mGlobalAccessToken = SharedPref.getInstance(getActivity()).getStringPref("global_access_token", "");
    }

    @Override
    protected void initState(Bundle savedInstanceState) {

    }

    @Override
    protected void initArguments(Bundle savedInstanceState) {
        mSubscribeCal_rv.setLayoutManager(new LinearLayoutManager(getContext()));
        mSubscribeCal_rv.setHasFixedSize(true);
    }

    @Override
    protected void setupViews(Bundle savedInstanceState) {
        try {
            if (getArguments() != null) {
                mIsInitial = getArguments().getBoolean("initial", false);
                // The generic cast is unchecked, and a missing key yields null. If the stored list
                // is not an ArrayList, the cast in setUpData throws ClassCastException, and the
                // generic catch below absorbs it.
                mSubscribedArrayList = (List<CalendarModal.Subscribed>) getArguments().getSerializable("subscribed");
                setUpData(mSubscribedArrayList);
            }
        } catch (NullPointerException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void setUpData(List<CalendarModal.Subscribed> subscribedCalendars) {
        // Tests the field rather than the parameter; setupViews assigns both the same list, so
        // they agree. Example: a list of 3 items shows the content, while null or size 0 takes the
        // else branch.
        if (mSubscribedArrayList != null && mSubscribedArrayList.size() > 0) {
            mErrorData_rl.setVisibility(View.GONE);
            mMainContent_rl.setVisibility(View.VISIBLE);
            mSubscribeCalendarAdapter = new SubscribeCalendarAdapter(getActivity(), getActivity(), mGlobalAccessToken,
                    (ArrayList<CalendarModal.Subscribed>) subscribedCalendars);
            mSubscribeCal_rv.setAdapter(mSubscribeCalendarAdapter);
            mSubscribeCalendarAdapter.notifyDataSetChanged();
        } else {
            mMainContent_rl.setVisibility(View.GONE);
            // Offline takes priority, so the retry panel appears even when the initial flag is
            // set.
            if (!Utility.getInstance().isNetworkConnected(getActivity()))
                showNoInternetScreen();
            else if (!mIsInitial) {
                showNoDataScreen();
            }
        }
    }

    private void showNoInternetScreen() {
        mFarmerLogo_imgv.setVisibility(View.GONE);
        mRetry_imgbtn.setVisibility(View.VISIBLE);
        mInternetLogo_imgv.setVisibility(View.VISIBLE);
        mErrorData_rl.setVisibility(View.VISIBLE);

        mRetry_imgbtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Ignores clicks that arrive after the fragment is detached or after unbind has
                // set its view fields to null.
                if (getActivity() == null || mErrorData_rl == null)
                    return;
                if (!Utility.getInstance().isNetworkConnected(getActivity())) {
                    Utility.getInstance().showNoInternetSnakeBar(getActivity());
                } else {
                    // Once online again, the panels switch back to the content before
                    // MainActivity.refreshRetry(true) is asked to reload. That call casts the
                    // host, so the fragment must sit in MainActivity.
                    mErrorData_rl.setVisibility(View.GONE);
                    mMainContent_rl.setVisibility(View.VISIBLE);
                    ((MainActivity) getActivity()).refreshRetry(true);
                }
            }
        });
    }

    private void showNoDataScreen() {
        mFarmerLogo_imgv.setVisibility(View.VISIBLE);
        mInternetLogo_imgv.setVisibility(View.GONE);
        mErrorData_rl.setVisibility(View.VISIBLE);
        mRetry_imgbtn.setVisibility(View.GONE);
        mErrorMsg_txtv.setText(" " + getString(R.string.error_no_calendar_data));
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Drops the adapter reference, so this fragment no longer holds the adapter or the
        // activity it was given.
        mSubscribeCalendarAdapter = null;
    }
}
