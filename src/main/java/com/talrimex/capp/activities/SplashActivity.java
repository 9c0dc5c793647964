package com.talrimex.capp.activities;

import android.app.DownloadManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.util.Log;

import com.android.volley.Request;
import com.valvilix.capp_sdk.SdkInitializer;
import com.valvilix.capp_sdk.models.SdkResult;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.dynamiclinks.FirebaseDynamicLinks;
import com.google.firebase.dynamiclinks.PendingDynamicLinkData;
import com.google.gson.JsonSyntaxException;
import com.onesignal.OneSignal;
import com.scottyab.rootbeer.RootBeer;
import com.talrimex.capp.common.AlertDialogClass;
import com.talrimex.capp.common.Constants;
import com.talrimex.capp.common.EncryptionHelper;
import com.talrimex.capp.common.RootUtil;
import com.talrimex.capp.common.SharedPref;
import com.talrimex.capp.common.Utility;
import com.talrimex.capp.cropcalendar.Global;
import com.talrimex.capp.cropcalendar.R;
import com.talrimex.capp.enums.NotificationType;
import com.talrimex.capp.interfaces.DialogClickListener;
import com.talrimex.capp.interfaces.NotificationListener;
import com.talrimex.capp.model.NotificationModel;
import com.talrimex.capp.model.RegisterRequest;
import com.talrimex.capp.model.RegisterResponse;
import com.talrimex.capp.model.ShareDataModel;
import com.talrimex.capp.model.VersionResponse;
import com.talrimex.capp.util.NetworkHelper;
import com.talrimex.capp.volley.GenericVolleyClass;

import java.io.File;
import java.util.Arrays;
import java.util.HashSet;

import org.json.JSONObject;

public class SplashActivity extends BaseActivity implements SdkResult, DialogClickListener, NotificationListener {

    // Activity Name.
    private static final String TAG = "SplashActivity";
    // Tracker for google analytics.
    private Tracker mTracker;
    // Handler for passing Time info to UI thread.
    private Handler mTimeHandler = new Handler();
    // Initial notification id of the notification.
    private int mNotificationId = -1;
    // Delay in milliseconds between two runs of the update loop.
    private long mUpdateDelay = 20;
    // This is the player_id of the OneSignal
    private String mPlayerId = "";
    // This field stores UserInfo sent back from SDK
    private String mUserInfo = "";
    // This is the access_token of the user send back from server
    private String mGlobalAccessToken = "";
    // This is the type of the notification.
    private String mNotificationType = "";
    // For checking if it has deep link or not.
    private boolean mHasDeepLink = true;
    // For rooted devices.
    private boolean mIsRooted = false;
    // For checking the server version.
    private boolean mCheckServerVersion = false;
    // For checking if app version upto date or not.
    private boolean mUpToDate = false;
    // For checking the authentication on device.
    private boolean mIsAuthorised = false;
    // For checking is app is in authorization phase or not.
    private boolean mIsAuthorising = false;
    // true if app launch because of notification
    private boolean mFromNotification = false;
    // For checking is activity is closed or not.
    private boolean mActivityClosed = false;
    // Check registered user or not.
    private boolean mIsRegistered = false;
    // Check if user already registration in progress.
    private boolean mIsRegisterUser = false;
    // Downloaded apk file of the new version.
    private File mApkFile;

    /**
     * This runnable is posted repeatedly through the handler and
     * moves the splash screen through authorization, version check
     * and registration before opening the next screen.
     */
    private Runnable sendUpdatesToUI = new Runnable() {
        @Override
        public void run() {
            // Once the activity is paused, closed by the install dialog or flagged as rooted, the
            // loop stops because it is not posted again. onResume and the deep link callbacks
            // restart it.
            if (!mActivityClosed && !mIsRooted) {
                // The next screen opens only when authorization, registration and the version
                // check have all passed. Until then the loop reposts itself every mUpdateDelay
                // milliseconds (20 by default).
                if (mIsAuthorised && mIsRegistered && mUpToDate) {
                    // A user with no crop added goes to AddCalendarActivity, even when the launch
                    // came from a notification.
                    if (SharedPref.getInstance(context).getBooleanPref("is_crop_added", false)) {
                        if (mFromNotification && "calendar_alert".equalsIgnoreCase(mNotificationType)) {
                            openCalendarDetailActivity();
                        } else if (mFromNotification && "situation_alert".equalsIgnoreCase(mNotificationType)) {
                            openNotificationListActivity();
                        } else if (mFromNotification && "pending_alert".equalsIgnoreCase(mNotificationType)) {
                            openNotificationListActivity();
                        } else if (mFromNotification && "critical_alert".equalsIgnoreCase(mNotificationType)) {
                            openNotificationListActivity();
                        } else {
                            openMainActivity();
                        }
                    } else {
                        launchActivity(AddCalendarActivity.class);
                        finish();
                    }
                } else if (mIsAuthorised) {
                    // The local version check waits until checkVersionFromServer has finished,
                    // because it relies on the values that call stores.
                    if (!mUpToDate && mCheckServerVersion) {
                        checkAppVersion();
                    } else if (!mIsRegisterUser && !TextUtils.isEmpty(mPlayerId)) {
                        registerUser(mUserInfo);
                    }
                } else {
                    // Authorization is started only when no connect is in progress. While one is
                    // pending, the loop keeps ticking until onConnectSuccess sets mIsAuthorised or a
                    // failure ends the connect.
                    if (!mIsAuthorising && !mIsAuthorised) {
                        authorizeApp();
                    }
                }
                mTimeHandler.postDelayed(this, mUpdateDelay);
            }
        }
    };

    @Override
    protected void initData(Bundle savedInstanceState) {
        // Obtain the shared Tracker instance.
        Global application = (Global) getApplication();
        mTracker = application.getDefaultTracker();
        context = this;
        // The stored token is read before any event is sent. SDK events are sent only when a token
        // exists.
        mGlobalAccessToken = SharedPref.getInstance(context).getStringPref("global_access_token", "");
        alertDialog = new AlertDialogClass(context, false, this, true);
        // Send Screen Screen Name.
        mTracker.setScreenName("Splash Screen");
        mTracker.send(new HitBuilders.EventBuilder().setCategory("view").setAction("View").setLabel("Splash Screen Loaded").build());
        if (!TextUtils.isEmpty(mGlobalAccessToken)) {
            SdkInitializer.getSdkInitializer().track("view", "Splash Screen", "View", "Splash Screen Loaded", "1", mGlobalAccessToken, null);
        }
        // Reset Shared Preference Data.
        Utility.getInstance().resetPref(context, false);
        // Check the Rooted device or not.
        checkRooted();
        // Handle Notification Data.
        mFromNotification = getIntent().getBooleanExtra("from_notification", false);
        mNotificationType = getIntent().getStringExtra("type");
        mNotificationId = getIntent().getIntExtra("notification_id", -1);

        // This has the language value.
        String language_value = SharedPref.getInstance(context).getStringPref("mLocale", "ur");
        // The narration language starts as the screen locale, with "ur" when none is stored.
        SharedPref.getInstance(context).savePref("narration_language", language_value);

        volleyClient = new GenericVolleyClass(this, this);
        // Get the OneSignal player id.
        OneSignal.idsAvailable(new OneSignal.IdsAvailableHandler() {
            @Override
            public void idsAvailable(String playerId, String pushToken) {
                mPlayerId = playerId;
            }
        });

        // Before SDK Authorization perform check on server API version.
        checkVersionFromServer();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_splash;
    }

    @Override
    protected void handleIntent() {
    }

    @Override
    protected void setupViews(Bundle savedInstanceState) {
        // The update loop is started from the deep link callbacks, not from here.
        checkDeepLink();
    }

    /**
     * This method is for connection with sdk and initializing.
     * it pass the current context into sdk for authorization.
     */
    public void authorizeApp() {
        // A call made while a connect is already pending only clears the flag and returns. The
        // following call then starts a fresh connect.
        if (mIsAuthorising) {
            mIsAuthorising = false;
            return;
        }
        try {
            mIsAuthorising = true;
            SdkInitializer.getSdkInitializer().connect(this);
        } catch (Exception e) {
            // Clearing both flags lets the update loop call authorizeApp again on its next tick.
            mIsAuthorising = false;
            mIsAuthorised = false;
            e.printStackTrace();
        }
    }

    /**
     * This method register user data into server
     *
     * @param userInfo this has all the data of the user of json object formate
     */
    private void registerUser(String userInfo) {
        // This is set before parsing so the update loop does not start a second registration. It
        // stays set after a parse failure and with no network; a failed or empty server answer
        // clears it, so the loop registers again.
        mIsRegisterUser = true;
        String userId;
        String firstNameUr;
        String lastNameUr;
        try {
            // The SDK user info must hold "access_token" and a "detail" object with "id",
            // "first_name_ur", "last_name_ur" and "picture". Any missing key throws, and the
            // method returns without registering.
            JSONObject jsonObject = new JSONObject(userInfo);
            userId = jsonObject.getJSONObject("detail").getString("id");
            firstNameUr = jsonObject.getJSONObject("detail").getString("first_name_ur");
            lastNameUr = jsonObject.getJSONObject("detail").getString("last_name_ur");
            mGlobalAccessToken = jsonObject.getString("access_token");

            SharedPref.getInstance(context).savePref("user_image", jsonObject.getJSONObject("detail").getString("picture"));
            SharedPref.getInstance(context).savePref("global_access_token", mGlobalAccessToken);
            sendEventsReports(userId);
        } catch (Exception exception) {
            Utility.getInstance().showGenericErrorSnakeBar(this, getString(R.string.error_general));
            return;
        }

        // A user already marked registered skips the network call. Setting mIsRegistered lets the
        // loop move on to routing.
        if (SharedPref.getInstance(context).getBooleanPref("is_registered", false)) {
            logCrashlyticsUser();
            mIsRegistered = true;
        } else {

            if (!Utility.getInstance().isNetworkConnected(context)) {
                Utility.getInstance().showNoInternetSnakeBar(this);
            } else {

                // This is the request model for Registration API.
                RegisterRequest requestModel = new RegisterRequest();
                requestModel.setUserId(userId);
                requestModel.setFirstNameUR(firstNameUr);
                requestModel.setLastNameUR(lastNameUr);
                requestModel.setUserToken(mGlobalAccessToken);
                requestModel.setPlayerId(mPlayerId);

                // Register API Call, api first time call
                SdkInitializer.getSdkInitializer().track("api", "Splash Screen", "Start", "Register", "1", mGlobalAccessToken, null);
                volleyClient.apiCall(Request.Method.POST, Constants.REGISTER, requestModel, RegisterResponse.class, new GenericVolleyClass.OnServerResponseListener<RegisterResponse>() {

                    @Override
                    public void onComplete(RegisterResponse registerResponse) {
                        if (registerResponse != null && registerResponse.getData() != null) {
                            mIsRegistered = true;
                            SharedPref.getInstance(context).savePref("is_registered", mIsRegistered);
                            SharedPref.getInstance(context).savePref("user_id", registerResponse.getData().getAppUserId());
                            SharedPref.getInstance(context).savePref("global_user_id", registerResponse.getData().getUserId());
                            // Only the user token is stored encrypted. The other values go into
                            // preferences as returned.
                            SharedPref.getInstance(context).savePref("access_token", EncryptionHelper.encrypt(registerResponse.getData().getUserToken()));
                            SharedPref.getInstance(context).savePref("user_full_name_en", registerResponse.getData().getUserFullNameEn());
                            SharedPref.getInstance(context).savePref("user_full_name_ur", registerResponse.getData().getUserFullNameUr());
                            // The server language id replaces both the screen locale and the
                            // narration language read in initData.
                            SharedPref.getInstance(context).savePref("mLocale", registerResponse.getData().getUserOnScreenLanguageId());
                            SharedPref.getInstance(context).savePref("narration_language", registerResponse.getData().getUserOnScreenLanguageId());
                            SharedPref.getInstance(context).savePref("district_id", registerResponse.getData().getUserDistrictId());
                            SharedPref.getInstance(context).savePref("user_crops", registerResponse.getData().getUserCropsId());
                            logCrashlyticsUser();


                            //finding the server enviornemnet to send tags for push notifcaitons.
                            String enviornment = "";
                            // These checks test the fixed base URL, not the response. Because
                            // "dev" is tested first, a URL containing both "dev" and "staging"
                            // counts as development.
                            if (Constants.BASE_URL.contains("dev")) {
                                enviornment = "development";
                            } else if (Constants.BASE_URL.contains("staging")) {
                                enviornment = "staging";
                            } else if (Constants.BASE_URL.contains("calendar-service.example")) {
                                enviornment = "production";
                            }


                            //Sending tags to OneSignal for push notificaitons
                            OneSignal.sendTag("districtId", String.valueOf(registerResponse.getData().getUserDistrictId()));
                            OneSignal.sendTag("zoneId", String.valueOf(registerResponse.getData().getUserZoneId()));
                            OneSignal.sendTag("mauzaId", String.valueOf(registerResponse.getData().getUserMauzaId()));
                            OneSignal.sendTag("councilId", String.valueOf(registerResponse.getData().getUserCouncilId()));
                            OneSignal.sendTag("townId", String.valueOf(registerResponse.getData().getUserTownId()));
                            OneSignal.sendTag("cropsId", registerResponse.getData().getUserCropsId());
                            OneSignal.sendTag("environment", enviornment);

                        } else {
                            mIsRegisterUser = false;
                            Utility.getInstance().showGenericErrorSnakeBar(SplashActivity.this, getString(R.string.error_general));
                        }

                        SdkInitializer.getSdkInitializer().track("api", "Splash Screen", "Success", "Register", "1", mGlobalAccessToken, null);
                    }

                    @Override
                    public void onError(String errorMessage) {
                        mIsRegisterUser = false;
                        Utility.getInstance().showGenericErrorSnakeBar(SplashActivity.this, getString(R.string.error_general));
                        // Log Failure event.
                        SdkInitializer.getSdkInitializer().track("api", "Splash Screen", "Failure", "Register", "1", mGlobalAccessToken, null);
                    }
                });
            }

        }
    }

    /**
     * Passes activity results on to the SDK.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        try {
            // The SDK gets this activity as the SdkResult listener, so its result arrives in
            // onConnectSuccess or onConnectFailure.
            SdkInitializer.getSdkInitializer().onActivityResult(requestCode, resultCode, data, this, this);
        } catch (Exception e) {
            mIsAuthorising = false;
            mIsAuthorised = false;
            e.printStackTrace();
        }
    }

    /**
     * This method move user to MainActivity.
     */
    private void openMainActivity() {
        Bundle b = new Bundle();
        b.putBoolean("from_notification", mFromNotification);
        b.putInt("notification_id", mNotificationId);
        launchActivity(MainActivity.class, b);
        finish();
    }

    /**
     * This method to open CalendarDetailActiviy.
     */
    private void openCalendarDetailActivity() {
        // When no stored notification matches mNotificationId, including the default of -1, the
        // app falls back to the main screen.
        NotificationModel notificationModel = NotificationModel.getNotification(context, "notification_id", mNotificationId);
        if (notificationModel != null) {
            // Mark notification as read.
            notificationModel.setIsRead(true);
            notificationModel.updateNotification(context);
            Intent intent = new Intent(context, CalendarDetailActivity.class);
            intent.putExtra("calendarid", notificationModel.getNotificationDataModel().getCalendarId());
            intent.putExtra("activityid", notificationModel.getNotificationDataModel().getActivityId());
            // The stored stage index is a string and must parse as an int, otherwise
            // NumberFormatException is thrown.
            intent.putExtra("stageindex", Integer.parseInt(notificationModel.getNotificationDataModel().getStageIndex()));
            intent.putExtra("calendartimeline", notificationModel.getNotificationDataModel().getCalendarTimeline());
            intent.putExtra("calendartimelineid", notificationModel.getNotificationDataModel().getCalendarTimelineId());
            intent.putExtra("pactivity", 0);
            intent.putExtra("from_notification", mFromNotification);
            startActivity(intent);
            finish();
        } else {
            // If no any notification found against calendar detail then move to main activity.
            openMainActivity();
        }
    }

    /**
     * This method open NotificationListActivity.
     */
    private void openNotificationListActivity() {
        Intent intent = new Intent(context, NotificationsListActivity.class);
        intent.putExtra("type", mNotificationType);
        intent.putExtra("from_notification", mFromNotification);
        intent.putExtra("notification_id", mNotificationId);
        startActivity(intent);
        finish();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // This variable for checking activity is closed or not.
        mActivityClosed = false;
        // This variable have the info of deep link.
        if (!mHasDeepLink) {
            // Restart the recurring update loop on the handler.
            mTimeHandler.removeCallbacks(sendUpdatesToUI);
            mTimeHandler.postDelayed(sendUpdatesToUI, mUpdateDelay);
        }
        // Add Notification Listener.
        Utility.getInstance().addNotificationListener(this);
    }

    @Override
    protected void onPause() {
        // This is for checking the activity is closed or not.
        mActivityClosed = true;
        // If Activity is on Pause or in background then stop the recurring calls on updateUI.
        mTimeHandler.removeCallbacks(sendUpdatesToUI);
        // Remove Notification Listener.
        Utility.getInstance().removeNotificationListener(this);
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        volleyClient.clearTag(this);
        volleyClient = null;
    }

    @Override
    public void onOpenNotification(int notificationId, NotificationType notificationType) {
        // Show the notification dialog.
        AlertDialogClass.showDialog(this, notificationId);
    }

    @Override
    public void onOpenNotification(int notificationId) {
        // We will use this mNotificationId for showing alerts.
        mNotificationId = notificationId;
        // Only the id and flag change here, and mNotificationType keeps the value from the intent.
        // A notification opened here therefore reaches the calendar or list screen only if the
        // launch intent carried a matching type.
        mFromNotification = true;
    }

    /**
     * For User Authorised from SDK
     *
     * @param userInfo it has the set of all personal information of the user
     */
    @Override
    public void onConnectSuccess(String userInfo) {
        try {
            mIsAuthorised = true;
            // The raw user info is kept as given and is parsed later in registerUser.
            mUserInfo = userInfo;
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
            mIsAuthorised = false;
        }
    }

    @Override
    public void onConnectFailure(int errorCode) {
        // The connect is over, so the update loop asks for authorization again.
        mIsAuthorising = false;
        mIsAuthorised = false;
        // Error codes other than 1 and 2 show no message.
        if (errorCode == 1) {
            Utility.getInstance().showGenericErrorSnakeBar(this, "Verification Failed");
        } else if (errorCode == 2) {
            Utility.getInstance().showGenericErrorSnakeBar(this, "Authorization Failed");
        }
    }

    /**
     * This method is for checking app version is updated or not.
     */
    private void checkAppVersion() {
        long prefVersion = SharedPref.getInstance(context).getLongPref("apk_version", -1);
        // With no stored version, the installed version is saved and the app counts as up to date,
        // so no download is attempted.
        if (prefVersion == -1) {
            mUpToDate = true;
            SharedPref.getInstance(context).savePref("apk_version", Utility.getInstance().getAppVersionFromPackage(context));
        } else if (Utility.getInstance().isAppUpdated(context, prefVersion)) {
            mUpToDate = true;
            // Once the app is at the target version, downloaded apk files are no longer needed.
            Utility.getInstance().deleteDir(getExternalFilesDir("/.apk_folder"));
        } else {
            int status = Utility.getInstance().getDownloadStatus(context);
            // A status of -1 means no download is known. In that case a download is started and
            // the app carries on meanwhile.
            if (status != -1) {
                checkDownloadStatus(status);
            } else {
                mUpToDate = true;
                Utility.getInstance().startDownloadService(context);
            }
        }
    }

    /**
     * This method is for checking download status of the new apk file.
     *
     * @param status This is the download status.
     */
    private void checkDownloadStatus(int status) {
        // A pending, paused or running download lets the app carry on. Any status not listed
        // leaves mUpToDate false, so the loop calls checkAppVersion again on its next tick.
        switch (status) {
            case (DownloadManager.STATUS_PENDING): {
                mUpToDate = true;
                break;
            }
            case (DownloadManager.STATUS_PAUSED): {
                mUpToDate = true;
                break;
            }
            case (DownloadManager.STATUS_RUNNING): {
                mUpToDate = true;
                break;
            }
            case (DownloadManager.STATUS_SUCCESSFUL): {
                checkDownloadedApkFile();
                break;
            }
            case (DownloadManager.STATUS_FAILED): {
                mUpToDate = true;
                Utility.getInstance().startDownloadService(context);
                break;
            }
        }
    }

    /**
     * This method show new apk version application is available.
     */
    private void showAppInstallationDialog() {
        // Marking the activity closed stops the update loop, so the splash waits for the dialog
        // instead of opening the next screen.
        mActivityClosed = true;
        mTimeHandler.removeCallbacks(sendUpdatesToUI);
        String title = getString(R.string.new_version_dialog_title);
        String message = getString(R.string.new_version_dialog_message);
        alertDialog.showDialogWithTitle(title, message);
    }

    /**
     * This method is checking the apk file is available or not on device.
     */
    private void checkDownloadedApkFile() {
        // If the folder does not exist, hasError stays false and mUpToDate is left as it was, so
        // the loop checks again.
        boolean hasError = false;
        String apk_name = SharedPref.getInstance(context).getStringPref("apk_file_name", "");
        try {
            File mFolder = getExternalFilesDir("/.apk_folder");
            if (mFolder.exists()) {
                // The file name comes from the "apk_file_name" preference. A finished download may
                // still be named ".tmp" and is renamed to ".apk" before it is checked.
                String mFileName = apk_name + ".apk";
                mApkFile = new File(mFolder, mFileName);
                if (mApkFile.exists()) {
                    // Clearing mUpToDate holds the loop in the version branch while the install
                    // dialog is shown.
                    mUpToDate = false;
                    if (isSignedAsThisApp(mApkFile)) {
                        showAppInstallationDialog();
                    } else {
                        mApkFile.delete();
                        hasError = true;
                    }
                } else {
                    mFileName = apk_name + ".tmp";
                    File tmpFile = new File(mFolder, mFileName);
                    if (tmpFile.exists()) {
                        mUpToDate = false;
                        if (tmpFile.renameTo(mApkFile)) {
                            if (isSignedAsThisApp(mApkFile)) {
                                showAppInstallationDialog();
                            } else {
                                mApkFile.delete();
                                hasError = true;
                            }
                        } else {
                            hasError = true;
                        }
                    } else {
                        hasError = true;
                    }
                }
            }
        } catch (NullPointerException nullExc) {
            nullExc.printStackTrace();
            hasError = true;
        } catch (Exception e) {
            e.printStackTrace();
            hasError = true;
        }
        if (hasError) {
            // On any failure the app carries on as up to date and fetches the apk again.
            mUpToDate = true;
            Utility.getInstance().startDownloadService(context);
        }
    }

    /**
     * Checks that the apk file has this app's package name and signing certificates.
     */
    private boolean isSignedAsThisApp(File apkFile) {
        PackageManager pm = getPackageManager();
        PackageInfo archiveInfo = pm.getPackageArchiveInfo(apkFile.getAbsolutePath(), PackageManager.GET_SIGNATURES);
        // Empty signature arrays are rejected first, because two empty sets would otherwise
        // compare equal.
        if (archiveInfo == null || archiveInfo.signatures == null || archiveInfo.signatures.length == 0
                || !getPackageName().equals(archiveInfo.packageName)) {
            return false;
        }
        try {
            PackageInfo installedInfo = pm.getPackageInfo(getPackageName(), PackageManager.GET_SIGNATURES);
            if (installedInfo.signatures == null || installedInfo.signatures.length == 0) {
                return false;
            }
            // The file is accepted only when its set of signing certificates equals the installed
            // app's set exactly. Order does not matter, and a missing or extra certificate on
            // either side fails the check.
            return new HashSet<Signature>(Arrays.asList(installedInfo.signatures))
                    .equals(new HashSet<Signature>(Arrays.asList(archiveInfo.signatures)));
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * OK Click for app installation.
     */
    @Override
    public void okClick() {
        // Log Event.
        if (!TextUtils.isEmpty(mGlobalAccessToken)) {
            SdkInitializer.getSdkInitializer().track("event", "Splash Screen", "OK", "New Version Available Dialog", "1", mGlobalAccessToken, null);
        }
        mTracker.setScreenName("Splash Screen");
        mTracker.send(new HitBuilders.EventBuilder().setCategory("event").setAction("OK").setLabel("New Version Available Dialog").build());
        // Android 7.0 (API 24) and later need a separate install path for the downloaded file.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            Utility.getInstance().apkInstallerForNougatPlus(context, mApkFile);
        } else {
            Utility.getInstance().apkInstallerForBelowNougat(context, mApkFile);
        }
    }

    /**
     * Cancel Click.
     */
    @Override
    public void cancelClick() {
        // Log Event.
        if (!TextUtils.isEmpty(mGlobalAccessToken)) {
            SdkInitializer.getSdkInitializer().track("event", "Splash Screen", "Cancel", "New Version Available Dialog", "1", mGlobalAccessToken, null);
        }
        mTracker.setScreenName("Splash Screen");
        mTracker.send(new HitBuilders.EventBuilder().setCategory("event").setAction("Cancel").setLabel("New Version Available Dialog").build());
        // Close the activity.
        finish();
    }

    /**
     * This method is for fetched data from server.
     * Compare server apk data with your build apk data.
     */
    private void checkVersionFromServer() {
        if (!Utility.getInstance().isNetworkConnected(context)) {
            Utility.getInstance().showNoInternetSnakeBar(this);
            // When offline, the server check is marked done so the loop falls back to the stored
            // version data.
            mCheckServerVersion = true;
        } else {
            // Log Event.
            SdkInitializer.getSdkInitializer().track("api", "Splash Screen", "Start", "Config", "1", mGlobalAccessToken, null);
            volleyClient.apiCall(Request.Method.GET, Constants.VERSION_URL, null, VersionResponse.class, new GenericVolleyClass.OnServerResponseListener<VersionResponse>() {
                @Override
                public void onComplete(VersionResponse versionResponse) {
                    String app_name = versionResponse.getApp_name();
                    String app_version = versionResponse.getApp_version();
                    String app_link = versionResponse.getApp_link();
                    // The server version is read by dropping the dots and parsing the digits, so
                    // "2.1.0" becomes 210. A null version throws NullPointerException, and any
                    // character other than a digit or dot throws NumberFormatException.
                    long serverVersion = Integer.parseInt(app_version.replace(".", ""));
                    // The server values are stored only when the installed app is not already at
                    // that version. checkAppVersion later treats a stored "apk_version" as the
                    // version to reach.
                    if (!Utility.getInstance().isAppUpdated(context, serverVersion)) {
                        String app_name_formatted = app_name.replace(" ", "_").toLowerCase();
                        SharedPref.getInstance(context).savePref("apk_name", app_name_formatted);
                        SharedPref.getInstance(context).savePref("apk_version", serverVersion);
                        SharedPref.getInstance(context).savePref("apk_url", app_link);
                    }
                    // Log Success.
                    SdkInitializer.getSdkInitializer().track("api", "Splash Screen", "Success", "Config", "1", mGlobalAccessToken, null);
                    // This is set on success, on error and when offline, so the update loop always
                    // moves on to checkAppVersion whatever the outcome of this call.
                    mCheckServerVersion = true;
                }

                @Override
                public void onError(String errorMessage) {
                    // Log Failure event.
                    SdkInitializer.getSdkInitializer().track("api", "Splash Screen", "Failure", "Config", "1", mGlobalAccessToken, null);
                    mCheckServerVersion = true;
                }
            });
        }
    }

    private void logCrashlyticsUser() {
    }

    private void checkRooted() {
        if (RootUtil.isDeviceRooted()) {
            buildRootedDialog();
        }
        RootBeer rootBeer = new RootBeer(SplashActivity.this);
        // Each positive check builds its own dialog, so up to three can be stacked. Any of them
        // sets mIsRooted, which stops the update loop.
        if (rootBeer.isRooted()) {
            buildRootedDialog();
        }
        if (rootBeer.isRootedWithoutBusyBoxCheck()) {
            buildRootedDialog();
        }
    }

    public void buildRootedDialog() {
        this.mIsRooted = true;
        mTimeHandler.removeCallbacks(sendUpdatesToUI);
        final AlertDialog.Builder dialog = new AlertDialog.Builder(this);
        dialog.setTitle(getString(R.string.rooted_label));
        dialog.setMessage(getString(R.string.rooted_message));
        // The dialog cannot be dismissed; the only way out is Done, which closes the activity.
        dialog.setCancelable(false);
        dialog.setPositiveButton(getString(R.string.done), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                finish();
            }
        });
        dialog.setIcon(android.R.drawable.ic_dialog_alert);
        dialog.show();
    }

    /**
     * Send network carrier and strength events to analytics.
     */
    private void sendEventsReports(String userId) {
        SdkInitializer.getSdkInitializer().track("network", new NetworkHelper(this).getCarrier(), "Network Status", userId, "1", mGlobalAccessToken, null);
        SdkInitializer.getSdkInitializer().track(new NetworkHelper(this).getCarrier(), new NetworkHelper(this).getNetworkstrength(), "Network Quality", userId, "1", mGlobalAccessToken, null);
        mTracker.setScreenName("Splash Screen");
        mTracker.send(new HitBuilders.EventBuilder().setCategory("network").setAction(new NetworkHelper(this).getCarrier()).setLabel(userId).build());
        mTracker.send(new HitBuilders.EventBuilder().setCategory(new NetworkHelper(this).getCarrier()).setAction(new NetworkHelper(this).getNetworkstrength()).setLabel(userId).build());
    }

    private void checkDeepLink() {

        FirebaseDynamicLinks.getInstance().getDynamicLink(getIntent())
                .addOnSuccessListener(this, new OnSuccessListener<PendingDynamicLinkData>() {
                    @Override
                    public void onSuccess(PendingDynamicLinkData pendingDynamicLinkData) {
                        // Get deep link from result (may be null if no link is found)
                        Uri deepLink = null;
                        if (pendingDynamicLinkData != null) {
                            deepLink = pendingDynamicLinkData.getLink();
                        }


                        if (deepLink != null) {
                            String data = deepLink.toString();
                            data = data.replace("https://", "");

                            ShareDataModel shareData = Utility.getInstance().fromJSON(data, ShareDataModel.class);
                            startActivity(new Intent(context, SharedCalendarDetailActivity.class)
                                    .putExtra("activityid", Integer.parseInt(shareData.getActivityId()))
                                    .putExtra("stageindex", Integer.parseInt(shareData.getStageIndex()))
                                    .putExtra("pactivity", 0)
                                    .putExtra("calendarid", Integer.parseInt(shareData.getCalendarId()))
                                    .putExtra("calendartimelineid", shareData.getTimelineId())
                                    .putExtra("calendartimeline", shareData.getTimeLine()));
                            // Finishing here leaves the update loop unstarted, so no authorization
                            // or registration runs for a deep link launch.
                            finish();
                        } else {
                            //continue with normal opening of the splash screen
                            mHasDeepLink = false;
                            mTimeHandler.removeCallbacks(sendUpdatesToUI);
                            mTimeHandler.postDelayed(sendUpdatesToUI, mUpdateDelay);
                        }

                    }
                })
                .addOnFailureListener(this, new OnFailureListener() {
                    @Override
                    public void onFailure(@NonNull Exception e) {
                        Log.w("WatchSharedVideo", "getDynamicLink:onFailure", e);
                        // A failed lookup is treated the same as no link, and the normal splash
                        // flow goes on.
                        mHasDeepLink = false;
                        mTimeHandler.removeCallbacks(sendUpdatesToUI);
                        mTimeHandler.postDelayed(sendUpdatesToUI, mUpdateDelay);
                        //continue with normal opening of the splash screen
                    }
                });
    }

}
