package com.mapbox.mapboxsdk;

import android.content.Context;

/**
 * Stand-in for the Mapbox map SDK, a renderer that is not rebuilt here: it only keeps the
 * application context that the app hands it at start.
 */
public final class Mapbox {
    private static Context applicationContext;

    private Mapbox() {
    }

    public static void getInstance(Context context) {
        applicationContext = context.getApplicationContext();
    }

    public static Context getApplicationContext() {
        return applicationContext;
    }
}
