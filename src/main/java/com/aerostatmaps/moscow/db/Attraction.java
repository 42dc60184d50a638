/*
 * One attractions row; clone gives a shallow copy whose fields can be reassigned without touching
 * the source.
 */
package com.aerostatmaps.moscow.db;

public class Attraction implements Cloneable {
    public Integer uid;
    public Integer tid;
    public String name;
    public Integer rating;

    @Override
    public Attraction clone() {
        try {
            return (Attraction) super.clone();
        } catch (CloneNotSupportedException e) {
            return null;
        }
    }
}
