package com.mapbox.mapboxsdk.geometry;

/**
 * Stand-in for Mapbox's LatLng: a point in degrees.
 */
public class LatLng {
    private final double latitude;
    private final double longitude;

    /**
     * Any value is accepted here, unlike Mapbox's LatLng, which throws on NaN or a latitude beyond
     * ±90.
     */
    public LatLng(double latitude, double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }

    public double getLatitude() {
        return this.latitude;
    }

    public double getLongitude() {
        return this.longitude;
    }
}
