package com.talrimex.capp.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.SharedPreferences;

import com.talrimex.capp.TestSupport;
import com.talrimex.capp.stub.CalendarServer;
import com.valvilix.capp_sdk.SdkInitializer;
import com.valvilix.capp_sdk.internet.EventStore;
import com.valvilix.capp_sdk.internet.SyncronizationService;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

/**
 * The bundled SDK's analytics: events tracked as the screens track them, stored, and sent by the
 * sync service to the stand-in's HTTPS /track endpoint.
 */
@RunWith(RobolectricTestRunner.class)
public class AnalyticsSyncTest {

    private static final String TOKEN = "onboarding-token-analytics";

    private Application mApp;
    private CalendarServer mServer;
    private EventStore mStore;

    @Before
    public void initializedSdk() {
        mApp = RuntimeEnvironment.getApplication();
        mServer = TestSupport.startServer();
        // As BaseActivity does on every screen
        SdkInitializer.initialize(Robolectric.buildActivity(Activity.class).get(), "test-app-id", "test-app-secret");
        // The store outlives a test; nothing of an earlier one may show.
        mStore = EventStore.getInstance(mApp);
        mStore.clear();
    }

    /** Tracks an event as the screens do; returns once it is stored and the sync service started. */
    private void track(String label) {
        shadowOf(mApp).clearStartedServices();
        SdkInitializer.getSdkInitializer().track("view", "Test Screen", "View", label, "1", TOKEN, null);
        TestSupport.idleUntil(() -> shadowOf(mApp).peekNextStartedService() != null);
        assertEquals(SyncronizationService.class.getName(), shadowOf(mApp).peekNextStartedService().getComponent().getClassName());
    }

    /** Runs the service the app started, as the system would, until it stops itself. */
    private void sync() {
        Intent intent = shadowOf(mApp).getNextStartedService();
        ServiceController<SyncronizationService> service = Robolectric.buildService(SyncronizationService.class, intent).create().startCommand(0, 1);
        TestSupport.idleUntil(() -> shadowOf(service.get()).isStoppedBySelf());
    }

    private static String label(String eventJson) throws JSONException {
        return new JSONObject(eventJson).getString("label");
    }

    @Test
    public void trackedEventIsSentWithTheTokenAndRemoved() throws JSONException {
        int received = mServer.analyticsEvents().size();

        track("Sent event");
        sync();

        // The stand-in keeps only events sent with an "Authorization: Bearer <token>" header.
        assertEquals(received + 1, mServer.analyticsEvents().size());
        assertEquals("Sent event", label(mServer.analyticsEvents().get(received)));
        assertNull(mStore.getNext("0"));
    }

    @Test
    public void failedSendKeepsTheEvent() throws JSONException {
        int received = mServer.analyticsEvents().size();
        mServer.answerNextTrack(500, "Server Error");

        track("Kept event");
        sync();

        assertEquals(received, mServer.analyticsEvents().size());
        assertEquals("Kept event", label(mStore.getNext("0")[1]));
    }

    @Test
    public void eventsTrackedTogetherShareTheNewSessionsTrackingId() throws Exception {
        Field preferences = SdkInitializer.class.getDeclaredField("preferences");
        preferences.setAccessible(true);
        // The events' threads race, so the start is played many times.
        for (int round = 0; round < 50; round++) {
            mStore.clear();
            // The session is over, so the next event starts a new one.
            ((SharedPreferences) preferences.get(SdkInitializer.getSdkInitializer())).edit().putLong("last_time", 0).commit();
            // As a screen's start tracks its view, network and API events at once.
            for (int i = 0; i < 8; i++) {
                SdkInitializer.getSdkInitializer().track("view", "Test Screen", "View", "Together", "1", TOKEN, null);
            }
            List<String> events = new ArrayList<>();
            TestSupport.idleUntil(() -> {
                events.clear();
                for (String[] next = mStore.getNext("0"); next != null; next = mStore.getNext(next[0])) {
                    if (next[1].contains("Together")) {
                        events.add(next[1]);
                    }
                }
                return events.size() == 8;
            });

            Set<String> trackingIds = new HashSet<>();
            for (String event : events) {
                trackingIds.add(new JSONObject(event).getString("tId"));
            }
            assertEquals("round " + round, 1, trackingIds.size());
        }
    }

    @Test
    public void unauthenticatedAnswerClearsTheStore() {
        int received = mServer.analyticsEvents().size();
        // 403, taken like 401: the JVM's HttpsURLConnection drops the body of a 401 answer to a
        // streamed (chunked) request, where Android's hands it on.
        mServer.answerNextTrack(403, "Unauthenticated.");

        track("First event");
        track("Second event");
        sync();

        // One answer ends the sync: the event not yet sent is gone too.
        assertEquals(received, mServer.analyticsEvents().size());
        assertNull(mStore.getNext("0"));
    }
}
