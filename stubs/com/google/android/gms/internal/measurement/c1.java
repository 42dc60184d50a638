package com.google.android.gms.internal.measurement;

/**
 * Stand-in for Firebase Analytics' task of kind 0, which sets a measurement client's collection
 * flag.
 */
public final class c1 implements Runnable {
    private final s1_2 measurement;
    private final Boolean enabled;

    public c1(s1_2 measurement, Boolean enabled, int kind) {
        this.measurement = measurement;
        this.enabled = enabled;
    }

    @Override
    public void run() {
        this.measurement.collectionEnabled = this.enabled;
    }
}
