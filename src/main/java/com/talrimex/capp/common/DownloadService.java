/*
 * Downloads a new APK through the system DownloadManager and installs it once that download
 * completes. onStartCommand starts a fresh download when it gets an intent. On a sticky restart
 * with a null intent, it asks Utility for the current download status and either re-registers the
 * completion receiver or restarts a failed download. Shared preferences carry state between steps:
 * apk_name, apk_version and apk_url build the file name, while download_reference and
 * apk_file_name let the receiver recognise its own download later.
 */
package com.talrimex.capp.common;

import android.app.DownloadManager;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Build;
import android.os.IBinder;
import android.support.annotation.Nullable;
import android.util.Log;

import java.io.File;

public class DownloadService extends Service {
    public static final String NEW_VERSION = "new_version_available";
    private boolean receiverRegistered = false;

    private BroadcastReceiver downloadReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Log.e("DownloadService", "Download Completes");
            // The receiver hears every completed download in the system, so only a non-empty saved
            // file name plus an ID equal to the saved reference leads to installation; any other
            // completion stops the service.
            long referenceService =
                    SharedPref.getInstance(context).getLongPref("download_reference", -1);
            String apkFileName =
                    SharedPref.getInstance(context).getStringPref("apk_file_name", "");
            long referenceID = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1);
            if (!apkFileName.equals("") && referenceService != -1 && referenceService ==
                    referenceID) {
                installApk(context, apkFileName);
            } else {
                stopSelf();
            }
        }
    };

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null) {
            startDownload();
        } else {
            int status = Utility.getInstance().getDownloadStatus(this);
            if (checkDownloadStatus(status)) {
                Log.e("DownloadService", "Again Registered");
                registerReceiver();
            }
        }
        // With START_STICKY the system may restart the service with a null intent, which takes the
        // status-check branch above.
        return START_STICKY;
    }

    private void startDownload() {
        String apkName = SharedPref.getInstance(this).getStringPref("apk_name", "");
        long apkVersion = SharedPref.getInstance(this).getLongPref("apk_version", -1);
        String apkURL = SharedPref.getInstance(this).getStringPref("apk_url", "");
        // The service stops only when all three preferences still hold their defaults. For
        // example, name "crop" with version 12 gives "crop_12", downloaded as "crop_12.tmp".
        if (apkName.equals("") && apkVersion == -1 && apkURL.equals("")) {
            stopSelf();
        } else {
            String fileName = apkName + "_" + apkVersion;
            SharedPref.getInstance(this).savePref("apk_file_name", fileName);
            startDownload(apkURL, fileName + ".tmp"); // this will save temp file
        }
    }

    /**
     * Returns true only for pending, running or paused. A failed download is restarted, and that
     * path registers the receiver itself, so false here avoids a second registration.
     */
    private boolean checkDownloadStatus(int downloadStatus) {
        boolean status = false;
        switch (downloadStatus) {
            case DownloadManager.STATUS_PENDING:
            case DownloadManager.STATUS_RUNNING:
            case DownloadManager.STATUS_PAUSED:
                status = true;
                break;
            case DownloadManager.STATUS_FAILED:
                startDownload();
                break;
            case DownloadManager.STATUS_SUCCESSFUL:
                break;
            default:
                break;
        }
        return status;
    }

    private void startDownload(String apkUrl, String apkName) {
        try {
            DownloadManager downloadManager =
                    (DownloadManager) getSystemService(Context.DOWNLOAD_SERVICE);
            Uri uri = Uri.parse(apkUrl);
            DownloadManager.Request request = new DownloadManager.Request(uri);
            request.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_WIFI |
                    DownloadManager.Request.NETWORK_MOBILE);
            request.setAllowedOverRoaming(false);
            request.setTitle("New Version Download");
            // This subfolder must match the one installApk reads from, or the temp file will not
            // be found.
            request.setDestinationInExternalFilesDir(this, "/.apk_folder", apkName);
            request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_HIDDEN);
            // The enqueue ID is saved so the receiver can match the completion broadcast to this
            // request.
            long referenceId = downloadManager.enqueue(request);

            SharedPref.getInstance(this).savePref("download_reference", referenceId);
            registerReceiver();
        }
        catch (IllegalStateException e) {
            // If enqueueing fails, the error is logged and no receiver is registered.
            e.printStackTrace();
        }
    }

    private void installApk(Context context, String apkTempFileName) {
        try {
            File file = context.getExternalFilesDir("/.apk_folder");
            if (file.exists()) {
                String apkTemp = apkTempFileName + ".tmp";
                String apkName = apkTempFileName + ".apk";
                File tempApk = new File(file, apkTemp);
                File originalApk = new File(file, apkName);
                boolean status = false;
                if (tempApk.exists()) {
                    // Installation runs only if the temp file exists and the rename to .apk
                    // succeeds; otherwise status stays false.
                    status = tempApk.renameTo(originalApk);
                }
                // now install apk
                if (status) {
                    // The SDK level picks which Utility installer receives the renamed file.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        Utility.getInstance().apkInstallerForNougatPlus(context, originalApk);
                    } else {
                        Utility.getInstance().apkInstallerForBelowNougat(context, originalApk);
                    }
                    Utility.getInstance().notifyNewUpdateTriggered();
                }
            }
        } catch (NullPointerException ex) {
            ex.printStackTrace();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    private void registerReceiver() {
        IntentFilter intentFilter = new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE);
        registerReceiver(downloadReceiver, intentFilter);
        // The flag lets onDestroy unregister only a receiver that was actually registered.
        receiverRegistered = true;
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        // Returning null means clients cannot bind; the service is used only through start
        // commands.
        return null;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.e("DownloadService", "Destroyed");
        if (receiverRegistered)
            unregisterReceiver(downloadReceiver);
    }
}
