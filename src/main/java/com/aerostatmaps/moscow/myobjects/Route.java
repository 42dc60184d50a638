/*
 * An immutable latitude and longitude pair, used as route ends.
 */
package com.aerostatmaps.moscow.myobjects;

public class Route {
    public final double lat;
    public final double lng;

    public Route(double lat, double lng) {
        this.lat = lat;
        this.lng = lng;
    }
}
