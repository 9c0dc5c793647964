/*
 * Stand-in for Firebase's PendingDynamicLinkData, which can't be had here: the served Firebase
 * dynamic links need Google Play services, which don't run here. Only the deep link.
 */
package com.google.firebase.dynamiclinks;

import android.net.Uri;

public class PendingDynamicLinkData {

    private final Uri link;

    PendingDynamicLinkData(Uri link) {
        this.link = link;
    }

    public Uri getLink() {
        return link;
    }
}
