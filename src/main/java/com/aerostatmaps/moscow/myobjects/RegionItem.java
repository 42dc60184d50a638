package com.aerostatmaps.moscow.myobjects;

/**
 * A region's box: c1 west, c2 south, c3 east, c4 north. An empty item (id 0) means no region.
 */
public class RegionItem {
    public int id;
    public String name;
    public double c1;
    public double c2;
    public double c3;
    public double c4;
}
