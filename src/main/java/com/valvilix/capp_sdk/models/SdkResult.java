package com.valvilix.capp_sdk.models;

/**
 * Receives the result of connecting the user through the onboarding app.
 */
public interface SdkResult {

    /**
     * @param userInfo the user's information as JSON, as the onboarding app returned it.
     */
    void onConnectSuccess(String userInfo);

    /**
     * @param errorCode 1 when the onboarding app did not return OK, 2 when it returned without
     *                  completed authorization.
     */
    void onConnectFailure(int errorCode);
}
