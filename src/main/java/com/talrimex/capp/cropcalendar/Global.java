/*
 * Application subclass that starts Firebase, Google Analytics, an activity lifecycle handler,
 * Crashlytics and OneSignal push handling in onCreate, then serves shared objects to the rest of
 * the app. Screens reach it by casting getApplication() to Global. From it they get one lazily
 * built analytics Tracker and ExoPlayer data source factories built around the userAgent string
 * set in onCreate. The tracker depends on onCreate having stored the GoogleAnalytics instance
 * first.
 */
package com.talrimex.capp.cropcalendar;

import android.app.Application;

import com.crashlytics.android.Crashlytics;
import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.android.exoplayer2.upstream.DefaultHttpDataSourceFactory;
import com.google.android.exoplayer2.upstream.HttpDataSource;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.google.firebase.FirebaseApp;
import com.onesignal.OneSignal;
import com.talrimex.capp.common.LifecycleHandler;
import com.talrimex.capp.onesignalnotifiaction.NotificationOpenedHandler;
import com.talrimex.capp.onesignalnotifiaction.NotificationReceivedHandler;

import io.fabric.sdk.android.Fabric;

public class Global extends Application {

    /**
     * Assigned in onCreate before any factory can be built; DefaultHttpDataSourceFactory sends it
     * as the HTTP User-Agent header.
     */
    protected String userAgent;
    private static Tracker sTracker;
    /**
     * Static and set once in onCreate, so getDefaultTracker can build its tracker from it no
     * matter which reference to the application it is called on.
     */
    private static GoogleAnalytics sAnalytics;

    @Override
    public void onCreate() {
        super.onCreate();
        userAgent = "CropCalender";

        //Initialize Firebase app
        FirebaseApp.initializeApp(this);

        // Initialize Google Analytics
        sAnalytics = GoogleAnalytics.getInstance(this);

        //Activity lifecycle handler
        registerActivityLifecycleCallbacks(new LifecycleHandler());

        //Initialize fabric crashlytics
        Fabric.with(this, new Crashlytics());

        //OneSignal notification
        OneSignal.startInit(this)
                .inFocusDisplaying(OneSignal.OSInFocusDisplayOption.Notification)
                .setNotificationReceivedHandler(new NotificationReceivedHandler(this.getApplicationContext()))
                .setNotificationOpenedHandler(new NotificationOpenedHandler(this.getApplicationContext()))
                .unsubscribeWhenNotificationsAreDisabled(true).init();
    }

    /**
     * Gets the default {@link Tracker} for this {@link Application}.
     * @return tracker
     */
    synchronized public Tracker getDefaultTracker() {
        // The tracker is created only on the first call, and synchronized keeps two threads from
        // both creating one; every later call returns the same object.
        if (sTracker == null) {
            sTracker = sAnalytics.newTracker(R.xml.global_tracker);
            sTracker.enableAutoActivityTracking(true);
            // This screen-view hit is sent only once, when the tracker is first created, not on
            // every call.
            sTracker.send(new HitBuilders.ScreenViewBuilder()
                    //Set a custom dimension
                    .setCustomDimension(1, null)
                    .build());

        }
        return sTracker;
    }

    /**
     * Wraps the HTTP factory below so that non-HTTP URIs are also handled, and both share the one
     * bandwidth meter passed in.
     */
    public DataSource.Factory buildDataSourceFactory(DefaultBandwidthMeter bandwidthMeter) {
        return new DefaultDataSourceFactory(this, bandwidthMeter, buildHttpDataSourceFactory(bandwidthMeter));
    }

    public HttpDataSource.Factory buildHttpDataSourceFactory(DefaultBandwidthMeter bandwidthMeter) {
        return new DefaultHttpDataSourceFactory(userAgent, bandwidthMeter);
    }

    public boolean useExtensionRenderers() {
        return "".equals("withExtensions");
    }
}
