/*
 * The info table's row, as InfoDao returns its first.
 */
package com.aerostatmaps.moscow.db;

public class Info {
    public int version;
    public String updated;
}
