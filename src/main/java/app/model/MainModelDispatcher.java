/*
 * Runs single steps of the main model's RxJava pipelines. The constructor fixes a numeric kind,
 * and apply (used as a Function) or accept (used as a Consumer) branches on it. The apply steps
 * filter attractions, find the region for a point, copy bundled map assets, read database rows,
 * build a top-rated list or read the ad tracking flag; the accept steps forward results to the
 * listener or the activity. Every branch reads or writes fields of the shared MainModel, so a
 * value one step stores, such as topRated or foundAttractions, is what later steps and the UI see.
 * A kind missing from a switch falls to its default branch, so one kind value can mean different
 * work in apply and in accept.
 */
package app.model;

import com.aerostatmaps.moscow.db.AppDatabase;
import com.aerostatmaps.moscow.db.AppDatabaseFactory;
import com.aerostatmaps.moscow.db.Attraction;
import com.aerostatmaps.moscow.db.NameRow;
import com.aerostatmaps.moscow.myobjects.RegionItem;
import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;
import com.graphhopper.GHResponse;
import com.mapbox.mapboxsdk.Mapbox;
import com.mapbox.mapboxsdk.geometry.LatLng;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;

import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import maps.MapFileNames;
import util.MapStorage;

public final class MainModelDispatcher implements Consumer, Function {
    /**
     * Set once in the constructor and never changed, so each instance always takes the same branch
     * of apply and the same branch of accept.
     */
    public final int kind;
    public final MainModel model;

    public MainModelDispatcher(MainModel model, int kind) {
        this.kind = kind;
        this.model = model;
    }

    @Override
    public final Object apply(Object object) {
        switch (this.kind) {
            case 2: {
                // Keeps the attractions whose uid is in the incoming set, in the model's list
                // order, for example the set of saved ids that MainModelRouter kind 1 builds; an
                // empty set gives an empty list.
                HashSet hashSet = (HashSet) object;
                ArrayList arrayList = new ArrayList();
                for (Attraction attraction : this.model.attractions) {
                    if (hashSet.contains(attraction.uid)) {
                        arrayList.add(attraction);
                    }
                }
                return arrayList;
            }
            case 3: {
                LatLng latLng = (LatLng) object;
                // Any missing input gives an empty RegionItem instead of null, so the next step
                // always gets an item.
                if (this.model.bounds == null || this.model.regions == null || latLng == null) {
                    return new RegionItem();
                }
                double latitude = latLng.getLatitude();
                double longitude = latLng.getLongitude();
                ArrayList arrayList = new ArrayList();
                // Regions are only looked up for points outside the current bounds
                for (RegionItem regionItem : this.model.regions) {
                    // A region matches only when the point lies strictly inside the region's
                    // stored bounds, so a point exactly on an edge matches nothing. The
                    // current-bounds test does not depend on the region, so a point inside the
                    // current bounds yields no match at all.
                    if (!(this.model.bounds.getNorthEast().getLongitude() > longitude && longitude > this.model.bounds.getSouthWest().getLongitude() && latitude > this.model.bounds.getSouthWest().getLatitude() && latitude < this.model.bounds.getNorthEast().getLatitude())
                            && regionItem.c2 < latitude && latitude < regionItem.c4 && longitude > regionItem.c1 && longitude < regionItem.c3) {
                        arrayList.add(regionItem);
                    }
                }
                // With several matches, RegionComparator decides which one comes first and that
                // one is returned; with none, an empty RegionItem is returned.
                if (arrayList.size() > 1) {
                    Collections.sort(arrayList, new RegionComparator());
                } else if (arrayList.size() != 1) {
                    return new RegionItem();
                }
                return (RegionItem) arrayList.get(0);
            }
            case 4: {
                MapStorage mapStorage = this.model.mapStorage;
                // Copies the bundled map from the assets "map/" folder into internal app storage
                // and reports true; kinds 6 and 8 do the same for the style file and for external
                // storage.
                String assetPath = "map/" + MapFileNames.internalMapFile();
                mapStorage.copyAsset(new File(mapStorage.context.getFilesDir(), MapFileNames.internalMapFile()), assetPath);
                return true;
            }
            case 6: {
                MapStorage mapStorage = this.model.mapStorage;
                String assetPath = "map/" + MapFileNames.internalStyleFile();
                mapStorage.copyAsset(new File(mapStorage.context.getFilesDir(), MapFileNames.internalStyleFile()), assetPath);
                return true;
            }
            case 7: {
                // Only notifies the listener; returning false sets these notice steps apart from
                // the copy steps, which return true.
                this.model.listener.onPreparingMap();
                return false;
            }
            case 8: {
                MapStorage mapStorage = this.model.mapStorage;
                String assetPath = "map/" + MapFileNames.externalMapFile();
                mapStorage.copyAsset(new File(mapStorage.context.getExternalFilesDir(null), MapFileNames.externalMapFile()), assetPath);
                return true;
            }
            case 9: {
                // Opens the database only when storage reports it ready and closes it right after
                // the single read; otherwise the result is null.
                if (this.model.mapStorage.databaseReady) {
                    AppDatabase appDatabase = AppDatabaseFactory.get(this.model.context, false);
                    Object info = appDatabase.infoDao().getInfo();
                    appDatabase.close();
                    return info;
                }
                return null;
            }
            case 13: {
                if (this.model.mapStorage.databaseReady) {
                    AppDatabase appDatabase = AppDatabaseFactory.get(this.model.context, false);
                    List list = appDatabase.nameDao().getDefault();
                    appDatabase.close();
                    // An empty name table also gives null, and only the first default row's value
                    // is used.
                    if (list.size() > 0) {
                        return ((NameRow) list.get(0)).value;
                    }
                }
                return null;
            }
            case 14: {
                List list = (List) object;
                ArrayList topRated = new ArrayList();
                List result = topRated;
                for (Attraction attraction : (List<Attraction>) list) {
                    Integer rating = attraction.rating;
                    // Only attractions with a non-null rating above 1 qualify. Each one is cloned
                    // so that the new tid does not change the original in the incoming list, and a
                    // null clone is skipped.
                    if (rating != null && rating.intValue() > 1) {
                        Attraction copy = attraction.clone();
                        if (copy != null) {
                            copy.tid = -25;
                            topRated.add(copy);
                        }
                    }
                }
                // Sorts in descending rating order using RatingComparator, then keeps a view of
                // the first 20: 35 qualifying attractions leave 20 in topRated, while 12 leave all
                // 12. The incoming list is returned unchanged so the pipeline goes on with it.
                Collections.sort(result, Collections.reverseOrder(new RatingComparator()));
                if (topRated.size() > 20) {
                    result = topRated.subList(0, 20);
                }
                this.model.topRated = result;
                return list;
            }
            default: {
                // Reads the Google Play services advertising info. When the call fails or gives
                // nothing, the result is false, which means tracking is treated as not limited;
                // MainModelLoader's default accept stores this flag.
                AdvertisingIdClient.Info adInfo = null;
                try {
                    adInfo = AdvertisingIdClient.getAdvertisingIdInfo(Mapbox.getApplicationContext());
                } catch (GooglePlayServicesNotAvailableException | GooglePlayServicesRepairableException | IOException e) {
                    e.printStackTrace();
                }
                return adInfo != null ? adInfo.isLimitAdTrackingEnabled() : false;
            }
        }
    }

    @Override
    public final void accept(Object object) {
        switch (this.kind) {
            case 0: {
                // Error handler for the removal step: it only shows a fixed message, and the
                // passed object is not read.
                this.model.activity.showMessage("Removing completed with error");
                return;
            }
            case 1: {
                this.model.listener.onRouteBuilt((GHResponse) object);
                return;
            }
            case 5: {
                // Reports a missing map only when storage says the map is not ready; otherwise it
                // does nothing.
                if (!this.model.mapStorage.isMapReady()) {
                    this.model.listener.onMapMissing();
                }
                return;
            }
            case 10: {
                this.model.listener.onMapChecked();
                return;
            }
            case 11: {
                // Sends a full 100 percent to the listener, whatever the passed object holds.
                this.model.listener.onDownloadProgress(100);
                return;
            }
            default: {
                // Default accept: stores the incoming list as foundAttractions.
                this.model.foundAttractions = (List) object;
                return;
            }
        }
    }
}
