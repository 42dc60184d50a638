package com.google.firebase.analytics;

import android.content.Context;

import com.google.android.gms.internal.measurement.s1_2;

/**
 * Stand-in for Firebase Analytics, a Google service not rebuilt here: one instance, whose
 * measurement client a keeps the collection flag.
 */
public final class FirebaseAnalytics {
    private static FirebaseAnalytics instance;
    public final s1_2 a = new s1_2();

    private FirebaseAnalytics() {
    }

    public static synchronized FirebaseAnalytics getInstance(Context context) {
        if (instance == null) {
            instance = new FirebaseAnalytics();
        }
        return instance;
    }
}
