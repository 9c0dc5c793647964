/*
 * Shows one calendar stage: its heading, the calendar logo, and its activities as a vertical list
 * driven by StageFragmentAdapter. initArguments gives the list a layout manager, initData loads
 * the analytics tracker and the stored access token, and setupViews reads the stage and ids from
 * the arguments and builds the adapter. The token must already be loaded by initData when
 * setupViews runs, since the adapter receives it. onDestroy has the adapter clear its references
 * and drops the stage.
 */
package com.talrimex.capp.fragments;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.google.android.gms.analytics.Tracker;
import com.talrimex.capp.adapter.StageFragmentAdapter;
import com.talrimex.capp.common.SharedPref;
import com.talrimex.capp.cropcalendar.Global;
import com.talrimex.capp.cropcalendar.R;
import com.talrimex.capp.model.CalendarDetailModal;

public class StagesFragment extends BaseFragment {

    @BindView(R.id.recyclerview_stagesfragment)
    RecyclerView mRecyclerView;

    private CalendarDetailModal.Stage mStage;

    private String mCalendarId;

    private StageFragmentAdapter mStageFragmentAdapter;

    private int mActivityId;

    @BindView(R.id.calendar_title_txtv)
    TextView mCalendarTitle_txtv;
    @BindView(R.id.calendar_title_imgv)
    ImageView mCalendarTitle_imgv;

    private Tracker mTracker;

    private String mGlobalAccessToken;


    @Override
    protected void initArguments(Bundle savedInstanceState) {

        try {

            // Fixed size: adapter changes do not resize the list, so it need not re-measure on
            // each change.
            mRecyclerView.setLayoutManager(new LinearLayoutManager(context));
            mRecyclerView.setHasFixedSize(true);


        } catch (NullPointerException ex) {
            ex.printStackTrace();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    protected void initState(Bundle savedInstanceState) {

    }

    @Override
    protected void initData(Bundle savedInstanceState) {

        mTracker = ((Global) getActivity().getApplication()).getDefaultTracker();
        // Falls back to an empty string when nothing is stored under the key.
        mGlobalAccessToken = SharedPref.getInstance(getActivity()).getStringPref("global_access_token", "");

    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_stages;
    }

    @Override
    protected void setupViews(Bundle savedInstanceState) {
        try {
            // Without arguments nothing is shown and no adapter is built, a case onDestroy allows
            // for.
            if (getArguments() != null) {

                mCalendarId = getArguments().getString("calendarid");
                String calendar_logo = getArguments().getString("calendar_logo");
                mActivityId = getArguments().getInt("activityid");

                mStage = (CalendarDetailModal.Stage) getArguments().getSerializable("stage");

                // Forwards the calendar and stage position ids to the adapter; missing int keys
                // become 0.
                Bundle bundle = new Bundle();
                bundle.putString("calendarid", mCalendarId);
                bundle.putString("calendartimelineid", getArguments().getString("calendartimelineid"));
                bundle.putString("calendartimeline", getArguments().getString("calendartimeline"));
                bundle.putInt("stageindex", getArguments().getInt("stageindex"));
                bundle.putInt("activityid", mActivityId);
                bundle.putInt("pactivity", getArguments().getInt("pactivity"));


                // A null stage makes this call throw; the catch below only prints it, leaving the
                // header and list empty.
                mCalendarTitle_txtv.setText(mStage.getStage_heading());


                Glide.with(getActivity()).load(calendar_logo).apply(new RequestOptions().error(R.drawable.ic_error).diskCacheStrategy(DiskCacheStrategy.ALL)).into(mCalendarTitle_imgv);
                mStageFragmentAdapter = new StageFragmentAdapter(getContext(), mGlobalAccessToken, mRecyclerView, mStage.getActivities(), bundle);
                // One cached row per activity: with 5 activities, up to 5 off-screen rows are kept
                // without rebinding.
                mRecyclerView.setItemViewCacheSize(mStage.getActivities().size());
                mRecyclerView.setAdapter(mStageFragmentAdapter);


            }
        } catch (NullPointerException ex) {
            ex.printStackTrace();
        } catch (Exception ex) {
            ex.printStackTrace();
        }

    }

    @Override
    public void onDestroy() {
        super.onDestroy();


        if (mStageFragmentAdapter != null) {
            // The fields are nulled after this so the fragment no longer holds the stage or the
            // adapter.
            mStageFragmentAdapter.clearReferences();
        }
        mStage = null;
        mStageFragmentAdapter = null;
    }

}
