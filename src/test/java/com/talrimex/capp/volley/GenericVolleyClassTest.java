/*
 * Calls GenericVolleyClass.apiCall against the local server and checks which callback answers.
 * call() builds a client with this test as its first argument and stores the parsed model or the
 * error text in one of two references. It then idles until one of them is set, so each test can
 * check that only the expected one was filled. The server starts once per class and a user is
 * registered before every test. The version test changes the server's reported version and
 * restores it in a finally block so later tests see the default.
 */
package com.talrimex.capp.volley;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import android.content.Context;

import com.android.volley.Request;
import com.talrimex.capp.TestSupport;
import com.talrimex.capp.common.Constants;
import com.talrimex.capp.cropcalendar.R;
import com.talrimex.capp.model.CalendarDetailModal;
import com.talrimex.capp.model.CalendarVariation;
import com.talrimex.capp.model.CropWiseCalendarModal;
import com.talrimex.capp.model.VersionResponse;
import com.talrimex.capp.stub.CalendarServer;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * GenericVolleyClass against the server stand-in: the envelope decides between onComplete and
 * onError, the version answer has its own shape, and each call answers its own listener.
 */
@RunWith(RobolectricTestRunner.class)
public class GenericVolleyClassTest {

    private static CalendarServer sServer;

    /**
     * JUnit makes a fresh instance per test, so both references start null; null means that
     * callback has not fired yet.
     */
    private final AtomicReference<Object> mAnswer = new AtomicReference<>();
    private final AtomicReference<String> mError = new AtomicReference<>();

    @BeforeClass
    public static void server() {
        sServer = TestSupport.startServer();
    }

    /** Every call then carries a registered user's Authorization header. */
    @Before
    public void registeredUser() {
        TestSupport.registerUser();
    }

    private void call(int method, String url, Object body, Class<?> answerClass) {
        new GenericVolleyClass(this, RuntimeEnvironment.getApplication()).apiCall(method, url, body, answerClass,
                new GenericVolleyClass.OnServerResponseListener<Object>() {
                    @Override
                    public void onComplete(Object responseObject) {
                        mAnswer.set(responseObject);
                    }

                    @Override
                    public void onError(String error) {
                        mError.set(error);
                    }
                });
        // Returns once either callback has fired, whichever comes first.
        TestSupport.idleUntil(() -> mAnswer.get() != null || mError.get() != null);
    }

    @Test
    public void successEnvelopeIsParsedIntoTheAnswerModel() {
        call(Request.Method.GET, Constants.GET_CROPWISE_CALENDARS, null, CropWiseCalendarModal.class);

        assertNull(mError.get());
        // The first calendar's variations are expected in a fixed order: early, late, ideal.
        List<CalendarVariation> variations = ((CropWiseCalendarModal) mAnswer.get()).getData().getCalendars().get(0).getCalendarVariations();
        // The adapters find a variation's id by comparing its name with these strings.
        Context context = RuntimeEnvironment.getApplication();
        assertEquals(context.getString(R.string.addcal_agethi), variations.get(0).getVariationName());
        assertEquals(context.getString(R.string.addcal_pechati), variations.get(1).getVariationName());
        assertEquals(context.getString(R.string.addcal_ideal), variations.get(2).getVariationName());
        // The early variation comes back disabled.
        assertFalse(variations.get(0).getEnabled());
    }

    @Test
    public void errorEnvelopeGivesItsMessageToOnError() {
        // The user has subscribed to nothing, so the server refuses the calendar's detail.
        call(Request.Method.GET, Constants.CALENDAR_BASE_ENDPOINT + "103", null, CalendarDetailModal.class);

        assertNull(mAnswer.get());
        // The error envelope's message reaches onError unchanged, and onComplete never runs.
        assertEquals("Not subscribed to calendar 103", mError.get());
    }

    @Test
    public void twoCallsWithTheSameAnswerClassEachAnswerTheirOwnListener() {
        // One client is shared by both calls, so a listener mix-up inside it would surface here.
        GenericVolleyClass client = new GenericVolleyClass(this, RuntimeEnvironment.getApplication());
        List<String> answers = new ArrayList<>();
        for (String name : new String[]{"first", "second"}) {
            client.apiCall(Request.Method.GET, Constants.GET_CROPWISE_CALENDARS, null, CropWiseCalendarModal.class,
                    new GenericVolleyClass.OnServerResponseListener<Object>() {
                        @Override
                        public void onComplete(Object responseObject) {
                            answers.add(name);
                        }

                        @Override
                        public void onError(String error) {
                            answers.add(name + " failed");
                        }
                    });
        }
        // Both calls must answer before the check; a mix-up would give something like two "second"
        // entries.
        TestSupport.idleUntil(() -> answers.size() == 2);

        // Completion order is not fixed, so the answers are sorted before being compared.
        Collections.sort(answers);
        assertEquals(List.of("first", "second"), answers);
    }

    @Test
    public void versionAnswerBecomesAVersionResponse() {
        sServer.setAppVersion("2.3.4");
        try {
            call(Request.Method.GET, Constants.VERSION_URL, null, VersionResponse.class);
        } finally {
            // Reset in finally so the changed version cannot reach other tests even if the call
            // fails.
            sServer.setAppVersion(null);
        }

        assertNull(mError.get());
        // The version answer has its own shape, read through getApp_version rather than a data
        // envelope.
        assertEquals("2.3.4", ((VersionResponse) mAnswer.get()).getApp_version());
    }
}
