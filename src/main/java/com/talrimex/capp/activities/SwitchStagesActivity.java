/*
 * Shows four stages as a two-column grid and logs a screen view when opened. initData fills two
 * index-matched lists of icons and names, which setupViews hands to SwitchStageAdapter, and the
 * toolbar's back arrow closes the screen. The activity also registers as a NewUpdateListener.
 * After an installer has been opened, each later resume checks the installed version against the
 * stored one, and the activity finishes when asked to force-close.
 */
package com.talrimex.capp.activities;

import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;

import butterknife.BindView;

import com.valvilix.capp_sdk.SdkInitializer;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.talrimex.capp.adapter.SwitchStageAdapter;
import com.talrimex.capp.common.SharedPref;
import com.talrimex.capp.common.Utility;
import com.talrimex.capp.cropcalendar.Global;
import com.talrimex.capp.cropcalendar.R;
import com.talrimex.capp.interfaces.NewUpdateListener;

import java.util.ArrayList;

public class SwitchStagesActivity extends BaseActivity implements  NewUpdateListener {
    @BindView(R.id.recyclerview_switchstage)
    RecyclerView mRecyclerView;
    @BindView(R.id.toolbar_switchstage)
    Toolbar mToolbar;
    /**
     * Screen-view tracker taken from the Global application in initData.
     */
    private Tracker mTracker;
    private String mGlobalAccessToken;
    /**
     * Set by installerOpened; until then onResume skips the version check.
     */
    private boolean mInstallerOpened = false;
    /**
     * stageNames and stageIcons are parallel: entry i of one pairs with entry i of the other, so
     * both must be appended in the same order.
     */
    ArrayList<String> stageNames = new ArrayList<>();
    ArrayList<Integer> stageIcons = new ArrayList<>();

    @Override
    protected int getLayoutId() {
        return R.layout.activity_switchstages;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        mTracker = ((Global) getApplication()).getDefaultTracker();
        context = SwitchStagesActivity.this;
        // Registration here is undone in onDestroy, so each add has a matching remove.
        Utility.getInstance().addNewUpdateListener(this);
        mGlobalAccessToken = SharedPref.getInstance(context).getStringPref("global_access_token", "");

        mTracker.setScreenName("Switch Stages Screen");
        mTracker.send(new HitBuilders.EventBuilder()
                .setCategory("view")
                .setAction("View")
                .setLabel("Switch Stage Screen loaded")
                .build());

        // The same view event also goes through SdkInitializer with the stored global access
        // token, which is empty when none is saved.
        SdkInitializer.getSdkInitializer().track("view", "Switch Stages Screen", "View", "Switch Stage Screen loaded", "1", mGlobalAccessToken, null);

        stageIcons.add(R.drawable.ic_stage_landpreparation);
        stageIcons.add(R.drawable.ic_stage_sowing);
        stageIcons.add(R.drawable.ic_stage_growing);
        stageIcons.add(R.drawable.ic_stage_harvesting);

        stageNames.add(getString(R.string.stage_1));
        stageNames.add(getString(R.string.stage_2));
        stageNames.add(getString(R.string.stage_3));
        stageNames.add(getString(R.string.stage_4));
    }

    @Override
    protected void setupViews(Bundle savedInstanceState) {
        // setupViews relies on initData having filled both lists; with four entries and a span of
        // 2, the grid shows two rows of two.
        mRecyclerView.setHasFixedSize(true);
        SwitchStageAdapter adapter = new SwitchStageAdapter(SwitchStagesActivity.this,stageIcons,stageNames);
        GridLayoutManager gridLayoutManager = new GridLayoutManager(SwitchStagesActivity.this, 2);
        mRecyclerView.setLayoutManager(gridLayoutManager);
        mRecyclerView.setAdapter(adapter);
    }

    @Override
    protected void handleIntent() {
        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        if(mInstallerOpened) {
            checkAppVersion();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        Utility.getInstance().removeNewUpdateListener(this);
    }

    private void checkAppVersion() {
        // A missing stored version reads as -1. isAppUpdated decides whether the installed build
        // is current, and only when it is not are the registered activities told to force-close.
        long latestVersionCode = SharedPref.getInstance(context).getLongPref("apk_version", -1);
        boolean isUpdated = Utility.getInstance().isAppUpdated(context, latestVersionCode);
        if (!isUpdated) {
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
}
