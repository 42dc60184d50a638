package persistence;

import android.database.Cursor;

/**
 * Stand-in for the event store of Firebase's transport runtime: runs a store function over a
 * cursor, then closes the cursor.
 */
public final class EventStore {
    private EventStore() {
    }

    public static Object withCursor(Cursor cursor, StoreFunction function) {
        try {
            return function.apply(cursor);
        } finally {
            cursor.close();
        }
    }

    public interface StoreFunction {
        Object apply(Object object);
    }
}
