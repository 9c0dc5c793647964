/*
 * Runs one HttpClient request on a background thread and hands the result map to a
 * ResponseCallback on the UI thread. The constructor replaces the static HttpClient header list,
 * so a request uses the headers of the most recently constructed task. doInBackground sends the
 * request and onPostExecute passes the result on through deliverResult.
 */
package com.valvilix.capp_sdk.internet;

import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.Log;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Http request task which is used to perform network communication in background
 */

public class HttpRequestTask extends AsyncTask{
    boolean noInternet=false;
    int requestId;
    Context context;
    ResponseCallback listener;
    boolean failed=false;

    /**
     * The Authorization Bearer header is added only for a non-empty token; Accept:
     * application/json is always added.
     */
    public HttpRequestTask(int requestId, Context context, String token, ResponseCallback listener) {
        this.requestId=requestId;
        this.listener=listener;
        this.context=context;
        HttpClient.headers = new ArrayList<>();
        if(!TextUtils.isEmpty(token)) {
            HttpClient.headers.add("Authorization");
            HttpClient.headers.add("Bearer " + token);
        }
        HttpClient.headers.add("Accept");
        HttpClient.headers.add("application/json");
    }

    /**
     * More than one argument means a POST laid out as body type, URL, payload. A single argument
     * means a GET of that URL.
     */
    protected HashMap<String, String> sendRequest(String... strings) {
        HashMap<String, String> result =null;
        if(strings.length>1){
            result = HttpClient.getInstance().sendPost(strings);
        }else {
            result = HttpClient.getInstance().sendGet(strings[0]);
        }
        if(result!=null) {
            // Only 200, 403 and 401 clear failed, matching the codes DataSyncer treats as handled.
            if(result.get("responseCode").equals("200") || result.get("responseCode").equals("403") || result.get("responseCode").equals("401")){
                failed=false;
            }else
                failed=true;
        }
        //Log Response
        if (result != null) {
            Log.e("RESPONSE ANALYTICS", "" + result.toString());
        }
        return result;

    }

    protected void deliverResult(HashMap<String, String> result) {
        super.onPostExecute(result);
        // With no listener the result is dropped.
        if(listener!=null){
            if(noInternet) {
                listener.onNoInternet();
                return;
            }
            listener.onResult(requestId,result);
        }

    }


    @Override
    protected Object doInBackground(Object[] objects) {
        // The cast needs the caller to pass a String[] as the whole params array, as DataSyncer
        // does with executeOnExecutor.
        return sendRequest((String[])objects);
    }

    @Override
    protected void onPostExecute(Object o) {
        deliverResult((HashMap<String, String>) o);
    }
}
