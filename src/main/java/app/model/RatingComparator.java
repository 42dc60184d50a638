package app.model;

import com.aerostatmaps.moscow.db.Attraction;

import java.util.Comparator;

/**
 * Orders attractions by rating, lowest first; ratings must not be null.
 */
public final class RatingComparator implements Comparator<Attraction> {
    @Override
    public int compare(Attraction a, Attraction b) {
        return Integer.compare(a.rating, b.rating);
    }
}
