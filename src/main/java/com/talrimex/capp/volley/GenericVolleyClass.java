/*
 * Sends JSON requests through Volley and turns replies into callbacks. apiCall serializes the
 * request object with Gson, attaches headers from VolleySingleton and queues the request under the
 * instance's tag. The version URL goes to the config queue, and its reply is read into a
 * VersionResponse. Any other reply must carry status and responseMsg, and on success is parsed
 * into the given response class. clearTag cancels pending requests and nulls the listener map,
 * which makes later callbacks return early. apiCall must not run after that, since put on the null
 * map throws NullPointerException.
 */
package com.talrimex.capp.volley;

import android.content.Context;
import android.util.Log;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.google.gson.Gson;
import com.talrimex.capp.common.Constants;
import com.talrimex.capp.common.Utility;
import com.talrimex.capp.cropcalendar.R;
import com.talrimex.capp.model.VersionResponse;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class GenericVolleyClass extends BaseRequest {

    private static final String TAG = GenericVolleyClass.class.getSimpleName();

    /**
     * Listeners keyed by response class; a later call with the same class replaces the entry. The
     * map is read only on the request-parsing error path, while the response callbacks use the
     * listener captured by apiCall and check the map only for null.
     */
    private HashMap<Class, OnServerResponseListener> mHashMapResponseListener = new HashMap<>();

    /**
     * Static accessor used for logging by the anonymous response listener.
     */
    static String getTag() {
        return TAG;
    }

    public GenericVolleyClass(Object tag, Context context) {
        super(tag, context);
    }

    public interface OnServerResponseListener<T> {
        void onComplete(T responseObject);

        void onError(String error);
    }

    /**
     * Cancels the pending requests with the given tag and drops all registered listeners.
     */
    public void clearTag(Object tag) {
        volleySingleton.cancelPendingRequests(tag);
        requestTag = null;
        mHashMapResponseListener = null;
    }

    public void cancelPendingRequests(Object tag) {
        volleySingleton.cancelPendingRequests(tag);
    }

    public void apiCall(int method, final String url, final Object object, final Class responseClass, final OnServerResponseListener onServerResponseListener) {

        mHashMapResponseListener.put(responseClass, onServerResponseListener);
        // Used only in log lines, e.g. BASE_URL followed by "login" is logged as "login".
        final String shortUrl =  url.replace(Constants.BASE_URL, "");

        String requestArguments = "";
        JSONObject jsonObject = null;
        // With a null object, the request is sent without a body and logged with empty arguments.
        if( object != null){
            requestArguments =  new Gson().toJson(object);
            try {
                // Gson output that is not a JSON object, such as for a String or a list, makes
                // this constructor throw; the listener then gets "Parsing Error." and no request
                // is sent.
                jsonObject = new JSONObject(requestArguments);
            } catch (JSONException e) {
                e.printStackTrace();
                if (mHashMapResponseListener == null)
                    return;
                OnServerResponseListener listener = mHashMapResponseListener.get(responseClass);
                if (listener != null)
                    listener.onError("Parsing Error.");
                return;
            }
        }
        Log.d(TAG, "Request: " + shortUrl +": " + requestArguments);
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(method, url, jsonObject,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        if (mHashMapResponseListener == null)
                            return;
                        Log.i(GenericVolleyClass.getTag(), "Response: " + shortUrl + ": " + response.toString());
                        try {
                            // Version replies are read from the object under the package-name key;
                            // any missing field throws and ends in the general error below.
                            if(url.equals(Constants.VERSION_URL)){
                                String name = response.getJSONObject("com.talrimex.capp.cropcalendar").getString("app_name");
                                String version = response.getJSONObject("com.talrimex.capp.cropcalendar").getString("app_version");
                                String link = response.getJSONObject("com.talrimex.capp.cropcalendar").getString("app_link");
                                VersionResponse versionResponse = new VersionResponse(name,version,link);
                                if (onServerResponseListener != null)
                                    onServerResponseListener.onComplete(versionResponse);
                            }else {
                                String status = response.getString("status");
                                String message = response.getString("responseMsg");

                                // The status check ignores case, so "SUCCESS" also counts; any
                                // other status passes responseMsg to onError.
                                if (status.toLowerCase().equals("success")) {
                                    Object responseObject = Utility.getInstance().fromJSON(response.toString(), responseClass);
                                    if (onServerResponseListener != null)
                                        onServerResponseListener.onComplete(responseObject);
                                } else {
                                    if (onServerResponseListener != null)
                                        onServerResponseListener.onError(message);
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            if (appContext != null && onServerResponseListener != null)
                                onServerResponseListener.onError(appContext.getResources().getString(R.string.error_general));
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

                // A null map means clearTag has run, so network errors for these requests are
                // dropped.
                if (mHashMapResponseListener == null)
                    return;

                if (appContext != null && onServerResponseListener != null)
                    onServerResponseListener.onError(appContext.getResources().getString(R.string.error_general));
            }
        }) {
            @Override
            public Map<String, String> getHeaders() {
                // Headers are rebuilt each time Volley asks for them, so the current token and
                // network details are sent.
                return volleySingleton.getVolleyHeader();
            }
        };
        // Responses are never served from Volley's cache.
        jsonObjectRequest.setShouldCache(false);

        // Both queues use requestTag, and VolleySingleton.cancelPendingRequests cancels that tag
        // in each.
        if( url.equals(Constants.VERSION_URL)){
            volleySingleton.addConfigToRequestQueue(jsonObjectRequest, requestTag);
        }else {
            volleySingleton.addToRequestQueue(jsonObjectRequest, requestTag);
        }
    }
}
