/*
 * Stand-in for Firebase's FirebaseApp, which can't be had here: the served Firebase needs Google
 * Play services, which don't run here. It only marks that the default app, which
 * FirebaseDynamicLinks belongs to, has been set up.
 */
package com.google.firebase;

import android.content.Context;

public class FirebaseApp {

    private static FirebaseApp sDefaultApp;

    private FirebaseApp() {
    }

    /**
     * Makes the default app once; later calls return it.
     */
    public static synchronized FirebaseApp initializeApp(Context context) {
        if (sDefaultApp == null) {
            sDefaultApp = new FirebaseApp();
        }
        return sDefaultApp;
    }

    public static synchronized FirebaseApp getInstance() {
        if (sDefaultApp == null) {
            throw new IllegalStateException("Default FirebaseApp is not initialized in this process");
        }
        return sDefaultApp;
    }
}
