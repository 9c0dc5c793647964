/*
 * Declares callbacks for a request's string result and for a missing-internet notice.
 */
package com.valvilix.capp_sdk.internet;

public interface ServiceResponse {
    void onResult(int requestId, String message);
    void noInternetAccess();
}
