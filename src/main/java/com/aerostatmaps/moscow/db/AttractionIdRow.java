/*
 * One attraction uid, read through the column alias id.
 */
package com.aerostatmaps.moscow.db;

public class AttractionIdRow {
    public int id;
}
