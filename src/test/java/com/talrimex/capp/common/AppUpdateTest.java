/*
 * Follows the app update path: the server reports version 2.0.0, the splash stores the apk's name,
 * version and link and starts DownloadService, and that service enqueues a DownloadManager
 * download. The tests run the service, finish the download through Robolectric's shadows, and
 * check the installer intent, the renaming of the file and the closing of outdated screens. setUp
 * clears SharedPref's cached instance and FileProvider's static root cache. tearDown sets the
 * server's version back and destroys the splash if one was started.
 */
package com.talrimex.capp.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.os.Looper;
import android.support.v4.content.FileProvider;

import com.talrimex.capp.TestSupport;
import com.talrimex.capp.activities.MainActivity;
import com.talrimex.capp.activities.SplashActivity;
import com.talrimex.capp.activities.SwitchStagesActivity;
import com.talrimex.capp.stub.CalendarServer;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Map;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

/**
 * The app update: the server names a newer version, DownloadService fetches the apk through the
 * DownloadManager (the device's part, played here), the installer opens, and outdated screens close.
 */
@RunWith(RobolectricTestRunner.class)
public class AppUpdateTest {

    private static final String APK_LINK = "https://launcher-service.example/apk/crop_calendar.apk";

    private CalendarServer mServer;
    private Application mContext;
    /**
     * Set only by startAuthorisedSplash, so tests that never start the splash leave it null for
     * tearDown.
     */
    private ActivityController<SplashActivity> mSplash;

    @Before
    public void newerVersionOnServer() {
        mContext = RuntimeEnvironment.getApplication();
        SharedPref.sSharedPref = null;
        mServer = TestSupport.startServer();
        mServer.setAppVersion("2.0.0");
        // FileProvider keeps its roots for the process, but every test gets new external storage.
        try {
            // FileProvider keeps its path roots in the private static map sCache. Clearing it
            // makes them be computed again against this test's external storage. A reflection
            // failure is rethrown, so the test cannot run with old roots.
            Field cache = FileProvider.class.getDeclaredField("sCache");
            cache.setAccessible(true);
            ((Map<?, ?>) cache.get(null)).clear();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    @After
    public void resetServerVersion() {
        // Null clears the newer version, so a later test's splash does not start an update it did
        // not ask for.
        mServer.setAppVersion(null);
        if (mSplash != null) {
            mSplash.pause().stop().destroy();
        }
    }

    @Test
    public void newerServerVersionStoresTheApkAndEnqueuesTheDownload() {
        startAuthorisedSplash();
        // The service start is the last step of the splash's version check, so once it is pending
        // the preferences below are stored.
        runSplashUntil(() -> shadowOf(mContext).peekNextStartedService() != null);

        SharedPref prefs = SharedPref.getInstance(mContext);
        assertEquals("crop_calendar", prefs.getStringPref("apk_name", ""));
        // The server's 2.0.0 is stored as the long 200, which also names the files
        // crop_calendar_200.tmp and crop_calendar_200.apk.
        assertEquals(200L, prefs.getLongPref("apk_version", -1));
        assertEquals(APK_LINK, prefs.getStringPref("apk_url", ""));
        DownloadManager.Request request = startDownloadService();
        assertEquals(APK_LINK, shadowOf(request).getUri().toString());
        // The download goes to a .tmp file in the apk folder. Only a completed download is renamed
        // to .apk.
        assertEquals(new File(apkFolder(), "crop_calendar_200.tmp").getPath(), shadowOf(request).getDestination().getPath());
    }

    @Test
    public void completedDownloadOpensTheInstallerWithTheRenamedApk() {
        storeServerVersionAndStartDownload();
        completeDownload(startDownloadService());

        // The installer receives a content URI under the app's FileProvider authority for the
        // renamed file, not a file path.
        Intent installer = shadowOf(mContext).getNextStartedActivity();
        assertEquals(Intent.ACTION_INSTALL_PACKAGE, installer.getAction());
        assertEquals("content://com.talrimex.capp.cropcalendar.provider/apk/crop_calendar_200.apk", installer.getDataString());
        assertTrue(new File(apkFolder(), "crop_calendar_200.apk").exists());
        assertFalse(new File(apkFolder(), "crop_calendar_200.tmp").exists());
    }

    @Test
    public void downloadSignedOtherwiseIsDeletedAndNotOffered() {
        storeServerVersionAndStartDownload();
        // The download finished while the app was gone: the file is there, no broadcast came.
        finishDownload(startDownloadService());
        File apk = new File(apkFolder(), "crop_calendar_200.apk");
        PackageInfo archive = new PackageInfo();
        archive.packageName = mContext.getPackageName();
        // The package manager reports this archive info for the apk's path, with this one
        // signature, when the app checks the downloaded file.
        archive.signatures = new Signature[]{new Signature("0a0b0c")};
        shadowOf(mContext.getPackageManager()).setPackageArchiveInfo(apk.getAbsolutePath(), archive);

        startAuthorisedSplash();
        runSplashUntil(() -> shadowOf(mContext).peekNextStartedService() != null);

        // Deleted, not offered, and downloaded again (the service start the loop waited for).
        assertFalse(apk.exists());
        // The apk is deleted and no install dialog is offered. The service start that ended the
        // wait is the fresh download.
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void outdatedAppClosesItsScreensAfterTheInstallerReturns() {
        TestSupport.registerUser();
        storeServerVersionAndStartDownload();
        // MainActivity is set up and then stopped, as a screen left in the back stack behind the
        // resumed SwitchStagesActivity.
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup().pause().stop();
        ActivityController<SwitchStagesActivity> stages = Robolectric.buildActivity(SwitchStagesActivity.class).setup();
        completeDownload(startDownloadService());

        // The installer comes on top and goes back without updating the app.
        stages.pause().resume();

        assertTrue(stages.get().isFinishing());
        assertTrue(main.get().isFinishing());
        // The closing MainActivity starts SplashActivity.
        assertEquals(SplashActivity.class.getName(), shadowOf(main.get()).getNextStartedActivity().getComponent().getClassName());
        // Utility's update listeners outlive the test.
        stages.pause().stop().destroy();
        main.destroy();
    }

    @Test
    public void downloadServiceWithNothingToDownloadStopsItself() {
        ServiceController<DownloadService> service = Robolectric.buildService(DownloadService.class,
                new Intent(mContext, DownloadService.class)).create().startCommand(0, 1);
        assertTrue(shadowOf(service.get()).isStoppedBySelf());

        service.destroy();
    }

    /**
     * What SplashActivity.checkVersionFromServer stores for the server's 2.0.0, and the download
     * checkAppVersion then asks for.
     */
    private void storeServerVersionAndStartDownload() {
        SharedPref prefs = SharedPref.getInstance(mContext);
        prefs.savePref("apk_name", "crop_calendar");
        prefs.savePref("apk_version", 200L);
        prefs.savePref("apk_url", APK_LINK);
        // Starts the download as the splash would, so tests can reach DownloadService without
        // running the splash.
        Utility.getInstance().startDownloadService(mContext);
    }

    /**
     * Starts the splash with the onboarding app installed, and answers its sign-in as that app
     * does.
     */
    private void startAuthorisedSplash() {
        TestSupport.installOnboardingApp();
        mSplash = Robolectric.buildActivity(SplashActivity.class).setup();
        ShadowActivity shadow = shadowOf(mSplash.get());
        // The splash's loop starts sign-in after delays, so the main looper runs until a request
        // for a result is pending.
        runSplashUntil(() -> shadow.peekNextStartedActivityForResult() != null);
        Intent signIn = shadow.getNextStartedActivityForResult().intent;
        // The answer carries AUTH_COMPLETED true and an empty JSON user, which the splash takes as
        // a completed sign-in.
        Intent answer = new Intent().putExtra("AUTH_COMPLETED", true).putExtra("user", "{}");
        shadow.receiveResult(signIn, Activity.RESULT_OK, answer);
    }

    /** Lets the splash loop and Volley's answers run until done holds. */
    private static void runSplashUntil(BooleanSupplier done) {
        TestSupport.idleUntil(() -> {
            // Moving the clock on in 20 ms steps lets delayed splash posts run, and idleUntil
            // gives Volley's answers time to arrive between checks.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            return done.getAsBoolean();
        });
    }

    /** Runs the DownloadService start the app asked for; returns the request it enqueued. */
    private DownloadManager.Request startDownloadService() {
        Intent start = shadowOf(mContext).getNextStartedService();
        assertEquals(DownloadService.class.getName(), start.getComponent().getClassName());
        // The service is built from the exact intent the app started, so any extras the app put in
        // that intent reach it.
        Robolectric.buildService(DownloadService.class, start).create().startCommand(0, 1);
        // The service saves its enqueue id as download_reference. With no id saved, -1 finds no
        // request and assertNotNull fails.
        long reference = SharedPref.getInstance(mContext).getLongPref("download_reference", -1);
        DownloadManager downloadManager = (DownloadManager) mContext.getSystemService(Context.DOWNLOAD_SERVICE);
        DownloadManager.Request request = shadowOf(downloadManager).getRequest(reference);
        assertNotNull(request);
        return request;
    }

    /** The DownloadManager's part: writes the file where the request points and marks it done. */
    private static void finishDownload(DownloadManager.Request request) {
        try {
            // One byte is enough for the file to exist where the request points.
            Files.write(new File(shadowOf(request).getDestination().getPath()).toPath(), new byte[]{1});
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        // With a successful status, any query the app makes for this download sees it as complete.
        shadowOf(request).setStatus(DownloadManager.STATUS_SUCCESSFUL);
    }

    /** The download finishes and the DownloadManager broadcasts it. */
    private void completeDownload(DownloadManager.Request request) {
        finishDownload(request);
        mContext.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE)
                .putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, shadowOf(request).getId()));
        // Idling runs the app's receiver for the broadcast, so the installer start and the rename
        // have happened when this returns.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private File apkFolder() {
        // The apk folder is the app's external files directory named "/.apk_folder", which the
        // download destination and the FileProvider path share.
        return mContext.getExternalFilesDir("/.apk_folder");
    }
}
