package com.talrimex.capp.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.WindowManager;

import butterknife.ButterKnife;

import com.valvilix.capp_sdk.SdkInitializer;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.talrimex.capp.common.AlertDialogClass;
import com.talrimex.capp.common.EncryptionHelper;
import com.talrimex.capp.cropcalendar.Global;
import com.talrimex.capp.uihelper.LocaleHelper;
import com.talrimex.capp.volley.GenericVolleyClass;

/**
 * @class BaseActivity
 * <p>
 * class that deals with general concerns of all kinds of app activities
 * </p>
 */
public abstract class BaseActivity extends AppCompatActivity {
    protected AlertDialogClass alertDialog;
    protected GenericVolleyClass volleyClient;
    protected Context context;

    /**
     * Subclasses supply these hooks. onCreate calls them in a fixed order: setupViews, then
     * initData, then handleIntent.
     */
    protected abstract int getLayoutId();

    protected abstract void initData(Bundle savedInstanceState);

    protected abstract void handleIntent();

    protected abstract void setupViews(Bundle savedInstanceState);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // The layout must be set before ButterKnife.bind, because binding looks views up in the
        // window's content.
        setContentView(getLayoutId());

        /**
         * Bind for ButterKnife
         */
        ButterKnife.bind(this);
        // The SDK is initialized on every activity creation, before any subclass hook runs. This
        // lets the hooks call SdkInitializer.getSdkInitializer().track(...).
        SdkInitializer.initialize(this,
                EncryptionHelper.decrypt("7d931f068754c4515ae7c559e9261be3"),
                EncryptionHelper.decrypt("102b31fdf519cbe4c1a429f754b83b7c451a71c8465e1d7b26e3378e7655c893578adbb72746684d6f78433c926a38e9"));

        // Views are configured before data is loaded. NotificationsListActivity relies on this:
        // initData fills the pager that setupViews linked to the tabs, and handleIntent then
        // selects pages of that pager.
        setupViews(savedInstanceState);
        initData(savedInstanceState);
        handleIntent();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // Every activity's resources are forced to the "ur" locale, whatever the device language
        // is.
        super.attachBaseContext(LocaleHelper.wrap(newBase, "ur"));
    }

    /**
     * resumes the activity, ignoring an IllegalArgumentException thrown while resuming
     */
    @Override
    protected void onResume() {
        try {
            super.onResume();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }
    }

    /**
     * launching activities with default options and intent extras if needed
     *
     * @param clientClass target activity where intent has to be launched
     * @param bundle      data useful for action of target activity
     */
    protected void launchActivity(Class<?> clientClass, Bundle bundle) {
        // A failed launch is only printed; the screen view below is still logged.
        try {
            Intent intent = new Intent(this, clientClass);
            if (bundle != null) {
                intent.putExtras(bundle);
            }
            startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The screen name is the target's simple class name, so renaming an activity changes its
        // analytics name.
        startScreenViewsAnalytics(clientClass);
    }


    protected void launchActivity(Class<?> clientClass) {
        launchActivity(clientClass, null);
    }


    /**
     * logs a screen view named after the given class
     */
    private void startScreenViewsAnalytics(Class<?> classObj) {
        // Obtain the shared Tracker instance.

        //log screen view on activity load
        Tracker tracker = ((Global) getApplication()).getDefaultTracker();
        String className = classObj.getSimpleName();
        tracker.setScreenName(className);
        tracker.send(new HitBuilders.ScreenViewBuilder().build());
    }

}
