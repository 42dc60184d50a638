package com.aerostatmaps.moscow.db;

/**
 * A group's name row: value lists the uids of its attractions, comma-separated. In the default
 * name table only value is set.
 */
public class NameRow {
    public Integer tid;
    public String name;
    public String value;
}
