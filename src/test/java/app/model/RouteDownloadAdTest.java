/*
 * Drives the started activity's model through three paths: route building over an imported
 * GraphHopper graph, download-progress polling against Robolectric's DownloadManager, and the
 * ad-tracking switch. Results are read from the status text, logs and preferences. A shadow
 * replaces the DownloadManager query with a cursor that answers getInt as a device would. Polling
 * reports reach the main looper, so tests sleep and idle it until the expected lines appear.
 */
package app.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DownloadManager;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Looper;

import com.aerostatmaps.moscow.myobjects.Route;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.graphhopper.reader.osm.GraphHopperOSM;
import com.graphhopper.routing.util.EncodingManager;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDownloadManager;
import org.robolectric.shadows.ShadowLog;

import util.PreferenceStore;

/**
 * Route, download progress and ad tracking, as the started app runs them.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = RouteDownloadAdTest.DeviceDownloads.class)
public class RouteDownloadAdTest {
    /**
     * JUnit makes a new instance for each test, so each test starts with a freshly set-up
     * activity.
     */
    private MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();

    private String status() {
        return this.activity.status.getText().toString();
    }

    // Lets the polling's reports reach the main thread until the screen ends with the given lines.
    private void waitFor(String end) throws InterruptedException {
        // This waits at most 50 rounds of 100 ms, about five seconds. Idling the main looper runs
        // the reports posted from the polling thread, and the final assert shows the screen if it
        // fails.
        for (int i = 0; i < 50 && !status().endsWith(end); i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(status(), status().endsWith(end));
    }

    @Test
    public void routeByCarOrOnFootOverTheRegionsGraph() throws Exception {
        // Both points lie on one latitude, about 0.009 degrees of longitude apart.
        Route start = new Route(55.7501, 37.6005);
        Route end = new Route(55.7501, 37.6095);
        this.activity.model.buildRoute(start, end);
        // No graph is on disk yet, so no route can be built.
        assertTrue(status().endsWith("No route\n"));
        // The region's graph, imported from OSM data as a download delivers it: the direct street
        // is one-way against the car.
        new GraphHopperOSM().setOSMFile(new File(getClass().getResource("/route.osm").toURI()).getPath())
                .setGraphHopperLocation(new File(this.activity.getFilesDir(), "offlineMap1-gh").getPath())
                .setEncodingManager(EncodingManager.create("car,foot")).setCHEnabled(false).importOrLoad().close();
        // A new activity looks for the graph written above, so Map missing no longer shows.
        this.activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertFalse(status().contains("Map missing"));
        this.activity.model.buildRoute(start, end);
        // Switches the next build from car to foot.
        PreferenceStore.putBoolean("is_route_foot", true);
        this.activity.model.buildRoute(start, end);
        // The point (0, 0) lies far outside the imported region, so no route is found.
        this.activity.model.buildRoute(new Route(0, 0), end);
        // The car has to go round the one-way street, 1133 m against 563 m on foot.
        assertTrue(status(), status().endsWith("Route 1133 m, 2 instructions\nRoute 563 m, 2 instructions\nNo route\n"));
        assertEquals("Route build error", ShadowLog.getLogsForTag("MainModel").get(1).msg);
    }

    // Robolectric numbers downloads from 0, the id that means none, so the map's download is the
    // second.
    private ShadowDownloadManager.ShadowRequest startDownload() {
        DownloadManager manager = this.activity.getSystemService(DownloadManager.class);
        // This request takes id 0, so the map's request gets a nonzero id.
        manager.enqueue(new DownloadManager.Request(Uri.parse("http://localhost/offlineMap0.zip")));
        long id = manager.enqueue(new DownloadManager.Request(Uri.parse("http://localhost/offlineMap1.zip")));
        // commit writes the id synchronously, before any polling starts.
        this.activity.getSharedPreferences("settings", 0).edit().putLong("download_id", id).commit();
        return shadowOf(shadowOf(manager).getRequest(id));
    }

    // Robolectric's download cursor gives the byte counts only through getLong; a device's cursor,
    // which the polling reads with getInt, gives them through either.
    @Implements(DownloadManager.class)
    public static class DeviceDownloads extends ShadowDownloadManager {
        @Implementation
        @Override
        protected Cursor query(DownloadManager.Query query) {
            // Only the three columns the polling reads are copied; MatrixCursor answers getInt for
            // the longs it stores.
            Cursor downloads = super.query(query);
            MatrixCursor cursor = new MatrixCursor(new String[] {"status", "bytes_so_far", "total_size"});
            while (downloads.moveToNext()) {
                cursor.addRow(new Object[] {downloads.getInt(downloads.getColumnIndex("status")),
                        downloads.getLong(downloads.getColumnIndex("bytes_so_far")), downloads.getLong(downloads.getColumnIndex("total_size"))});
            }
            return cursor;
        }
    }

    @Test
    public void downloadProgressUntilTheDownloadSucceeds() throws Exception {
        ShadowDownloadManager.ShadowRequest request = startDownload();
        request.setTotalSize(200);
        // 50 of 200 bytes gives 25%.
        request.setBytesSoFar(50);
        this.activity.model.watchDownload();
        waitFor("Download 25%\n");
        // After success, the next poll reports 100%.
        request.setStatus(DownloadManager.STATUS_SUCCESSFUL);
        // 100 sets downloadComplete, so the next poll ends the polling through its error end.
        waitFor("Download 25%\nDownload 100%\nDownload 100%\n");
        assertTrue(this.activity.model.downloadComplete);
        // After 1.5 s more and an idle, the screen is unchanged, so the polling has stopped.
        Thread.sleep(1500);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(status().endsWith("Download 25%\nDownload 100%\nDownload 100%\n"));
    }

    @Test
    public void downloadWithoutIdOrKnownSizeReports100() throws Exception {
        this.activity.model.watchDownload();
        // With no stored id, the model reports 100% twice right after the startup lines.
        waitFor("Map checked\n6 groups\nSaved 0 of 10 attractions\nDownload 100%\nDownload 100%\n");
        // The id now has bytes, but its total size stays at the default.
        startDownload().setBytesSoFar(50);
        MainModel model = new MainModel(this.activity, this.activity);
        // A fresh model starts its own polling for the stored id and adds two more 100% lines.
        model.watchDownload();
        waitFor("Download 100%\nDownload 100%\nDownload 100%\nDownload 100%\n");
    }

    @Test
    public void adTrackingStaysOnWithoutPlayServicesAndLimitedSwitchesAnalyticsOff() throws Exception {
        // This host has no Play services, so the id client fails and tracking counts as not limited.
        for (int i = 0; i < 50 && !PreferenceStore.getBoolean("is_ad_tracking_enabled"); i++) {
            Thread.sleep(100);
        }
        // The tracking check runs off the main thread, so the loop above waits up to five seconds
        // for the preference.
        assertTrue(PreferenceStore.getBoolean("is_ad_tracking_enabled"));
        FirebaseAnalytics analytics = FirebaseAnalytics.getInstance(this.activity);
        assertTrue(analytics.collectionEnabled);
        // Kind 14 takes the limited flag; true clears the preference and turns analytics
        // collection off.
        new MainModelLoader(this.activity.model, 14).accept(true);
        assertFalse(PreferenceStore.getBoolean("is_ad_tracking_enabled"));
        assertFalse(analytics.collectionEnabled);
    }
}
