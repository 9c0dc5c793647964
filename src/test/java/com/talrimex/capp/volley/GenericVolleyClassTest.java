package com.talrimex.capp.volley;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.android.volley.Request;
import com.talrimex.capp.TestSupport;
import com.talrimex.capp.common.Constants;
import com.talrimex.capp.common.SharedPref;
import com.talrimex.capp.model.CalendarModal;
import com.talrimex.capp.model.RegisterRequest;
import com.talrimex.capp.model.RegisterResponse;
import com.talrimex.capp.model.VersionResponse;
import com.talrimex.capp.stub.CalendarServer;

import java.util.concurrent.atomic.AtomicReference;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * GenericVolleyClass against the server stand-in: the envelope decides between onComplete and
 * onError, and the version answer has its own shape.
 */
@RunWith(RobolectricTestRunner.class)
public class GenericVolleyClassTest {

    private static CalendarServer sServer;

    private final AtomicReference<Object> mAnswer = new AtomicReference<>();
    private final AtomicReference<String> mError = new AtomicReference<>();

    @BeforeClass
    public static void startServer() {
        sServer = TestSupport.startServer();
    }

    @Before
    public void freshPreferences() {
        SharedPref.sSharedPref = null;
        SharedPref.getInstance(RuntimeEnvironment.getApplication());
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
        TestSupport.idleUntil(() -> mAnswer.get() != null || mError.get() != null);
    }

    @Test
    public void successEnvelopeIsParsedIntoTheAnswerModel() {
        RegisterRequest request = new RegisterRequest();
        request.setUserId("61001");
        request.setFirstNameUR("احمد");
        request.setLastNameUR("علی");
        request.setUserToken("onboarding-token");
        request.setPlayerId("player-1");

        call(Request.Method.POST, Constants.REGISTER, request, RegisterResponse.class);

        assertNull(mError.get());
        RegisterResponse response = (RegisterResponse) mAnswer.get();
        assertEquals("61001", response.getData().getUserId());
        assertEquals("احمد علی", response.getData().getUserFullNameUr());
        assertEquals(sServer.user("61001").token(), response.getData().getUserToken());
    }

    @Test
    public void errorEnvelopeGivesItsMessageToOnError() {
        // Nobody is registered in these preferences, so the Authorization header names no user.
        call(Request.Method.GET, Constants.CALENDAR_BASE_ENDPOINT, null, CalendarModal.class);

        assertNull(mAnswer.get());
        assertEquals("Unauthenticated", mError.get());
    }

    @Test
    public void versionAnswerBecomesAVersionResponse() {
        sServer.setAppVersion("2.3.4");
        try {
            call(Request.Method.GET, Constants.VERSION_URL, null, VersionResponse.class);
        } finally {
            sServer.setAppVersion(null);
        }

        assertNull(mError.get());
        assertEquals("2.3.4", ((VersionResponse) mAnswer.get()).getApp_version());
    }
}
