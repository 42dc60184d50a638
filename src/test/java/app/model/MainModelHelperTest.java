/*
 * Uses MainModelHelper with the int picking the call tested: 8 reads transport contexts from a
 * database, 0 reads a cursor's first long or the device type from system features, and 6 handles a
 * stream error. The last test also runs MainModel's loads with no prepared graph and compares the
 * log prefixes they leave.
 */
package app.model;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

import io.reactivex.Observable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowPackageManager;

/**
 * MainModelHelper's public calls (transport contexts, a cursor's first column, device type), and
 * the error ends that MainModel's streams end in.
 */
@RunWith(RobolectricTestRunner.class)
public class MainModelHelperTest {
    @Test
    public void contextsWithEventsComeOnceAndCursorsGiveTheirFirstLong() {
        // A null path gives an in-memory database, so each run starts empty.
        SQLiteDatabase database = SQLiteDatabase.create(null);
        database.execSQL("CREATE TABLE transport_contexts (_id INTEGER PRIMARY KEY, backend_name TEXT, priority INTEGER, extras BLOB)");
        database.execSQL("CREATE TABLE events (_id INTEGER PRIMARY KEY, context_id INTEGER)");
        database.execSQL("INSERT INTO transport_contexts VALUES (1, 'cct', 0, NULL), (2, 'cct', 1, NULL), (3, 'fcm', 0, NULL)");
        // Contexts 1 and 3 have events and 2 has none, so only ids 1 and 3 should come back.
        database.execSQL("INSERT INTO events (context_id) VALUES (1), (1), (3)");
        HashSet<Long> ids = new HashSet<>();
        // apply returns Object; for a database it is a list with one ContentValues per context
        // row.
        for (ContentValues context : (List<ContentValues>) new MainModelHelper(8).apply(database)) {
            ids.add(context.getAsLong("_id"));
        }
        assertEquals(new HashSet<>(asList(1L, 3L)), ids);
        // count(*) yields one row whose first column is 3.
        assertEquals(3L, new MainModelHelper(0).apply(database.rawQuery("SELECT count(*) FROM events", null)));
        // A cursor with no rows gives 0 rather than failing.
        assertEquals(0L, new MainModelHelper(0).apply(database.rawQuery("SELECT _id FROM events WHERE _id < 0", null)));
    }

    @Test
    public void deviceTypeIsTheFirstFeatureInOrder() {
        Context context = RuntimeEnvironment.getApplication();
        ShadowPackageManager packageManager = shadowOf(context.getPackageManager());
        MainModelHelper helper = new MainModelHelper(0);
        List<String> types = new ArrayList<>(asList(helper.extract(context)));
        // Features pile up, since each pass leaves the earlier ones set. Getting the newest back
        // each time means television outranks watch, watch outranks automotive, and automotive
        // outranks embedded. After two passes both embedded and automotive are on, and the result
        // is auto.
        for (String feature : asList("embedded", "automotive", "watch", "television")) {
            packageManager.setSystemFeature("android.hardware.type." + feature, true);
            types.add(helper.extract(context));
        }
        assertEquals(asList("", "embedded", "auto", "watch", "tv"), types);
    }

    @Test
    public void failingStreamsLogUnderTheirKindsPrefix() {
        // Without a graph, loading it fails at the start.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        activity.model.filter(null);
        MainModel unprepared = new MainModel(activity, activity);
        unprepared.loadAttractions();
        unprepared.loadGroups();
        List<String> messages = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("MainModel")) {
            // Only the text up to the first ": " is kept, so varying error details don't matter; a
            // message without ": " stays whole.
            messages.add(item.msg.replaceAll(": .*", ": "));
        }
        assertEquals(asList("L: ", "Filter Attractions: ", "Load all attractions: ", "The mapper function returned a null value."), messages);
        // A kind from 6 up logs the marker error with the whole throwable.
        Observable.error(new IllegalStateException("gone")).subscribe(item -> { }, new MainModelHelper(6));
        // This error goes under the MarkerUtil tag, not MainModel.
        assertEquals("Error updating markers on the map: java.lang.IllegalStateException: gone", ShadowLog.getLogsForTag("MarkerUtil").get(0).msg);
    }
}
