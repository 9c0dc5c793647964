/*
 * Runs a self-timing service that counts seconds from creation and shows each count as a toast. It
 * stops itself once 30 seconds have passed. On destroy it saves the last count to default shared
 * preferences and broadcasts it.
 */
package com.valvilix.capp_sdk.helper;

import android.app.Service;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.IBinder;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.widget.Toast;

public class ServiceBackground extends Service {
    private Handler handler;
    private long startTime;
    long elapsedMillis = 0;
    int elapsedSeconds = 0;

    private Runnable tickRunnable = new Runnable() {

        @Override
        public void run() {
            updateTimer();
            // Reposts itself every second until onDestroy removes the callback.
            handler.postDelayed(this, 1000);
        }
    };

    private void updateTimer() {
        elapsedMillis = SystemClock.uptimeMillis() - startTime;
        // The cast applies before the division, and for example 30500 ms gives 30, which calls
        // stopSelf. The toast below still shows for that tick.
        elapsedSeconds = (int) elapsedMillis / 1000;
        if (elapsedSeconds >= 30) {
            stopSelf();
        }
        Toast.makeText(getApplicationContext(), "" + elapsedSeconds, Toast.LENGTH_LONG).show();
    }


    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    @Override
    public void onCreate() {
        handler = new Handler();
        startTime = SystemClock.uptimeMillis();
        // Clears any pending tick before posting, so only one chain of ticks runs.
        handler.removeCallbacks(tickRunnable);
        handler.postDelayed(tickRunnable, 1000);
    }

    @Override
    public void onDestroy() {
        Toast.makeText(getApplicationContext(), "Service Stop", Toast.LENGTH_SHORT).show();
        handler.removeCallbacks(tickRunnable);
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).edit();
        // The count is saved with commit, which writes synchronously, before the broadcast tells
        // listeners it is available.
        editor.putInt("timer", elapsedSeconds);
        editor.commit();
        Intent intent = new Intent();
        intent.setAction("BACKROUND_SERVICE_CALL");
        intent.putExtra("timer", elapsedSeconds);
        sendBroadcast(intent);
    }

    @Override
    public void onRebind(Intent intent) {

    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Toast.makeText(getApplicationContext(), "Service Start", Toast.LENGTH_SHORT).show();
        return startMode;
    }

    @Override
    public boolean onUnbind(Intent intent) {
        return allowRebind;
    }

    IBinder binder;
    boolean allowRebind;
    int startMode;
}
