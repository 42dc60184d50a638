package config;

import util.PreferenceStore;

public final class MapSettings {
    private MapSettings() {
    }

    // The bundled region.
    public static int currentRegion() {
        return 1;
    }

    // The id DownloadManager gave the map download, 0 when none was started.
    public static long downloadId() {
        return PreferenceStore.getLong("download_id");
    }
}
