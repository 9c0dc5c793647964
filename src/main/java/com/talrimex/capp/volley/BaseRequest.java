/*
 * Base for request classes: keeps a caller-supplied request tag, the application context and the
 * shared VolleySingleton, both taken from context.getApplicationContext().
 */
package com.talrimex.capp.volley;

import android.content.Context;

public class BaseRequest {

    protected Object requestTag;
    protected Context appContext;
    protected VolleySingleton volleySingleton;

    public BaseRequest(Object tag, Context context) {
        requestTag = tag;
        appContext = context.getApplicationContext();
        volleySingleton = VolleySingleton.getInstance(context.getApplicationContext());
    }
}
