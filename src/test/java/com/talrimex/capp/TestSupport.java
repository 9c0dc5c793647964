package com.talrimex.capp;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Looper;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.talrimex.capp.common.Constants;
import com.talrimex.capp.common.EncryptionHelper;
import com.talrimex.capp.common.SharedPref;
import com.talrimex.capp.common.Utility;
import com.talrimex.capp.model.RegisterRequest;
import com.talrimex.capp.model.RegisterResponse;
import com.talrimex.capp.model.SubscribeCalendarRequest;
import com.talrimex.capp.model.UserResponseModel;
import com.talrimex.capp.stub.CalendarServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;

import org.json.JSONException;
import org.json.JSONObject;
import org.robolectric.RuntimeEnvironment;

/**
 * Shared by the tests: the server stand-in, a registered user, and waiting for Volley's answers.
 */
public final class TestSupport {

    public static final String ONBOARDING = "com.talrimex.capp.onboarding";

    private static final AtomicInteger NEXT_USER = new AtomicInteger(70001);

    private TestSupport() {
    }

    /**
     * The server stand-in. StartServerPlugin has started it before the test (and before any app
     * class read the settings); starting again gives the same instance.
     */
    public static CalendarServer startServer() {
        return CalendarServer.start();
    }

    /**
     * Registers a new user with the server and stores the preferences as SplashActivity does
     * (fresh SharedPref, so nothing is left from an earlier test). Returns the global user id.
     */
    public static String registerUser() {
        startServer();
        Context context = RuntimeEnvironment.getApplication();
        String globalUserId = String.valueOf(NEXT_USER.getAndIncrement());
        String onboardingToken = "onboarding-token-" + globalUserId;
        RegisterRequest request = new RegisterRequest();
        request.setUserId(globalUserId);
        request.setFirstNameUR("احمد");
        request.setLastNameUR("علی");
        request.setUserToken(onboardingToken);
        request.setPlayerId("player-" + globalUserId);
        RegisterResponse response = Utility.getInstance().fromJSON(post(Constants.REGISTER, request, null), RegisterResponse.class);
        UserResponseModel user = response.getData();
        if (user == null) {
            throw new IllegalStateException("registration failed: " + response.getResponseMsg());
        }

        SharedPref.sSharedPref = null;
        SharedPref prefs = SharedPref.getInstance(context);
        prefs.savePref("user_image", "");
        prefs.savePref("global_access_token", onboardingToken);
        prefs.savePref("is_registered", true);
        prefs.savePref("user_id", user.getAppUserId());
        prefs.savePref("global_user_id", user.getUserId());
        prefs.savePref("access_token", EncryptionHelper.encrypt(user.getUserToken()));
        prefs.savePref("user_full_name_en", user.getUserFullNameEn());
        prefs.savePref("user_full_name_ur", user.getUserFullNameUr());
        prefs.savePref("mLocale", user.getUserOnScreenLanguageId());
        prefs.savePref("narration_language", user.getUserOnScreenLanguageId());
        prefs.savePref("district_id", user.getUserDistrictId());
        prefs.savePref("user_crops", user.getUserCropsId());
        return globalUserId;
    }

    /**
     * Subscribes the registered user to these calendar variations through the server, and stores
     * is_crop_added as AddCalendarActivity does.
     */
    public static void subscribe(Integer... variationIds) {
        Context context = RuntimeEnvironment.getApplication();
        SubscribeCalendarRequest request = new SubscribeCalendarRequest();
        request.setCalendar_variations(new ArrayList<>(Arrays.asList(variationIds)));
        String answer = post(Constants.CALENDAR_BASE_ENDPOINT + "subscribe", request, Utility.getInstance().getAccessToken(context));
        if (!answer.contains("\"status\":\"success\"")) {
            throw new IllegalStateException("subscription failed: " + answer);
        }
        SharedPref.getInstance(context).savePref("is_crop_added", true);
    }

    /** Marks these activities of a subscribed calendar variation done through the server. */
    public static void markDone(int variationId, Integer... activityIds) {
        for (int activityId : activityIds) {
            String answer = post(Constants.MARK_ACTIVITY_DONE + variationId + "/activities/" + activityId + "/markdone",
                    new JsonObject(), Utility.getInstance().getAccessToken(RuntimeEnvironment.getApplication()));
            if (!answer.contains("\"status\":\"success\"")) {
                throw new IllegalStateException("mark done failed: " + answer);
            }
        }
    }

    /** The onboarding app is installed on this device: the SDK asks the package manager for it. */
    public static void installOnboardingApp() {
        PackageInfo onboarding = new PackageInfo();
        onboarding.packageName = ONBOARDING;
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(onboarding);
    }

    /** The onboarding app's sign-in answer: the user of stubs/onboarding-user.json, with this id. */
    public static Intent signedIn(String userId) throws IOException, JSONException {
        JSONObject user = new JSONObject(new String(Files.readAllBytes(Paths.get("stubs", "onboarding-user.json")), StandardCharsets.UTF_8));
        user.getJSONObject("detail").put("id", userId);
        return new Intent().putExtra("AUTH_COMPLETED", true).putExtra("user", user.toString());
    }

    /**
     * Idles the main looper until done holds (Volley answers on real threads and posts the result
     * to the main looper); fails after 10 seconds.
     */
    public static void idleUntil(BooleanSupplier done) {
        // Counted, not timed: Robolectric's clock stands still unless a test moves it.
        for (int waited = 0; !done.getAsBoolean(); waited += 10) {
            if (waited > 10_000) {
                throw new AssertionError("no answer within 10 s");
            }
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                throw new AssertionError(e);
            }
        }
    }

    private static String post(String url, Object body, String authorization) {
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/json");
            if (authorization != null) {
                connection.setRequestProperty("Authorization", authorization);
            }
            try (OutputStream out = connection.getOutputStream()) {
                out.write(new Gson().toJson(body).getBytes(StandardCharsets.UTF_8));
            }
            try (InputStream in = connection.getInputStream()) {
                return new String(in.readAllBytes(), StandardCharsets.UTF_8);
            }
        } catch (IOException e) {
            throw new IllegalStateException("server stand-in: " + url, e);
        }
    }
}
