package app.model;

import com.aerostatmaps.moscow.db.NameRow;

import java.util.Comparator;

/**
 * Orders name rows by name, ignoring case.
 */
public final class EntryComparator implements Comparator<NameRow> {
    @Override
    public int compare(NameRow a, NameRow b) {
        return a.name.compareToIgnoreCase(b.name);
    }
}
