/*
 * Stand-in for FirebaseApp of Firebase (a Google service whose packages no registry here serves):
 * only initialisation, which FirebaseMessaging.getInstance() requires.
 */
package com.google.firebase;

import android.content.Context;

public class FirebaseApp {

    private static FirebaseApp instance;

    public static synchronized FirebaseApp initializeApp(Context context) {
        if (instance == null) {
            // No options are read here; Firebase's initializeApp(Context) returns null when it
            // finds none.
            instance = new FirebaseApp();
        }
        return instance;
    }

    public static synchronized FirebaseApp getInstance() {
        if (instance == null) {
            throw new IllegalStateException("Default FirebaseApp is not initialized in this process");
        }
        return instance;
    }
}
