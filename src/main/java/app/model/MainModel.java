/*
 * Holds the guide's loaded data and runs each job as an RxJava chain of numbered step objects
 * built over this model, whose results land in the public fields and reach the listener. The jobs
 * share the database flag on mapStorage: read returns null until prepare's openDatabase sets it,
 * so the start jobs must follow prepare. Only checkAdTracking and watchDownload pick schedulers;
 * every other chain starts on the calling thread. Saved uids live both in savedIds and in the
 * saved_ids preference.
 */
package app.model;

import android.content.Context;
import android.text.TextUtils;

import com.aerostatmaps.moscow.db.AppDatabase;
import com.aerostatmaps.moscow.db.AppDatabaseFactory;
import com.aerostatmaps.moscow.db.Attraction;
import com.aerostatmaps.moscow.myobjects.RegionItem;
import com.aerostatmaps.moscow.myobjects.Route;
import com.graphhopper.GHResponse;
import com.mapbox.mapboxsdk.geometry.LatLng;
import com.mapbox.mapboxsdk.geometry.LatLngBounds;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.function.Function;

import config.MapSettings;
import io.reactivex.Maybe;
import io.reactivex.Observable;
import io.reactivex.schedulers.Schedulers;
import util.GraphHopperHolder;
import util.MapStorage;
import util.PreferenceStore;
import util.RoutePlan;

/**
 * The guide's data and its jobs, each a stream of the MainModel* steps; results land in the
 * fields and reach the listener.
 */
public final class MainModel {
    public final MainActivity activity;
    public final Listener listener;
    public final Context context;
    public final MapStorage mapStorage;
    public final GraphHopperHolder graphHopper;
    /**
     * One plan shared by all route builds; buildRoute overwrites its ends before each run.
     */
    public final RoutePlan routePlan = new RoutePlan();
    /**
     * A raw set of Integer uids, kept in step with the saved_ids preference by save and remove.
     */
    public HashSet savedIds = new HashSet();
    /**
     * Starts empty rather than null, so its size can be read before the load has run.
     */
    public List<Attraction> attractions = new ArrayList<>();
    public List filteredAttractions;
    public List foundAttractions;
    public List topRated;
    public ArrayList groups;
    /**
     * One list per tid that loadFixedGroups emits: 103, 105, 51, 8, 18, 19 and 20.
     */
    public List attractionsTid103;
    public List attractionsTid105;
    public List attractionsTid51;
    public List attractionsTid8;
    public List attractionsTid18;
    public List attractionsTid19;
    public List attractionsTid20;
    public List<RegionItem> regions;
    /**
     * Set by openDatabase from the current region's row; stays null if no row has that id.
     */
    public LatLngBounds bounds;
    /**
     * Becomes true once a polled progress value equals 100.
     */
    public boolean downloadComplete;

    public MainModel(MainActivity activity, Listener listener) {
        this.activity = activity;
        this.listener = listener;
        this.context = activity;
        this.mapStorage = new MapStorage(activity);
        this.graphHopper = new GraphHopperHolder(activity);
        // TextUtils.split gives no parts for an empty preference, so a first run starts with no
        // saved ids; a non-numeric part throws NumberFormatException here.
        for (String id : TextUtils.split(PreferenceStore.getString("saved_ids", ""), ",")) {
            this.savedIds.add(Integer.valueOf(id));
        }
    }

    // Copies the map files and the database, telling the listener at each stage, then loads
    // the region's graph.
    public void prepare() {
        // Each step passes its value to the next in the order written; openDatabase runs after
        // Router step 4 and before Router step 3, and an error from any step skips the rest and
        // goes to Loader step 5.
        Observable.just(true).map(new MainModelDispatcher(this, 7)).map(new MainModelDispatcher(this, 4))
                .map(new MainModelDispatcher(this, 6)).map(new MainModelDispatcher(this, 8))
                .map(new MainModelLoader(this, 6)).map(new MainModelLoader(this, 4))
                .map(new MainModelLoader(this, 8)).map(new MainModelLoader(this, 7))
                .map(new MainModelRouter(this, 2)).map(new MainModelRouter(this, 4))
                .doOnNext(copied -> openDatabase())
                .map(new MainModelRouter(this, 3)).map(new MainModelRouter(this, 5))
                .doOnNext(new MainModelDispatcher(this, 5))
                .subscribe(new MainModelDispatcher(this, 10), new MainModelLoader(this, 5));
        // A second, independent chain, so a failure here reaches Helper 3 without stopping the
        // copy chain above.
        Observable.just(true).map(new MainModelLoader(this, 0)).subscribe(loaded -> { }, new MainModelHelper(3));
    }

    private void openDatabase() {
        // Set before the read below, since read returns null while this flag is false.
        this.mapStorage.databaseReady = true;
        this.regions = read(database -> database.regionDao().getAll());
        for (RegionItem region : this.regions) {
            if (region.id == MapSettings.currentRegion()) {
                // North-east corner (c4, c3) first, then south-west (c2, c1); with no break, the
                // last row carrying the current id wins.
                this.bounds = new LatLngBounds(new LatLng(region.c4, region.c3), new LatLng(region.c2, region.c1));
            }
        }
    }

    // Null until the database is ready.
    private <T> T read(Function<AppDatabase, T> query) {
        if (!this.mapStorage.databaseReady) {
            return null;
        }
        // Opens a read-only connection for this one query and closes it once the rows are read.
        AppDatabase appDatabase = AppDatabaseFactory.get(this.context, false);
        T rows = query.apply(appDatabase);
        appDatabase.close();
        return rows;
    }

    public void loadAttractions() {
        // Before prepare, read yields null, which fromCallable turns into an error for Helper 4
        // instead of an item, as RxJava 2 rejects nulls.
        Observable.fromCallable(() -> read(database -> database.attractionDao().getAll()))
                .map(new MainModelDispatcher(this, 14))
                .subscribe(new MainModelLoader(this, 15), new MainModelHelper(4));
    }

    public void loadGroups() {
        Observable.just(true).map(new MainModelLoader(this, 13)).map(new MainModelRouter(this, 10))
                .subscribe(new MainModelRouter(this, 7), new MainModelHelper(1));
    }

    public void loadFixedGroups() {
        // flatMap sends each of the seven tids through Loader step 9, and every value it yields
        // passes through Router step 6.
        Observable.just(103, 105, 51, 8, 18, 19, 20).flatMap(new MainModelLoader(this, 9))
                .map(new MainModelRouter(this, 6))
                .subscribe(new MainModelLoader(this, 10), new MainModelHelper(2));
    }

    public void checkAdTracking() {
        // Step 12 runs on the io scheduler, off the calling thread.
        Observable.just(true).map(new MainModelDispatcher(this, 12)).subscribeOn(Schedulers.io())
                .subscribe(new MainModelLoader(this, 14), new MainModelHelper(5));
    }

    // The saved attractions go to the list screen and, when notify is set, to the listener.
    public void refresh(boolean notify) {
        Observable.just(true).map(new MainModelRouter(this, 1)).map(new MainModelDispatcher(this, 2))
                .doOnNext(new MainModelRouter(this, 11))
                .subscribe(notify ? new MainModelRouter(this, 9) : list -> { }, new MainModelHelper(5));
    }

    /**
     * Unlike remove, this changes the set and preference directly, so any error throws to the
     * caller and nothing refreshes the list.
     */
    public void save(int uid) {
        this.savedIds.add(uid);
        storeSavedIds();
    }

    public void remove(int uid) {
        // Doing the removal inside doOnNext sends any exception, such as one from a null savedIds,
        // to Dispatcher step 0 instead of the caller.
        Observable.just(uid).doOnNext(id -> {
            this.savedIds.remove(id);
            storeSavedIds();
        }).map(new MainModelRouter(this, 11)).subscribe(done -> { }, new MainModelDispatcher(this, 0));
    }

    private void storeSavedIds() {
        // Joined with commas in the set's iteration order, for example 2,6; the constructor splits
        // this string back.
        PreferenceStore.putString("saved_ids", TextUtils.join(",", this.savedIds));
    }

    public void filter(Collection<Integer> tids) {
        // Keeps source order; toList emits one list even when nothing matches.
        Observable.fromIterable(this.attractions).filter(attraction -> tids.contains(attraction.tid)).toList()
                .subscribe(new MainModelLoader(this, 2), new MainModelHelper(0));
    }

    /**
     * Lower-cases both sides with the default locale, so PARK matches any name containing park,
     * and an empty text matches every attraction.
     */
    public List<Attraction> search(String text) {
        List<Attraction> found = new ArrayList<>();
        for (Attraction attraction : this.attractions) {
            if (attraction.name.toLowerCase().contains(text.toLowerCase())) {
                found.add(attraction);
            }
        }
        return found;
    }

    public void find(String text) {
        Observable.just(text).map(new MainModelLoader(this, 14))
                .subscribe(new MainModelDispatcher(this, 12), new MainModelHelper(5));
    }

    public void findRegion(LatLng point) {
        Observable.just(point).map(new MainModelDispatcher(this, 3))
                .subscribe(new MainModelLoader(this, 3), new MainModelHelper(5));
    }

    public void buildRoute(Route start, Route end) {
        // Both ends go into the shared plan before the chain reads it, so overlapping calls share
        // one object.
        this.routePlan.start = start;
        this.routePlan.end = end;
        Observable.just(this.routePlan).map(new MainModelRouter(this, 0))
                .subscribe(new MainModelDispatcher(this, 1), new MainModelLoader(this, 1));
    }

    // Polls each second on a background thread and reports on the main thread.
    public void watchDownload() {
        // interval ticks on RxJava's computation scheduler, so step 12 and the downloadComplete
        // write run there; step 12 must yield an Integer for the cast.
        Observable.interval(1, TimeUnit.SECONDS).map(new MainModelLoader(this, 12))
                .doOnNext(progress -> this.downloadComplete = (Integer) progress == 100)
                .observeOn(Schedulers.from(this.context.getMainExecutor()))
                .subscribe(new MainModelRouter(this, 8), new MainModelDispatcher(this, 11));
    }

    public Object info() {
        // Runs the step directly on the caller's thread, with no stream and no error handler.
        return new MainModelDispatcher(this, 9).apply(true);
    }

    public Object defaultName() {
        return new MainModelDispatcher(this, 13).apply(true);
    }

    public List translations(int uid) {
        // Maybe.fromCallable completes empty when read returns null, so blockingGet gives null
        // before the database is ready; otherwise the caller blocks until step 11 yields its
        // result.
        return (List) Maybe.fromCallable(() -> read(database -> database.translationDao().getByUid(uid)))
                .map(new MainModelLoader(this, 11)).blockingGet();
    }

    /**
     * The stages and results the jobs report; MainActivity shows each as a status line.
     */
    public interface Listener {
        void onPreparingMap();

        void onPreparingStyle();

        void onPreparingData();

        void onPreparingDatabase();

        void onPreparingRoutes();

        void onPreparingFinished();

        void onMapMissing();

        void onMapChecked();

        void onRouteBuilt(GHResponse response);

        void onDownloadProgress(int progress);

        void onListLoaded(List list);

        void onGroupsLoaded(List groups);

        void onAttractionsFiltered();

        void onRegionFound(RegionItem region);
    }
}
