/*
 * Holds one shared SDK instance that keeps the app id, secret, signing-key hash, access token and
 * a session-scoped tracking id. initialize builds or updates it, and connect, onActivityResult and
 * authorizeUser then hand authorization to a separate onboarding app. Events from track are
 * written as JSON into a local EventStore, and the sync service is started to send them. A
 * connectivity receiver reloads the stored token when the network returns. Latitude and longitude
 * are static fields that the location helper writes and each event reads.
 */
package com.valvilix.capp_sdk;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;

import com.valvilix.capp_sdk.helper.LocationHelper;
import com.valvilix.capp_sdk.helper.SdkHelperBase;
import com.valvilix.capp_sdk.internet.AnalyticsConfig;
import com.valvilix.capp_sdk.internet.HttpClient;
import com.valvilix.capp_sdk.internet.ServiceResponse;
import com.valvilix.capp_sdk.internet.SyncronizationService;
import com.valvilix.capp_sdk.internet.EventStore;
import com.valvilix.capp_sdk.models.SdkResult;
import com.valvilix.capp_sdk.models.User;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.nio.charset.StandardCharsets;
import java.security.NoSuchAlgorithmException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

import org.json.JSONException;
import org.json.JSONObject;

public class SdkInitializer extends SdkHelperBase {
    String trackingId;
    boolean ready = false;
    private boolean authCompleted = false;
    private String appSecret = null;
    private static SdkInitializer instance;
    private Context appContext;
    /**
     * Static, so the location helper can write the coordinates and event building can read them
     * with no instance reference. They start as empty strings until a fix arrives.
     */
    public static String accessToken, latitude = "", longitude = "";
    SharedPreferences preferences;

    private String appId = null;
    private String appHash = null;

    private SdkInitializer(Activity activity, String appId, String appSecret) {
        this.appContext = activity.getApplicationContext();
        this.appId = appId;
        this.appSecret = appSecret;
        // The key hash goes into the authorization bundle so the onboarding app can identify the
        // signing certificate of the calling package.
        appHash = getKeyHash((Context) activity).trim();
        if (appHash == null)
            throw new NullPointerException("Exception occured during getting key hashes");

        setUpEnvironment(null);
        // Preferences must be assigned before loadAccessToken, which reads the saved token from
        // them.
        preferences = activity.getSharedPreferences("sharedPref_CAPP", Context.MODE_PRIVATE);
        loadAccessToken();
        // Seeds a tracking id now. getTrackingId replaces it once the stored session has expired.
        refreshTrackingId();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        // Registered on the application context so the receiver is not tied to the passed
        // activity.
        activity.getApplicationContext().registerReceiver(connectivityReceiver, intentFilter);
    }

    BroadcastReceiver connectivityReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(final Context context, Intent intent) {
            if (context != null) {
                // The network check runs off the main thread, and the token reload happens back on
                // it in onPostExecute.
                new AsyncTask<String, Void, String>() {
                    @Override
                    protected String doInBackground(String... params) {
                        return checkConnectivity(params);
                    }

                    @Override
                    protected void onPostExecute(String result) {
                        handleResult(result);
                    }

                    protected String checkConnectivity(String[] params) {
                        if (HttpClient.isNetworkAvailable(context))
                            return "true";
                        else return "false";
                    }

                    protected void handleResult(String result) {
                        // This calls AsyncTask's own onPostExecute, not the overriding method
                        // above, so there is no recursion.
                        super.onPostExecute(result);
                        if (result.equalsIgnoreCase("true")) {
                            loadAccessToken();
                        }
                    }

                }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, (String[]) null);
            }
        }
    };

    private void openPlayStore(Activity activity) {
        Intent intent;
        try {
            // Request code 12 lets onActivityResult retry authorization when the user comes back
            // from the store page.
            intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.talrimex.capp.onboarding"));
            activity.startActivityForResult(intent, 12);
        } catch (android.content.ActivityNotFoundException anfe) {
            intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=com.talrimex.capp.onboarding"));
            activity.startActivityForResult(intent, 12);
        }
    }


    /**
     * Both arguments are epoch seconds. The session expires when the calendar day changes or when
     * 30 minutes (1800 s) have passed. For example, previous=1000 and now=2900 on the same day
     * gives 1900 >= 1800, so it returns true. previous=0, used when no time was ever stored, falls
     * on an earlier day and always expires.
     */
    private boolean isSessionExpired(long previous, long now) {
        Date oldDate = new Date(previous * 1000);
        Date nowDate = new Date(now * 1000);

        // Formatting and parsing back drops the time of day, so the after() check compares dates
        // only, in the device's default zone.
        SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy");
        String nowInFormat = sdf.format(nowDate);

        String oldInFormat = sdf.format(oldDate);
        try {
            if (sdf.parse(nowInFormat).after(sdf.parse(oldInFormat))) {
                return true;
            } else if (now - previous >= 1800)
                return true;
            return false;
        } catch (ParseException e) {
            e.printStackTrace();
        }
        // Reached only when parsing fails; the rule then falls back to the elapsed-time test
        // alone.
        return now - previous >= 1800;
    }

    private void refreshTrackingId() {
        // The seed is the current seconds times 1000 times a random fraction in [0, 1). Its MD5
        // gives a 32-character lowercase hex id.
        String seed = "" + getCurrentTimeSeconds() * 1000L * Math.random();
        ByteArrayInputStream bis = null;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            bis = new ByteArrayInputStream(seed.getBytes(StandardCharsets.UTF_8));
        } else {
            try {
                bis = new ByteArrayInputStream(seed.getBytes("utf-8"));
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }

        // If encoding or hashing fails, the raw seed string becomes the id, so trackingId is never
        // left unset here.
        try {
            if (null != bis)
                trackingId = computeMd5Hex(bis);
            else trackingId = seed;
        } catch (IOException e) {
            e.printStackTrace();
            trackingId = seed;
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
            trackingId = seed;
        }
    }

    private void loadAccessToken() {
        accessToken = preferences.getString("accessToken", null);

        // The sync service is started even with no stored token.
        SyncronizationService.startIfNotRunning(appContext);
    }

    /**
     * Synchronized because event tasks run on a thread pool, and two of them could otherwise each
     * refresh the id. last_time is written only on expiry, so the 30 minutes run from the session
     * start, not from the latest event. For example, events at 0, 1000 and 1900 s give a new id at
     * 1900.
     */
    private synchronized String getTrackingId() {
        long previous = getLastTrackedTime();
        long now = getCurrentTimeSeconds();
        if (isSessionExpired(previous, now)) {
            refreshTrackingId();
            SharedPreferences.Editor editor = preferences.edit();
            editor.putLong("last_time", now).commit();
        }
        return trackingId;
    }

    private long getLastTrackedTime() {
        return preferences.getLong("last_time", 0);
    }

    private long getCurrentTimeSeconds() {
        // Date holds an epoch instant, so the zone set on the Calendar does not change the
        // returned seconds.
        Date date = Calendar.getInstance(TimeZone.getTimeZone("Asia/Karachi")).getTime();
        return date.getTime() / 1000;
    }

    public static void getLocation(Activity activity) {
        // The helper connects in its constructor and publishes coordinates through this class's
        // static fields. The result does not need to be kept.
        new LocationHelper(activity);
    }

    public static SdkInitializer getSdkInitializer() {
        return instance;
    }

    /**
     * All three arguments are checked first, and an empty id or secret is rejected like null. A
     * second call only replaces the context, id and secret; the key hash, preferences and receiver
     * from the first call stay as they were.
     */
    public static void initialize(Activity activity, String appId, String appSecret) {
        if (appId == null || appId.equals("")) {
            throw new NullPointerException("App id can not be null or empty");
        }
        if (appSecret == null || appSecret.equals("")) {
            throw new NullPointerException("App Secret can not be null or empty");
        }
        if (activity == null) {
            throw new NullPointerException("Activity instance can not be null or empty");
        }

        if (instance == null) {
            instance = new SdkInitializer(activity, appId, appSecret);
        } else {
            instance.appContext = activity.getApplicationContext();
            instance.appId = appId;
            instance.appSecret = appSecret;
        }
        getLocation(activity);
    }

    public void authorizeUser(Activity activity) {
        Intent intent = new Intent();

        // Launches a fixed activity in the onboarding package. Request code 11 routes its result
        // back to onActivityResult.
        ComponentName componentName = new ComponentName("com.talrimex.capp.onboarding", "com.talrimex.capp.onboarding.Splash");
        intent.setComponent(componentName);
        Bundle bundle = new Bundle();
        bundle.putBoolean("forAuth", true);
        bundle.putString("appId", appId);
        bundle.putString("appSecret", appSecret);
        bundle.putString("package", activity.getPackageName());
        bundle.putString("appHash", appHash);
        intent.putExtras(bundle);
        activity.startActivityForResult(intent, 11);
    }


    /**
     * Needs initialize to have run, since isOnBoardingAppInstalled uses appContext.
     */
    public void connect(Activity activity) {
        if (!isOnBoardingAppInstalled()) {
            openPlayStore(activity);
        } else authorizeUser(activity);

    }

    public Context getContext() {
        return appContext;
    }

    @Override
    public User getProfile() {
        // refreshProfile is a no-op hook in the base class, so this returns whatever profile
        // currently holds.
        refreshProfile();
        return profile;
    }

    public boolean isOnBoardingAppInstalled() {
        PackageManager pm = appContext.getPackageManager();
        boolean installed = false;
        try {
            // Finding any package info means the app is installed, and NameNotFoundException means
            // it is not.
            pm.getPackageInfo("com.talrimex.capp.onboarding", PackageManager.GET_ACTIVITIES);
            installed = true;
        } catch (PackageManager.NameNotFoundException e) {
            installed = false;
        }
        return installed;
    }


    /**
     * Code 11 is the authorization result. Failure code 1 means the activity did not return
     * RESULT_OK, and 2 means it returned OK but without AUTH_COMPLETED. Code 12 is the return from
     * the store page, and it retries install detection. With RESULT_OK, data and its extras must
     * be non-null.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data, SdkResult result, Activity activity) {
        if (requestCode == 11) {
            if (resultCode == Activity.RESULT_OK) {
                boolean auth = data.getExtras().getBoolean("AUTH_COMPLETED");
                if (auth) {
                    authCompleted = true;
                    // The user string is passed through to the callback as it is, without parsing.
                    result.onConnectSuccess(data.getExtras().getString("user"));
                } else
                    result.onConnectFailure(2);

            } else {
                result.onConnectFailure(1);
            }
        } else if (requestCode == 12) {
            if (isOnBoardingAppInstalled()) {
                authorizeUser(activity);
            } else openPlayStore(activity);
        }
    }

    public void setLatLong(String latitude, String longitude) {
        SdkInitializer.latitude = latitude;
        SdkInitializer.longitude = longitude;
    }

    public void setUpEnvironment(@Nullable String environment) {
        HttpClient.logMessage(environment);
    }

    /**
     * The token given here replaces the shared accessToken at once and is saved to preferences
     * after the event is stored. The callback gets code 0 and "In Queue" right away, before the
     * background task has stored anything.
     */
    public void track(final String type, final String screen, final String action, final String label, final String value,
                      final String token, final ServiceResponse response) {
        accessToken = token;
        new AsyncTask<JSONObject, Void, JSONObject>() {

            @Override
            protected JSONObject doInBackground(JSONObject... params) {
                return buildPayload(params);
            }

            @Override
            protected void onPostExecute(JSONObject jsonObject) {
                handleResult(jsonObject);
            }

            protected JSONObject buildPayload(JSONObject[] params) {
                JSONObject event;
                try {
                    event = new JSONObject();
                    event.put("type", type);
                    event.put("screen", screen);
                    event.put("action", action);
                    event.put("label", label);
                    event.put("value", value);
                    event.put("latitude", latitude);
                    event.put("longitude", longitude);
                    event.put("appId", appId);
                    event.put("appSecret", appSecret);
                    event.put("appContext", appContext.getPackageName());
                    // Each event is stamped with the session tracking id and the current epoch
                    // seconds, which can rotate the id as a side effect.
                    event.put("tId", getTrackingId());
                    event.put("logged_at", getCurrentTimeSeconds());
                    // Events are written to local storage first, and the sync service is started
                    // to deliver them only when a token is present.
                    EventStore.getInstance(appContext).insertEvent(event.toString());

                    if (!TextUtils.isEmpty(accessToken)) {
                        SyncronizationService.startIfNotRunning(appContext);
                    }
                    Log.d("SdkInitializer", "SdkInitializer Location " + latitude + " " + longitude);
                } catch (JSONException e) {
                    e.printStackTrace();
                    // A JSON failure is rethrown on the background thread, so the token below is
                    // not saved for that event.
                    throw new RuntimeException("There is issue in sending analytics");
                }
                // The analytics file name is set to the app id on every tracked event.
                AnalyticsConfig.FILE_NAME = appId;
                appContext.getSharedPreferences("sharedPref_CAPP", Context.MODE_PRIVATE).edit()
                        .putString("accessToken", token)
                        .commit();
                return event;
            }

            protected void handleResult(JSONObject param) {
                super.onPostExecute(param);
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        if (response != null) {
            response.onResult(0, "In Queue");
        }
    }

}
