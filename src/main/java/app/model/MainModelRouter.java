/*
 * Runs the remaining main-model pipeline steps, again picked by a kind fixed at construction. The
 * apply steps compute a route with the GraphHopper instance that MainModelLoader kind 0 loaded,
 * check saved ids against the database, copy the region database asset, load attractions for a
 * named group, sort lists and refresh the model. The accept steps pass groups, download progress
 * and lists to the listener, or push a new list straight into the open list screen. State is
 * shared only through MainModel fields, such as routePlan, savedIds and groups.
 */
package app.model;

import android.util.Log;
import android.util.Pair;

import com.aerostatmaps.moscow.db.AppDatabase;
import com.aerostatmaps.moscow.db.AppDatabaseFactory;
import com.aerostatmaps.moscow.db.Attraction;
import com.aerostatmaps.moscow.db.AttractionIdRow;
import com.aerostatmaps.moscow.myobjects.Route;
import com.graphhopper.GHRequest;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;

import adapters.ItemAdapter;
import config.MapSettings;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import maps.MapFileNames;
import ui.ListScreen;
import util.GraphHopperHolder;
import util.MapStorage;
import util.PreferenceStore;
import util.RoutePlan;

public final class MainModelRouter implements Function, Consumer {
    public final int kind;
    public final MainModel model;

    public MainModelRouter(MainModel model, int kind) {
        this.kind = kind;
        this.model = model;
    }

    @Override
    public final Object apply(Object object) {
        switch (this.kind) {
            case 0: {
                // Builds a route from the routePlan's start to its end, on foot when
                // "is_route_foot" is true and by car otherwise, using bidirectional A* with turn
                // instructions. A RuntimeException is logged and null is returned in its place.
                RoutePlan routePlan = this.model.routePlan;
                Route start = routePlan.start;
                Route end = routePlan.end;
                String vehicle = PreferenceStore.getBoolean("is_route_foot") ? "foot" : "car";
                GraphHopperHolder graphHopperHolder = this.model.graphHopper;
                double fromLat = start.lat;
                double fromLng = start.lng;
                double toLat = end.lat;
                double toLng = end.lng;
                try {
                    GHRequest request = new GHRequest(fromLat, fromLng, toLat, toLng).setVehicle(vehicle).setAlgorithm("astarbi");
                    request.getHints().put("instructions", "true");
                    return graphHopperHolder.hopper.route(request);
                } catch (RuntimeException e) {
                    Log.e("GraphUtil", "Error: " + e.getLocalizedMessage());
                }
                return null;
            }
            case 1: {
                if (this.model.mapStorage.databaseReady) {
                    // Looks up the saved ids in the database and returns only the ids the database
                    // returns, as the set that MainModelDispatcher kind 2 uses to pick
                    // attractions. An empty set comes back when the database is not ready or
                    // nothing is saved.
                    HashSet hashSet = this.model.savedIds;
                    if (hashSet.size() > 0) {
                        AppDatabase appDatabase = AppDatabaseFactory.get(this.model.context, false);
                        List list = appDatabase.attractionIdDao().getByIds((Integer[]) hashSet.toArray(new Integer[hashSet.size()]));
                        appDatabase.close();
                        ArrayList arrayList = new ArrayList();
                        for (AttractionIdRow attractionIdRow : (List<AttractionIdRow>) list) {
                            arrayList.add(Integer.valueOf(attractionIdRow.id));
                        }
                        return new HashSet(arrayList);
                    }
                }
                return new HashSet();
            }
            case 2: {
                // Notice step: it tells the listener the database is being prepared and returns
                // false; kinds 3 and 5 do the same for routes and for the finish.
                this.model.listener.onPreparingDatabase();
                return false;
            }
            case 3: {
                this.model.listener.onPreparingRoutes();
                return false;
            }
            case 4: {
                MapStorage mapStorage = this.model.mapStorage;
                // Copies the region database asset "map/<asset name>.sqlite" into the folder
                // stored under the "db_folder" preference, then reports true.
                String assetPath = "map/" + MapFileNames.databaseAssetName(MapSettings.currentRegion()) + ".sqlite";
                File file = new File(PreferenceStore.getString("db_folder", null), MapFileNames.databaseFileName());
                mapStorage.copyAsset(file, assetPath);
                return true;
            }
            case 5: {
                this.model.listener.onPreparingFinished();
                return false;
            }
            case 6: {
                Pair pair = (Pair) object;
                Pair result;
                // The name string from MainModelLoader kind 9 is passed to getByIds. An empty
                // string or a database that is not ready gives an empty list without opening the
                // database. Each loaded attraction is tagged with the pair's tid so
                // MainModelLoader kind 10 can store it by group.
                if (!((String) pair.second).isEmpty() && this.model.mapStorage.databaseReady) {
                    AppDatabase appDatabase = AppDatabaseFactory.get(this.model.context, false);
                    List list = appDatabase.attractionDao().getByIds((String) pair.second);
                    appDatabase.close();
                    for (Attraction attraction : (List<Attraction>) list) {
                        attraction.tid = (Integer) pair.first;
                    }
                    result = new Pair<>(pair.first, list);
                } else {
                    result = new Pair<>(pair.first, new ArrayList<>());
                }
                return result;
            }
            case 10: {
                List list = (List) object;
                // Sorts the incoming list in place with EntryComparator and returns the same list
                // object.
                Collections.sort(list, new EntryComparator());
                return list;
            }
            default: {
                // Default apply: refreshes the model with false, then returns true so the chain
                // goes on.
                this.model.refresh(false);
                return true;
            }
        }
    }

    @Override
    public final void accept(Object object) {
        switch (this.kind) {
            case 7: {
                ArrayList list = (ArrayList) object;
                // Stores the groups on the model before notifying, so the listener can already
                // read model.groups.
                this.model.groups = list;
                this.model.listener.onGroupsLoaded(list);
                return;
            }
            case 8: {
                // Passes on the percent from MainModelLoader kind 12.
                this.model.listener.onDownloadProgress((Integer) object);
                return;
            }
            case 9: {
                this.model.listener.onListLoaded((List) object);
                return;
            }
            default: {
                // Default accept: sets the new list on the open list screen and its adapter. Both
                // filtered fields are cleared so that an earlier filter does not hide the new
                // items, then the adapter redraws. Nothing happens when no list screen is open.
                List list = (List) object;
                ListScreen listScreen = this.model.activity.getListScreen();
                if (listScreen != null) {
                    listScreen.items = list;
                    listScreen.filtered = null;
                    ItemAdapter adapter = listScreen.adapter;
                    adapter.filtered = null;
                    adapter.items = list;
                    adapter.notifyDataSetChanged();
                }
                return;
            }
        }
    }
}
