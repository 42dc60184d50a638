package com.google.android.gms.internal.measurement;

/**
 * Stand-in for Firebase Analytics' measurement client: b runs the task it is given;
 * collectionEnabled is whether analytics are collected.
 */
public final class s1_2 {
    public boolean collectionEnabled = true;

    public void b(Runnable task) {
        task.run();
    }
}
