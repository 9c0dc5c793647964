/*
 * Lists the recommended calendars passed in through the fragment arguments and sends the user's
 * selection to a subscribe handler. initArguments takes the host context as the handler, reads the
 * "initial" flag and the "recommended" list, then calls setUpData. setUpData either fills the
 * RecyclerView through RecommendedCalendarAdapter or shows the error panel. That panel offers a
 * retry when offline, and shows a no-data message online unless the fragment is in its initial
 * state. The add button, wired in initState, passes the adapter's variation list to the handler
 * only when online and the list is non-empty.
 */
package com.talrimex.capp.fragments;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.talrimex.capp.activities.MainActivity;
import com.talrimex.capp.adapter.RecommendedCalendarAdapter;
import com.talrimex.capp.common.SharedPref;
import com.talrimex.capp.common.Utility;
import com.talrimex.capp.cropcalendar.R;
import com.talrimex.capp.interfaces.ISubscribeUnsubscirbeCalendar;
import com.talrimex.capp.model.CalendarModal;

import java.util.ArrayList;

public class RecommendedCalendarFragment extends BaseFragment {

    /**
     * From the "initial" argument; when true, an empty list while online shows neither the error
     * panel nor the list and button.
     */
    private boolean mIsInitial = false;

    private LinearLayoutManager mLinearLayoutManager;
    private RecommendedCalendarAdapter mRecommendedCalendarAdapter;

    /**
     * Read from shared preferences with "" as the default and passed to the adapter, so initData
     * must run before setUpData builds it.
     */
    private String mGlobalAccessToken;

    private ArrayList<CalendarModal.Recommended> mRecommendedArrayList = new ArrayList<>();

    @BindView(R.id.recyclerview_recommendedcalendar)
    RecyclerView mRecyclerView;

    @BindView(R.id.layout_recomcal)
    LinearLayout mLinearLayoutSubCalendar;


    @BindView(R.id.error_data_rl)
    RelativeLayout mErrorData_rl;

    @BindView(R.id.internet_logo_imgv)
    ImageView mInternetLogo_imgv;

    @BindView(R.id.farmer_logo_imgv)
    ImageView mFarmerLogo_imgv;

    @BindView(R.id.error_message_txtv)
    TextView mErrorMsg_txtv;

    @BindView(R.id.parent_layout)
    RelativeLayout mRelativeLayoutParent;

    @BindView(R.id.add_crop_imgbtn)
    ImageButton mAddCrop_imgbtn;

    /**
     * The host context cast in initArguments; a host that does not implement the interface fails
     * with a ClassCastException there.
     */
    public ISubscribeUnsubscirbeCalendar iHandler;

    @BindView(R.id.retry_imgbtn)
    ImageButton mRetry_imgbtn;


    public RecommendedCalendarFragment() {
        // Required empty public constructor
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_recommended;
    }



    @Override
    protected void initData(Bundle savedInstanceState) {

        mGlobalAccessToken =  SharedPref.getInstance(getActivity()).getStringPref("global_access_token", "");

    }

    @Override
    protected void setupViews(Bundle savedInstanceState) {

        mLinearLayoutManager = new LinearLayoutManager(getContext());
        mRecyclerView.setLayoutManager(mLinearLayoutManager);
        mRecyclerView.setHasFixedSize(true);
    }

    @Override
    protected void initState(Bundle savedInstanceState) {
        mAddCrop_imgbtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Ignores clicks that arrive after detach or after the views are gone.
                if((null == getActivity()) || (null == mRecyclerView)){
                    return;
                }
                if(Utility.getInstance().isNetworkConnected(getActivity())) {

                    // Nothing can be submitted before the adapter exists; an empty selection shows
                    // a validation message instead of calling the handler.
                    if((null == mRecommendedCalendarAdapter) || (null == mRecommendedCalendarAdapter.getVariationList())){
                        return;
                    }

                    if(!mRecommendedCalendarAdapter.getVariationList().isEmpty()) {
                        iHandler.onSubscribeCalendar(mRecommendedCalendarAdapter.getVariationList());
                    }
                    else{
                        Utility.getInstance().showGenericErrorSnakeBar(getActivity(), getString(R.string.btnaddcal_validate));
                    }

                }
                else{
                    Utility.getInstance().showNoInternetSnakeBar(getActivity());
                }
            }
        });
    }

    @Override
    protected void initArguments(Bundle savedInstanceState) {

        iHandler =(ISubscribeUnsubscirbeCalendar) getContext();

        if (getArguments() != null) {

            mIsInitial = getArguments().getBoolean("initial", false);
            // Unchecked cast; a missing key gives null, which setUpData treats like an empty list.
            mRecommendedArrayList = (ArrayList<CalendarModal.Recommended>) getArguments().getSerializable("recommended");

            setUpData();
        }
    }

    private void setUpData() {

        // setUpData needs the bound views, since every branch changes their visibility.
        if((null != mRecommendedArrayList) && (mRecommendedArrayList.size() > 0)) {

            mErrorData_rl.setVisibility(View.GONE);
            mRecyclerView.setVisibility(View.VISIBLE);
            mAddCrop_imgbtn.setVisibility(View.VISIBLE);

            mRecommendedCalendarAdapter = new RecommendedCalendarAdapter(getContext(), mGlobalAccessToken, this.mRecommendedArrayList);
            mRecyclerView.setAdapter(mRecommendedCalendarAdapter);
        }
        else {

            mRecyclerView.setVisibility(View.GONE);
            mAddCrop_imgbtn.setVisibility(View.GONE);

            if(!Utility.getInstance().isNetworkConnected(getActivity())){

                showNoInternetScreen();

            }
            else{
                if(!mIsInitial) {
                    showNoDataScreen();
                }
            }
        }
    }

    private void showNoInternetScreen() {

        mFarmerLogo_imgv.setVisibility(View.GONE);
        mRetry_imgbtn.setVisibility(View.VISIBLE);
        mInternetLogo_imgv.setVisibility(View.VISIBLE);
        mErrorData_rl.setVisibility(View.VISIBLE);
        // While offline, a tap only repeats the no-internet snackbar and leaves the panel up; once
        // online it restores the list and button and asks MainActivity to refresh.
        mRetry_imgbtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if((null == getActivity()) || (null == mErrorData_rl)){
                    return;
                }

                if(!Utility.getInstance().isNetworkConnected(getActivity())) {
                    Utility.getInstance().showNoInternetSnakeBar(getActivity());
                    return;
                }

                mErrorData_rl.setVisibility(View.GONE);
                mRecyclerView.setVisibility(View.VISIBLE);
                mAddCrop_imgbtn.setVisibility(View.VISIBLE);
                ((MainActivity)getActivity()).refreshRetry(false);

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
    public void onDestroy(){
        super.onDestroy();
        // Drops the host and adapter references so neither is reached after destruction.
        this.iHandler = null;
        this.mRecommendedCalendarAdapter = null;

    }


}
