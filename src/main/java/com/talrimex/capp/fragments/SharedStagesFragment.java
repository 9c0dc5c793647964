/*
 * Shows the activities of one calendar stage as a vertical list under the stage heading and
 * calendar logo. The hooks split the work: initArguments sets the list's layout, initData fetches
 * the analytics tracker and stored access token, and setupViews reads the stage and ids from the
 * arguments, fills the header and hands the activities plus a bundle of ids to
 * SharedStageFragmentAdapter. The adapter receives the token from initData, so that hook has to
 * have run before setupViews. onDestroy asks the adapter to drop its references and releases the
 * stage.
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
import com.talrimex.capp.adapter.SharedStageFragmentAdapter;
import com.talrimex.capp.common.SharedPref;
import com.talrimex.capp.cropcalendar.Global;
import com.talrimex.capp.cropcalendar.R;
import com.talrimex.capp.model.CalendarDetailModal;

public class SharedStagesFragment extends BaseFragment {

    @BindView(R.id.recyclerview_stagesfragment)
    RecyclerView mRecyclerView;

    private CalendarDetailModal.Stage mStage;

    private String mCalendarId;

    private SharedStageFragmentAdapter mStageFragmentAdapter;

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

            // Rows stack vertically; fixed size lets the list skip re-measuring itself when the
            // adapter's contents change.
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
        // Empty string when no token has been stored under this key.
        mGlobalAccessToken = SharedPref.getInstance(getActivity()).getStringPref("global_access_token", "");

    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_stages;
    }

    @Override
    protected void setupViews(Bundle savedInstanceState) {
        try {
            if (getArguments() != null) {

                mCalendarId = getArguments().getString("calendarid");
                String calendar_logo = getArguments().getString("calendar_logo");
                mActivityId = getArguments().getInt("activityid");

                // If the stage is missing, the setText call below throws, the catch only prints
                // it, and the list is left without an adapter.
                mStage = (CalendarDetailModal.Stage) getArguments().getSerializable("stage");

                // Carries the calendar and stage position ids on to the adapter; int keys absent
                // from the arguments go in as 0.
                Bundle bundle = new Bundle();
                bundle.putString("calendarid", mCalendarId);
                bundle.putString("calendartimelineid", getArguments().getString("calendartimelineid"));
                bundle.putString("calendartimeline", getArguments().getString("calendartimeline"));
                bundle.putInt("stageindex", getArguments().getInt("stageindex"));
                bundle.putInt("activityid", mActivityId);
                bundle.putInt("pactivity", getArguments().getInt("pactivity"));


                mCalendarTitle_txtv.setText(mStage.getStage_heading());


                // Failed loads show the error drawable; the ALL cache strategy keeps both the
                // source and the resized image on disk.
                Glide.with(getActivity()).load(calendar_logo).apply(new RequestOptions().error(R.drawable.ic_error).diskCacheStrategy(DiskCacheStrategy.ALL)).into(mCalendarTitle_imgv);
                mStageFragmentAdapter = new SharedStageFragmentAdapter(getContext(), mGlobalAccessToken, mRecyclerView, mStage.getActivities(), bundle);
                // Caches as many off-screen rows as there are activities; for example, 6
                // activities keep up to 6 rows, so scrolling back reuses them without rebinding.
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


        // Null when setupViews never built the adapter, as when arguments are absent.
        if (mStageFragmentAdapter != null) {
            mStageFragmentAdapter.clearReferences();
        }
        mStage = null;
        mStageFragmentAdapter = null;
    }

}
