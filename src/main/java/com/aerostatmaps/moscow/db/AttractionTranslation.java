/*
 * One translations row: an attraction's name in one language.
 */
package com.aerostatmaps.moscow.db;

public class AttractionTranslation {
    public int uid;
    public String language;
    public String name;
}
