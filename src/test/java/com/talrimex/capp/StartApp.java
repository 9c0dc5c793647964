/*
 * Drives the app in one Robolectric run. It builds the splash activity from the launch intent,
 * then loops, advancing the main looper in small steps. On each pass it answers a sign-in request
 * to the onboarding package, follows any other started activity by building that activity and
 * dropping the old one, or else describes the current screen. A screen is printed when it is left,
 * when it has stayed the same for SETTLE_MS (which ends the run), or when LIMIT_MS runs out.
 */
package com.talrimex.capp;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.talrimex.capp.activities.SplashActivity;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

/**
 * Starts the app as its host does (README: "Start the app"), not a test: surefire leaves it out
 * unless named with -Dtest=StartApp. The server stand-in runs (StartServerPlugin) and TestGlobal
 * installs the app signed. This launcher opens the manifest's launcher activity, plays the
 * onboarding app's part (its sign-in answer is stubs/onboarding-user.json), opens each screen the
 * app starts, and prints each screen it reaches with the texts it shows.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    /**
     * A screen's description must stay unchanged for more than this long before it counts as
     * settled.
     */
    private static final long SETTLE_MS = 3000;
    private static final long LIMIT_MS = 60000;

    @Test
    public void start() throws Exception {
        TestSupport.installOnboardingApp();
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        // setup runs create, start, postCreate, resume and visible, so the splash is on screen
        // before the loop starts.
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(SplashActivity.class, launch).setup();
        Activity screen = controller.get();
        // shown is the current screen's latest description and printed the last one written out;
        // they differ while the current screen is unprinted.
        String shown = "";
        String printed = "";
        long settledSince = System.currentTimeMillis();
        long deadline = settledSince + LIMIT_MS;
        while (System.currentTimeMillis() < deadline) {
            // Advances the looper clock by 50 ms per pass so delayed posts run, and the short real
            // sleep lets background threads make progress.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(20);
            ShadowActivity shadow = shadowOf(screen);
            ShadowActivity.IntentForResult forResult = shadow.getNextStartedActivityForResult();
            if (forResult != null && forResult.intent.getComponent() != null
                    && TestSupport.ONBOARDING.equals(forResult.intent.getComponent().getPackageName())) {
                System.out.println("[onboarding app] sign-in answered with stubs/onboarding-user.json");
                // Delivers RESULT_OK with the signed-in data to the screen's onActivityResult; the
                // next pass then sees what the app does next.
                shadow.receiveResult(forResult.intent, Activity.RESULT_OK, TestSupport.signedIn("50001"));
                continue;
            }
            Intent next = forResult != null ? forResult.intent : shadow.getNextStartedActivity();
            if (next != null && next.getComponent() != null
                    && !TestSupport.ONBOARDING.equals(next.getComponent().getPackageName())) {
                if (!shown.equals(printed)) {
                    System.out.println(shown);
                }
                // as the system does: the screen left behind pauses and stops, and goes if finished
                controller.pause().stop();
                // An unfinished screen stays stopped behind the new one and is never resumed.
                if (screen.isFinishing()) {
                    controller.destroy();
                }
                Class<? extends Activity> type = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
                controller = Robolectric.buildActivity(type, next).setup();
                screen = controller.get();
                shown = printed = "";
                settledSince = System.currentTimeMillis();
                continue;
            }
            String now = describe(screen);
            // Any change restarts the settle clock: texts that change at 1000 ms and then hold are
            // printed once the clock passes 4000 ms.
            if (!now.equals(shown)) {
                shown = now;
                settledSince = System.currentTimeMillis();
            } else if (!shown.equals(printed) && System.currentTimeMillis() - settledSince > SETTLE_MS) {
                System.out.println(shown);
                printed = shown;
                break;
            }
        }
        if (!shown.equals(printed)) {
            System.out.println(shown);
        }
    }

    /** The screen: the activity, then each text it shows, the latest dialog's included. */
    private static String describe(Activity screen) {
        List<String> texts = new ArrayList<>();
        collect(screen.getWindow().getDecorView(), texts);
        // Only the latest dialog is added; an older dialog still showing is left out.
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            collect(dialog.getWindow().getDecorView(), texts);
        }
        StringBuilder out = new StringBuilder("== " + screen.getClass().getSimpleName()
                + (screen.isFinishing() ? " (finished)" : ""));
        for (String text : texts) {
            out.append("\n   ").append(text);
        }
        return out.toString();
    }

    private static void collect(View view, List<String> texts) {
        // isShown is false when the view or an ancestor is not visible, so hidden subtrees are
        // skipped whole.
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            // Newlines become spaces so each text stays on its own printed line.
            texts.add(((TextView) view).getText().toString().replace('\n', ' '));
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }
}
