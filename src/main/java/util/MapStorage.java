package util;

import android.content.Context;
import android.os.FileUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UncheckedIOException;

import config.MapSettings;

/**
 * Copies the bundled map files out of the assets. databaseReady is set once the region's database
 * has been copied.
 */
public final class MapStorage {
    public final Context context;
    public boolean databaseReady;

    public MapStorage(Context context) {
        this.context = context;
    }

    public void copyAsset(File file, String assetPath) {
        file.getParentFile().mkdirs();
        try (InputStream in = this.context.getAssets().open(assetPath); OutputStream out = new FileOutputStream(file)) {
            FileUtils.copy(in, out);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    // The region's map is ready once its offline graph is in the files directory.
    public boolean isMapReady() {
        return new File(this.context.getFilesDir(), "offlineMap" + MapSettings.currentRegion() + "-gh").isDirectory();
    }
}
