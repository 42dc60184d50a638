/*
 * Every method returns a constant except databaseAssetName, which appends the region number.
 */
package maps;

/**
 * Names of the map files, both as assets under map/ and once copied.
 */
public final class MapFileNames {
    private MapFileNames() {
    }

    public static String internalMapFile() {
        return "internal.mbtiles";
    }

    public static String internalStyleFile() {
        return "internal_style.json";
    }

    public static String externalMapFile() {
        return "external.mbtiles";
    }

    public static String externalStyleFile() {
        return "external_style.json";
    }

    public static String externalDataFile() {
        return "external_data.geojson";
    }

    /**
     * Region 1 gives region1, while the copied database keeps one name whatever the region.
     */
    public static String databaseAssetName(int region) {
        return "region" + region;
    }

    public static String databaseFileName() {
        return "guide.sqlite";
    }
}
