/*
 * Shows a home screen list: newInstance stores its string under the "type" argument, and
 * setupViews gives the bound RecyclerView a vertical LinearLayoutManager.
 */
package com.talrimex.capp.fragments;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import butterknife.BindView;

import com.talrimex.capp.cropcalendar.R;

public class HomeFragment extends BaseFragment {

    @BindView(R.id.recyclerview_home)
    RecyclerView mRecyclerView;

    LinearLayoutManager layoutManager;

    public static final String TAG = "HomeFragment";
    public static HomeFragment newInstance(String param1) {
        // The value is passed through setArguments rather than a field, so it survives recreation
        // of the fragment by the framework.
        HomeFragment fragment = new HomeFragment();
        Bundle args = new Bundle();
        args.putString("type", param1);
        fragment.setArguments(args);
        return fragment;
    }



    @Override
    protected int getLayoutId() {
        return R.layout.fragment_home;
    }

    @Override
    protected void initArguments(Bundle bundles) {

    }

    @Override
    protected void initData(Bundle savedInstanceState) {

    }

    @Override
    protected void initState(Bundle savedInstanceState) {

    }

    @Override
    protected void setupViews(Bundle savedInstanceState) {

        layoutManager = new LinearLayoutManager(getContext());
        mRecyclerView.setLayoutManager(layoutManager);
        // Fixed size lets RecyclerView skip measuring itself again when only the items change.
        mRecyclerView.setHasFixedSize(true);

    }
}
