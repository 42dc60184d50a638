/*
 * Launches the app's launcher activity under Robolectric as a device would, taking its class from
 * the manifest's launch intent. It then checks the startup lines printed on the status view and
 * the loaded attraction list.
 */
package app.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Starts the launcher activity as the host would and prints its screen (the README's start
 * command).
 */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    @Test
    public void startPreparesTheMapAndLoadsTheAttractions() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        // asSubclass throws ClassCastException if the launcher is not a MainActivity. setup()
        // takes the activity through creation to resumed, so all startup steps have written to the
        // screen.
        MainActivity activity = Robolectric.buildActivity(
                Class.forName(launch.getComponent().getClassName()).asSubclass(MainActivity.class), launch).setup().get();
        String screen = activity.status.getText().toString();
        System.out.println(screen);
        assertTrue(screen.startsWith("Preparing map\nPreparing style\nPreparing data\nPreparing database\n"
                + "Preparing routes\nPreparing finished\nMap missing\nMap checked\n"));
        // Ten attractions load but none count as saved, so the screen ends with 0 of 10.
        assertTrue(screen.endsWith("Saved 0 of 10 attractions\n"));
        assertEquals(10, activity.model.attractions.size());
    }
}
