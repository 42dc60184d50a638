/*
 * Starts MainActivity under Robolectric, so each test sees the model after onCreate's start jobs
 * have run against the bundled database. It then checks the model's fields, the list screen's
 * adapter and the status lines. The values helper reads one public field from every row by
 * reflection, so rows of any entity class compare as plain lists.
 */
package app.model;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.database.sqlite.SQLiteDatabase;

import com.aerostatmaps.moscow.db.Attraction;
import com.aerostatmaps.moscow.db.Info;
import com.mapbox.mapboxsdk.geometry.LatLng;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import ui.ListScreen;

/**
 * The jobs on the bundled database, as the started app runs them.
 */
@RunWith(RobolectricTestRunner.class)
public class DataJobsTest {
    private MainActivity activity;
    private MainModel model;

    @Before
    public void start() {
        // setup runs the activity through onCreate, and the tests read the jobs' results right
        // after with no waiting.
        this.activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        this.model = this.activity.model;
    }

    private String status() {
        return this.activity.status.getText().toString();
    }

    /**
     * Throws if a row lacks a public field of that name.
     */
    private static List<Object> values(List rows, String field) throws Exception {
        List<Object> values = new ArrayList<>();
        for (Object row : rows) {
            values.add(row.getClass().getField(field).get(row));
        }
        return values;
    }

    @Test
    public void attractionsAndTheirTopRatedClones() throws Exception {
        assertEquals(asList(1, 2, 3, 4, 5, 6, 7, 8, 9, 10), values(this.model.attractions, "uid"));
        assertEquals(this.model.attractions, this.model.filteredAttractions);
        // Equal contents but a distinct list object, so changes to the filtered list do not reach
        // the full one.
        assertNotSame(this.model.attractions, this.model.filteredAttractions);
        // Rated 2 and up, highest first; a null rating is left out.
        assertEquals(asList(1, 6, 2, 9, 3, 10, 4), values(this.model.topRated, "uid"));
        // Every top-rated entry carries tid -25 while the first source row keeps 103, so topRated
        // holds clones.
        assertEquals(asList(-25, -25, -25, -25, -25, -25, -25), values(this.model.topRated, "tid"));
        assertEquals(103, (int) this.model.attractions.get(0).tid);
    }

    @Test
    public void topRatedKeepsTheTwentyHighest() {
        // Adds 25 rows rated 3 to the copied database and reloads: 35 attractions, yet topRated
        // stops at 20, led by a rating of 5 and ending on a 3.
        SQLiteDatabase database = SQLiteDatabase.openDatabase(new File(this.activity.getFilesDir(), "guide.sqlite").getPath(), null, 0);
        for (int uid = 11; uid < 36; uid++) {
            database.execSQL("INSERT INTO attractions VALUES (?, 1, 'Sight', 3)", new Object[] {uid});
        }
        database.close();
        this.model.loadAttractions();
        assertEquals(35, this.model.attractions.size());
        assertEquals(20, this.model.topRated.size());
        assertEquals(5, (int) ((Attraction) this.model.topRated.get(0)).rating);
        assertEquals(3, (int) ((Attraction) this.model.topRated.get(19)).rating);
    }

    @Test
    public void groupsAreTheNameRowsInEntryOrder() throws Exception {
        // Ordered by name ignoring case, so parks sits between Museums and Squares.
        assertEquals(asList("Churches", "Monuments", "Museums", "parks", "Squares", "Theatres"), values(this.model.groups, "name"));
        assertTrue(status().contains("\n6 groups\n"));
    }

    @Test
    public void fixedGroupsHoldTheirRowsAttractionsStampedWithTheTid() throws Exception {
        assertEquals(asList(1, 2, 3), values(this.model.attractionsTid103, "uid"));
        assertEquals(asList(7, 10), values(this.model.attractionsTid19, "uid"));
        assertEquals(asList(19, 19), values(this.model.attractionsTid19, "tid"));
        // The seventh attraction is uid 7, and its tid stays 8 although group 19 lists it, so the
        // fixed lists hold stamped copies.
        assertEquals(8, (int) this.model.attractions.get(6).tid);
        // No name row for tid 20: an empty id string gives an empty list.
        assertTrue(this.model.attractionsTid20.isEmpty());
    }

    @Test
    public void savedListSurvivesReopeningAndShrinksOnRemoval() throws Exception {
        // save only stores ids; start rebuilds the activity and model, which read them back from
        // the preference.
        this.model.save(6);
        this.model.save(2);
        this.model.save(99);
        start();
        ListScreen screen = this.activity.getListScreen();
        // Id 99 matches no attraction, so two of the three saved ids show.
        assertEquals(asList(2, 6), values(screen.adapter.items, "uid"));
        assertTrue(status().endsWith("Saved 2 of 10 attractions\n"));
        this.model.remove(6);
        assertEquals(asList(2), values(screen.adapter.items, "uid"));
        assertEquals(1, screen.adapter.getCount());
        // A null set makes the removal throw inside the chain, and its error path shows this
        // toast.
        this.model.savedIds = null;
        this.model.remove(2);
        assertEquals("Removing completed with error", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void filterKeepsTheChosenGroupsOrThePreviousResult() throws Exception {
        // Tids 103 and 51 keep uids 1, 2, 3 and 6; tid 999 matches nothing, yet the list and the
        // reported count stay at four.
        this.model.filter(asList(103, 51));
        assertEquals(asList(1, 2, 3, 6), values(this.model.filteredAttractions, "uid"));
        this.model.filter(asList(999));
        assertEquals(asList(1, 2, 3, 6), values(this.model.filteredAttractions, "uid"));
        assertTrue(status().endsWith("4 attractions filtered\n4 attractions filtered\n"));
    }

    @Test
    public void searchFindsNamesWhateverTheCase() throws Exception {
        this.model.find("PARK");
        assertEquals(asList(4, 5), values(this.model.foundAttractions, "uid"));
    }

    @Test
    public void regionOfAPointOutsideTheCurrentBounds() {
        // The current region's bounds reach north to 55.95 and west to 37.3, and the point lies
        // north of them.
        assertEquals(4, this.model.regions.size());
        assertEquals(55.95, this.model.bounds.getNorthEast().getLatitude(), 0);
        assertEquals(37.3, this.model.bounds.getSouthWest().getLongitude(), 0);
        this.model.findRegion(new LatLng(59.9, 30.3));
        assertTrue(status().endsWith("Region: Saint Petersburg\n"));
    }

    @Test
    public void regionOverlapsEdgesAndTheCurrentBounds() {
        // Inside Tver Oblast and the smaller Moscow Oblast.
        this.model.findRegion(new LatLng(56.5, 36.5));
        // On the current bounds' south edge, so outside them, and on Tver Oblast's edge.
        this.model.findRegion(new LatLng(55.5, 37.6));
        // Inside the current bounds; then on Saint Petersburg's south edge.
        this.model.findRegion(new LatLng(55.75, 37.6));
        this.model.findRegion(new LatLng(59.6, 30.0));
        // Taken together, the results show that edges count as outside and that a point inside the
        // current bounds gives the empty region.
        assertTrue(status().endsWith("Region: Moscow Oblast\nRegion: Moscow Oblast\nNo region\nNo region\n"));
    }

    @Test
    public void infoAndDefaultNameReachTheCallerOnceTheDatabaseIsReady() {
        assertEquals(1, ((Info) this.model.info()).version);
        assertEquals("Moscow", this.model.defaultName());
        // A fresh model has not run prepare, so its database flag is false and every read yields
        // null.
        MainModel unprepared = new MainModel(this.activity, this.activity);
        assertNull(unprepared.info());
        assertNull(unprepared.defaultName());
        assertNull(unprepared.translations(1));
    }

    @Test
    public void translationsComeOnceCurrentLanguageThenEnglishThenTheRest() throws Exception {
        // Setting the default locale changes the current language, so ru leads, then en, then the
        // rest.
        Locale.setDefault(new Locale("ru"));
        assertEquals(asList("ru", "en", "de", "ja"), values(this.model.translations(1), "language"));
        // An unlisted current language counts as English; ja stays among the unlisted, last.
        Locale.setDefault(Locale.JAPANESE);
        List<Object> languages = values(this.model.translations(1), "language");
        assertEquals(asList(4, "en", "ja"), asList(languages.size(), languages.get(0), languages.get(3)));
    }
}
