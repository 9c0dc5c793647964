/*
 * Keeps one process-wide pair of Volley request queues, one for general calls and one for
 * configuration calls, both created from the context given to the first getInstance call. Every
 * request added gets a retry policy with a ten-second timeout, three retries and Volley's default
 * backoff multiplier. Tagged requests can be cancelled across both queues at once. getVolleyHeader
 * assembles the headers sent with each request.
 */
package com.talrimex.capp.volley;

import android.content.Context;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.Volley;
import com.talrimex.capp.common.Utility;
import com.talrimex.capp.util.NetworkHelper;

import java.util.HashMap;

public class VolleySingleton {

    private static final String TAG = VolleySingleton.class.getSimpleName();


    /**
     * Retries after the first attempt; TIME_OUT is the initial timeout in milliseconds passed to
     * DefaultRetryPolicy.
     */
    private static final int RETRY = 3;
    private static final int TIME_OUT = 10000;

    /**
     * Created once; contexts passed to later getInstance calls are ignored.
     */
    private static VolleySingleton sInstance;
    private Context mContext;
    private RequestQueue mRequestQueue;
    private RequestQueue mConfigRequestQueue;

    private String APP_VERSION = "capp-version";
    private String ACCESS_TOKEN = "Authorization";
    private String CONTENT_TYPE = "Content-Type";
    private String APPLICATION_JSON = "application/json";

    private String SIGNAL_STRENGTH = "signal-strength";
    private String CARRIER = "carrier";
    private String NETWORK_TYPE = "network-type";


    private VolleySingleton(Context context) {
        // Turns off Volley's debug logging for the whole process.
        VolleyLog.DEBUG = false;
        mContext = context;
        mRequestQueue = getRequestQueue();
        mConfigRequestQueue = getConfigRequestQueue();
    }

    /**
     * Synchronized so that two threads making the first call cannot create two instances.
     */
    public static synchronized VolleySingleton getInstance(Context context) {

        if (sInstance == null) {
            sInstance = new VolleySingleton(context);
        }
        return sInstance;
    }

    public RequestQueue getRequestQueue() {
        if (mRequestQueue == null) {
            mRequestQueue = Volley.newRequestQueue(mContext);
        }
        return mRequestQueue;
    }

    public RequestQueue getConfigRequestQueue() {
        if (mConfigRequestQueue == null) {
            mConfigRequestQueue = Volley.newRequestQueue(mContext);
        }
        return mConfigRequestQueue;
    }

    /**
     * Overload without a tag; such requests are not matched by cancelPendingRequests.
     */
    public <T> void addToRequestQueue(Request<T> request) {
        request.setRetryPolicy(new DefaultRetryPolicy(TIME_OUT, RETRY, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        getRequestQueue().add(request);
    }

    public <T> void addConfigToRequestQueue(Request<T> request, Object tag) {
        request.setTag(tag);
        request.setRetryPolicy(new DefaultRetryPolicy(TIME_OUT, RETRY, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        getConfigRequestQueue().add(request);
    }
    public <T> void addToRequestQueue(Request<T> request, Object tag) {
        request.setTag(tag);
        request.setRetryPolicy(new DefaultRetryPolicy(TIME_OUT, RETRY, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        getRequestQueue().add(request);
    }

    /**
     * Builds a new map on each call: the JSON content type, the app version from the package, the
     * access token from Utility, and the network type, signal strength and carrier from three
     * NetworkHelper instances.
     */
    public HashMap<String, String> getVolleyHeader() {
        String version = String.valueOf(Utility.getInstance().getAppVersionFromPackage(mContext));
        String accessToken = Utility.getInstance().getAccessToken(mContext);
        HashMap<String, String> header = new HashMap<>();
        header.put(CONTENT_TYPE, APPLICATION_JSON);
        header.put(APP_VERSION, version);
        header.put(ACCESS_TOKEN, accessToken);
        header.put(NETWORK_TYPE, new NetworkHelper(mContext).getNetworkType());
        header.put(SIGNAL_STRENGTH, new NetworkHelper(mContext).getNetworkstrength());
        header.put(CARRIER, new NetworkHelper(mContext).getCarrier());
        return header;
    }

    /**
     * Cancels matching requests in both queues, since GenericVolleyClass may place requests with
     * the same tag in either one.
     */
    public void cancelPendingRequests(Object tag) {
        if (mRequestQueue != null) {
            mRequestQueue.cancelAll(tag);
        }
        if (mConfigRequestQueue != null) {
            mConfigRequestQueue.cancelAll(tag);
        }
    }
}
