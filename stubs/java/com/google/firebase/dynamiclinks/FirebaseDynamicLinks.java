/*
 * Stand-in for Firebase's FirebaseDynamicLinks, which can't be had here: the served Firebase
 * dynamic links need Google Play services, which don't run here ("API not available on this
 * device"). It resolves a long dynamic link by itself, on the served Task API: the deep link is the
 * "link" query parameter of the intent's data (https://<host>/?link=<url-encoded deep link>&...).
 */
package com.google.firebase.dynamiclinks;

import android.content.Intent;
import android.net.Uri;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.firebase.FirebaseApp;

public class FirebaseDynamicLinks {

    private static FirebaseDynamicLinks sInstance;

    private FirebaseDynamicLinks() {
    }

    /**
     * The dynamic links of the default app; FirebaseApp.initializeApp must have run.
     */
    public static synchronized FirebaseDynamicLinks getInstance() {
        FirebaseApp.getInstance();
        if (sInstance == null) {
            sInstance = new FirebaseDynamicLinks();
        }
        return sInstance;
    }

    /**
     * Succeeds with the intent's deep link, or with null when the intent carries no dynamic link.
     */
    public Task<PendingDynamicLinkData> getDynamicLink(Intent intent) {
        Uri data = intent == null ? null : intent.getData();
        String link = data != null && data.isHierarchical() ? data.getQueryParameter("link") : null;
        if (link == null || link.isEmpty()) {
            return Tasks.forResult(null);
        }
        return Tasks.forResult(new PendingDynamicLinkData(Uri.parse(link)));
    }
}
