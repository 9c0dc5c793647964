/*
 * Receives request outcomes from HttpRequestTask; DataSyncer implements it to drive its upload
 * loop.
 */
package com.valvilix.capp_sdk.internet;

import java.util.HashMap;

public interface ResponseCallback {
    void onResult(int requestId, HashMap<String,String> result);

    void onNoInternet();

    void resendCached(int id,boolean shouldBeCancelled,Object lock);
}
