/*
 * Runs further steps of the main model's RxJava pipelines, with a kind fixed at construction
 * choosing the branch in apply or accept. It loads the routing graph, copies external style and
 * data assets, looks up names and attraction groups, orders translations by language, and reports
 * map download progress. Some branches hand off to MainModelRouter: a tid and name pair from kind
 * 9 goes through MainModelRouter kind 6, and the resulting attraction list comes back to accept
 * kind 10. Results land in shared MainModel fields (attractions, filteredAttractions, the per-tid
 * lists) or go to its listener. Download progress goes out through MainModelRouter kind 8, and the
 * ad tracking flag arrives from MainModelDispatcher's default apply.
 */
package app.model;

import android.app.DownloadManager;
import android.content.Context;
import android.database.Cursor;
import android.util.Log;
import android.util.Pair;

import com.aerostatmaps.moscow.db.AppDatabase;
import com.aerostatmaps.moscow.db.AppDatabaseFactory;
import com.aerostatmaps.moscow.db.AttractionTranslation;
import com.aerostatmaps.moscow.db.NameRow;
import com.aerostatmaps.moscow.myobjects.RegionItem;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.graphhopper.GraphHopper;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Set;

import config.MapSettings;
import io.reactivex.Observable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import language.LanguageSettings;
import maps.MapFileNames;
import util.GraphHopperHolder;
import util.MapStorage;
import util.PreferenceStore;

public final class MainModelLoader implements Function, Consumer {
    public final int kind;
    public final MainModel model;

    public MainModelLoader(MainModel model, int kind) {
        this.kind = kind;
        this.model = model;
    }

    @Override
    public final Object apply(Object object) {
        switch (this.kind) {
            case 0: {
                GraphHopperHolder graphHopperHolder = this.model.graphHopper;
                // Builds a new GraphHopper on every call and replaces any earlier one on the
                // holder. With contraction hierarchies off, MainModelRouter can choose the vehicle
                // and the bidirectional A* algorithm per request. The graph is loaded from
                // "offlineMap<region>-gh" in the files directory, so that folder must exist before
                // this runs.
                graphHopperHolder.hopper = new GraphHopper().forMobile();
                graphHopperHolder.hopper.setCHEnabled(false);
                File file = new File(graphHopperHolder.context.getFilesDir(), "offlineMap" + MapSettings.currentRegion() + "-gh");
                graphHopperHolder.hopper.load(file.getAbsolutePath());
                return true;
            }
            case 4: {
                MapStorage mapStorage = this.model.mapStorage;
                // Copies the bundled style file from the assets "map/" folder into external app
                // storage, then reports true as the other copy steps do.
                String assetPath = "map/" + MapFileNames.externalStyleFile();
                mapStorage.copyAsset(new File(mapStorage.context.getExternalFilesDir(null), MapFileNames.externalStyleFile()), assetPath);
                return true;
            }
            case 6: {
                // Notice step: it tells the listener the style is being prepared and returns
                // false.
                this.model.listener.onPreparingStyle();
                return false;
            }
            case 7: {
                MapStorage mapStorage = this.model.mapStorage;
                // Copies the bundled data file into external app storage, in the same way as the
                // style copy above.
                String assetPath = "map/" + MapFileNames.externalDataFile();
                mapStorage.copyAsset(new File(mapStorage.context.getExternalFilesDir(null), MapFileNames.externalDataFile()), assetPath);
                return true;
            }
            case 8: {
                this.model.listener.onPreparingData();
                return false;
            }
            case 9: {
                // Looks up the name row for this tid and wraps (tid, value) in an Observable for a
                // flatMap. A missing row or a database that is not ready gives (tid, ""), which
                // MainModelRouter kind 6 turns into an empty attraction list.
                Integer tid = (Integer) object;
                Pair pair;
                if (this.model.mapStorage.databaseReady) {
                    AppDatabase appDatabase = AppDatabaseFactory.get(this.model.context, false);
                    List list = appDatabase.nameDao().getByTid(tid);
                    appDatabase.close();
                    pair = list.size() > 0 ? new Pair<>(tid, ((NameRow) list.get(0)).value)
                            : new Pair<>(tid, "");
                } else {
                    pair = new Pair<>(tid, "");
                }
                return Observable.just(pair);
            }
            case 11: {
                List list = (List) object;
                // Buckets the translations by language code; any code other than the seven listed
                // here goes into the "zz" bucket.
                HashMap hashMap = new HashMap();
                ArrayList russian = new ArrayList();
                ArrayList english = new ArrayList();
                ArrayList french = new ArrayList();
                ArrayList spanish = new ArrayList();
                ArrayList german = new ArrayList();
                ArrayList italian = new ArrayList();
                ArrayList portuguese = new ArrayList();
                ArrayList other = new ArrayList();
                hashMap.put("ru", russian);
                hashMap.put("en", english);
                hashMap.put("fr", french);
                hashMap.put("es", spanish);
                hashMap.put("de", german);
                hashMap.put("it", italian);
                hashMap.put("pt", portuguese);
                hashMap.put("zz", other);
                for (AttractionTranslation attractionTranslation : (List<AttractionTranslation>) list) {
                    if (attractionTranslation.language.equals("ru")) {
                        russian.add(attractionTranslation);
                    } else if (attractionTranslation.language.equals("en")) {
                        english.add(attractionTranslation);
                    } else if (attractionTranslation.language.equals("it")) {
                        italian.add(attractionTranslation);
                    } else if (attractionTranslation.language.equals("de")) {
                        german.add(attractionTranslation);
                    } else if (attractionTranslation.language.equals("fr")) {
                        french.add(attractionTranslation);
                    } else if (attractionTranslation.language.equals("es")) {
                        spanish.add(attractionTranslation);
                    } else if (attractionTranslation.language.equals("pt")) {
                        portuguese.add(attractionTranslation);
                    } else {
                        other.add(attractionTranslation);
                    }
                }
                // Current language first, then English, then the rest
                String language = LanguageSettings.currentLanguage();
                // Example: with current language "de", the order is German, then English, then ru,
                // fr, es, it and pt in HashMap order, which is not fixed, then the "zz" bucket.
                // Leaving out the current language, "en" and "zz" in the loop adds each bucket
                // once and keeps "zz" last. When "en" is current, English is added only once.
                ArrayList ordered = new ArrayList((Collection) hashMap.get(language));
                if (!language.equals("en")) {
                    ordered.addAll((Collection) hashMap.get("en"));
                }
                for (String string : (Set<String>) hashMap.keySet()) {
                    if (!string.equals(language) && !string.equals("en") && !string.equals("zz")) {
                        ordered.addAll((Collection) hashMap.get(string));
                    }
                }
                ordered.addAll(other);
                return ordered;
            }
            case 12: {
                Object progress = null;
                // Returns null once downloadComplete is set; otherwise it works out a percent for
                // the download whose id MapSettings stores.
                if (!this.model.downloadComplete) {
                    DownloadManager.Query query = new DownloadManager.Query();
                    long downloadId = MapSettings.downloadId();
                    int percent;
                    // Each case without a usable figure reports 100: no stored id (0), no cursor,
                    // a successful status, or a zero total size, which also avoids dividing by
                    // zero.
                    if (downloadId != 0L) {
                        query.setFilterById(downloadId);
                        Cursor cursor = ((DownloadManager) this.model.context.getSystemService(Context.DOWNLOAD_SERVICE)).query(query);
                        if (cursor != null) {
                            cursor.moveToFirst();
                            if (cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_STATUS)) != DownloadManager.STATUS_SUCCESSFUL) {
                                int downloaded = cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_BYTES_DOWNLOADED_SO_FAR));
                                int total = cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_TOTAL_SIZE_BYTES));
                                if (total != 0) {
                                    // The 100L makes the product a long: 30,000,000 bytes times
                                    // 100 is 3,000,000,000, which is beyond the int range. For
                                    // example, 512 of 2048 bytes gives 25.
                                    percent = (int) (downloaded * 100L / total);
                                } else {
                                    percent = 100;
                                }
                            } else {
                                percent = 100;
                            }
                            // The cursor is closed only on the branch that obtained it, after all
                            // columns have been read.
                            cursor.close();
                        } else {
                            percent = 100;
                        }
                    } else {
                        percent = 100;
                    }
                    progress = percent;
                }
                return progress;
            }
            case 13: {
                Object names = null;
                if (this.model.mapStorage.databaseReady) {
                    AppDatabase appDatabase = AppDatabaseFactory.get(this.model.context, false);
                    // Returns all name rows, or null when the database is not ready, with the
                    // database closed right after the read.
                    names = appDatabase.nameDao().getAll();
                    appDatabase.close();
                }
                return names;
            }
            default: {
                // Default apply: passes the query string to the model's search and returns its
                // result.
                return this.model.search((String) object);
            }
        }
    }

    @Override
    public final void accept(Object object) {
        switch (this.kind) {
            case 1: {
                // Logs the failure with its stack trace and reports a null route, so the listener
                // handles both success and failure through onRouteBuilt.
                Log.e("MainModel", "Route build error", (Throwable) object);
                this.model.listener.onRouteBuilt(null);
                return;
            }
            case 2: {
                List list = (List) object;
                // An empty result leaves the previous filteredAttractions in place, and the
                // listener is notified either way.
                if (list.size() != 0) {
                    this.model.filteredAttractions = list;
                }
                this.model.filteredAttractions.size();
                this.model.listener.onAttractionsFiltered();
                return;
            }
            case 3: {
                this.model.listener.onRegionFound((RegionItem) object);
                return;
            }
            case 5: {
                this.model.listener.onMapMissing();
                return;
            }
            case 10: {
                Pair pair = (Pair) object;
                // Stores each group's attractions in the model field for its tid. Pairs with any
                // tid not listed here are dropped without notice.
                switch ((Integer) pair.first) {
                    case 103: {
                        this.model.attractionsTid103 = (List) pair.second;
                        return;
                    }
                    case 105: {
                        this.model.attractionsTid105 = (List) pair.second;
                        return;
                    }
                    case 51: {
                        this.model.attractionsTid51 = (List) pair.second;
                        return;
                    }
                    case 8: {
                        this.model.attractionsTid8 = (List) pair.second;
                        return;
                    }
                    case 18: {
                        this.model.attractionsTid18 = (List) pair.second;
                        return;
                    }
                    case 19: {
                        this.model.attractionsTid19 = (List) pair.second;
                        return;
                    }
                    case 20: {
                        this.model.attractionsTid20 = (List) pair.second;
                        return;
                    }
                }
                return;
            }
            case 15: {
                this.model.attractions = (List) object;
                // filteredAttractions gets its own copy of the list, so replacing or changing it
                // later leaves attractions as it was loaded.
                this.model.filteredAttractions = new ArrayList(this.model.attractions);
                return;
            }
            default: {
                // Stores the inverse of the limit flag. When tracking is limited it also turns off
                // Firebase Analytics collection, and nothing here turns collection back on when
                // the flag is false.
                Boolean limitTracking = (Boolean) object;
                PreferenceStore.putBoolean("is_ad_tracking_enabled", !limitTracking);
                if (limitTracking) {
                    FirebaseAnalytics.getInstance(this.model.context).setAnalyticsCollectionEnabled(false);
                }
                return;
            }
        }
    }
}
