/*
 * Runs a DataSyncer pass for each start command and stops itself when the syncer reports
 * completion. startIfNotRunning looks through the app's running services by class name before
 * starting a new instance. Binding returns an empty binder.
 */
package com.valvilix.capp_sdk.internet;

import android.app.ActivityManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.support.annotation.Nullable;
import android.util.Log;

/**
 * Handles analytics events syncing
 */

public class SyncronizationService extends Service implements DataSyncer.SyncListener {

    public static void startIfNotRunning(Context context) {
        if (isRunning(context, SyncronizationService.class)){
            return;
        }
        Intent intent = new Intent(context, SyncronizationService.class);
        context.startService(intent);
    }

    private static boolean isRunning(Context context, Class<?> service) {

        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);

        for (ActivityManager.RunningServiceInfo runningServiceInfo : manager.getRunningServices(Integer.MAX_VALUE)) {
            // A service counts as running only if its process name equals the package name, so an
            // instance running in a separately named process is not matched.
            if (context.getPackageName().equals(runningServiceInfo.process)) {
                if (service.getName().equals(runningServiceInfo.service.getClassName())) {
                    Log.i("Service isSyncRun?", "true");
                    return true;
                }
            }
        }
        Log.i("Service isSyncRun?", "false");

        return false;
    }

    @Override
    public void onComplete() {
        Log.e("Service destroy", "true");
        // stopSelf() without a start id stops the service even if a later start command's pass is
        // still running.
        stopSelf();
    }


    //Local binder returned to bound clients
    public class LocalBinder extends Binder {

    }


    private final IBinder binder = new LocalBinder();


    Handler handler = new Handler();
    String pendingId="-1";

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }


    @Override
    public void onCreate() {
        super.onCreate();
        Log.e("Service Started", "true");
    }

    @Override
    public void onDestroy() {
        Log.e("Service onDestroy", "true");
        super.onDestroy();
    }

    @Override
    public void onStart(Intent intent, int startId) {
        super.onStart(intent, startId);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        // Each start command makes a new DataSyncer. A start that does not go through
        // startIfNotRunning while a pass is running begins a second pass over the same store.
        DataSyncer dataSyncer= new DataSyncer();

        dataSyncer.start(getApplicationContext(),this);
        // START_STICKY lets the system recreate the service after it is killed and call this
        // method again, possibly with a null intent. That is harmless here because the intent is
        // not read.
        return(START_STICKY);
    }

}
