/*
 * Holds small callbacks that need no model instance, chosen by a numeric kind. In apply, kind 8
 * runs a SQL query on an event database and every other kind reads a single long from a cursor. In
 * accept, the kind picks how a throwable is logged. extract names the device form factor. Each
 * instance keeps only its kind.
 */
package app.model;

import android.content.Context;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Build;
import android.util.Log;

import com.google.firebase.platforminfo.LibraryVersionComponent;

import io.reactivex.functions.Consumer;
import mapping.CursorReader;
import persistence.EventStore;

public final class MainModelHelper implements Consumer, EventStore.StoreFunction, LibraryVersionComponent.VersionExtractor<Context> {
    public final int kind;

    public MainModelHelper(int kind) {
        this.kind = kind;
    }

    @Override
    public final Object apply(Object object) {
        switch (this.kind) {
            case 8: {
                SQLiteDatabase database = (SQLiteDatabase) object;
                // Lists each transport context that has at least one event row; distinct drops the
                // repeats that come from a context having several events. CursorReader kind 6 maps
                // the rows.
                return EventStore.withCursor(database.rawQuery("SELECT distinct t._id, t.backend_name, t.priority, t.extras FROM transport_contexts AS t, events AS e WHERE e.context_id = t._id", new String[0]), new CursorReader(6));
            }
            default: {
                Cursor cursor = (Cursor) object;
                // Reads the first column of the next row as a long; an empty cursor gives 0.
                return cursor.moveToNext() ? cursor.getLong(0) : 0L;
            }
        }
    }

    @Override
    public final String extract(Context context) {
        // The checks run in order, so a device that reports several features gets the first match.
        // The embedded check runs only on API 26 (O) or later, and a device with none of these
        // features gets an empty string.
        return context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_TELEVISION) ? "tv"
                : context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_WATCH) ? "watch"
                : context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_AUTOMOTIVE) ? "auto"
                : Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_EMBEDDED) ? "embedded"
                : "";
    }

    @Override
    public final void accept(Object object) {
        switch (this.kind) {
            case 5: {
                // Kinds 0 to 5 log the throwable's message under "MainModel"; String.valueOf turns
                // a null message into the text "null".
                Log.e("MainModel", String.valueOf(((Throwable) object).getLocalizedMessage()));
                return;
            }
            case 4: {
                Log.e("MainModel", "Load all attractions: " + ((Throwable) object).getLocalizedMessage());
                return;
            }
            case 3: {
                Log.e("MainModel", "L: " + ((Throwable) object).getLocalizedMessage());
                return;
            }
            case 2: {
                Log.e("MainModel", String.valueOf(((Throwable) object).getLocalizedMessage()));
                return;
            }
            case 1: {
                Log.e("MainModel", String.valueOf(((Throwable) object).getLocalizedMessage()));
                return;
            }
            case 0: {
                Log.e("MainModel", "Filter Attractions: " + ((Throwable) object).getLocalizedMessage());
                return;
            }
        }
        // Any other kind logs the object itself under a different tag, without casting it.
        Log.e("MarkerUtil", "Error updating markers on the map: " + object);
    }
}
