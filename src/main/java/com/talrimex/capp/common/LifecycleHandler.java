package com.talrimex.capp.common;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

/**
 * LifecycleHandler counts the lifecycle callbacks of the application's activities,
 * which is used to detect whether the application is running and in foreground.
 */

public class LifecycleHandler implements Application.ActivityLifecycleCallbacks {
    private static final String TAG = "LifecycleHandler";
    private static int resumed;
    private static int stopped;
    private static int created;
    private static int destroyed;

    public LifecycleHandler() {
        resumed = 0;
        stopped = 0;
        created = 0;
        destroyed = 0;
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        ++created;
    }

    @Override
    public void onActivityStarted(Activity act) {
    }

    @Override
    public void onActivityResumed(Activity act) {
        ++resumed;
    }

    @Override
    public void onActivityPaused(Activity act) {
    }

    @Override
    public void onActivityStopped(Activity act) {
        ++stopped;
    }

    @Override
    public void onActivitySaveInstanceState(Activity act, Bundle
            outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        ++destroyed;
    }

    /**
     * Method to check that application is in forground or not.
     *
     * @return If resume is greater than stopped it will return true. Otherwise
     * it will return false.
     */
    public static boolean isApplicationInForeground() {
        return resumed > stopped;
    }

    /**
     * Method to check that application is running or not.
     *
     * @return It will return weather application is running.
     */
    public static boolean isAppRunning() {
        return created > destroyed;
    }
}
