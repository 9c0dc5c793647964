/*
 * Uploads stored analytics entries to the server one at a time, walking EventStore with a cursor.
 * start stores the context and listener and then calls resendCached, which fetches the entry after
 * the cursor and posts its payload as a raw JSON body. onResult removes or keeps that entry and
 * then either ends the run or asks for the next entry. Every stopping path calls
 * listener.onComplete. start must run first, because the callback reads context and listener.
 */
package com.valvilix.capp_sdk.internet;

import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.Log;

import com.valvilix.capp_sdk.SdkInitializer;
import com.valvilix.capp_sdk.internet.EventStore;

import java.util.HashMap;

/**
 * Class for Syncing the old data to server
 * */

class DataSyncer {
    SyncListener listener;
    HttpRequestTask activeTask;
    Context context;

    //Notified when syncing is finished

    public static interface SyncListener {
        public void onComplete();

    }

    ResponseCallback responseHandler = new ResponseCallback()
    {
        String pendingId;
        String[] pendingParams=null;
        // Each entry's id (pendingParams[0]) becomes the cursor, so getNext(cursor) moves forward
        // through the store. The starting value is "0".
        String cursor="0";

        @Override
        public synchronized void onNoInternet() {
            Log.e("DATA Result", "noInternetAccess ");
            // Puts the in-flight entry back through restore so it is sent on a later run.
            EventStore.getInstance(context).restore(pendingParams[0]);
            pendingId=null;
            listener.onComplete();

        }

        @Override
        public void onResult(int requestId, HashMap<String, String> result) {
            Log.e("DATA Result", "" + result);
            if(result!=null){
                // A body containing "Unauthenticated" wipes the whole store and ends the run
                // without sending the remaining entries.
                if(result.get("response").contains("Unauthenticated")){
                    EventStore.getInstance(context).clear();
                    listener.onComplete();
                    return;
                }

                // Codes 200, 403 and 401 count as handled, so the entry is deleted and never
                // retried.
                if(result.get("responseCode").equals("200") || result.get("responseCode").equals("403") || result.get("responseCode").equals("401")){
                    EventStore.getInstance(context).remove(cursor);
                }else{
                    // Codes 0, -1 and -2 are the client-side failure codes; they end the run and
                    // keep the entry. Any other code, such as 500, keeps the entry and still moves
                    // on to the next one.
                    if(result.get("responseCode").equals("0") || result.get("responseCode").equals("-2") || result.get("responseCode").equals("-1")){
                        listener.onComplete();
                        return;
                    }
                }
                resendCached(0,false,null);

            }else{
                listener.onComplete();
            }

        }

        @Override
        public void resendCached(int requestId,boolean shouldBeCancelled,Object lock) {
            // With no access token the run ends at once and nothing is sent.
            if(!TextUtils.isEmpty(SdkInitializer.accessToken)) {

                pendingParams = EventStore.getInstance(context).getNext(cursor);
                if(pendingParams!=null && pendingParams.length>0) {
                    cursor = pendingParams[0];

                    activeTask = new HttpRequestTask(0,context, SdkInitializer.accessToken, this);
                    // The argument order is body type, URL, body; HttpClient.sendPost reads it in
                    // that order.
                    activeTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new String[]{HttpClient.rawType, HttpClient.analyticsUrl, pendingParams[1]});

                }else
                    listener.onComplete();
            }else
                listener.onComplete();

        }
    };

    public void start(Context context, SyncListener listener) {
        this.context=context;
        this.listener = listener;
        responseHandler.resendCached(0,false,null);
    }
}
