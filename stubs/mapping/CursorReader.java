package mapping;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.DatabaseUtils;

import java.util.ArrayList;
import java.util.List;

import persistence.EventStore;

/**
 * Stand-in for the row reader of Firebase's transport runtime, kind 6 (transport contexts): reads
 * every row of a cursor, each as its column values.
 */
public final class CursorReader implements EventStore.StoreFunction {
    public CursorReader(int kind) {
    }

    @Override
    public Object apply(Object object) {
        Cursor cursor = (Cursor) object;
        List<ContentValues> rows = new ArrayList<>();
        while (cursor.moveToNext()) {
            ContentValues row = new ContentValues();
            DatabaseUtils.cursorRowToContentValues(cursor, row);
            rows.add(row);
        }
        return rows;
    }
}
