package com.aerostatmaps.moscow.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import java.io.File;

import maps.MapFileNames;
import util.PreferenceStore;

/**
 * Opens the region's database, which MainModelRouter kind 4 copies into the folder of preference
 * "db_folder".
 */
public final class AppDatabaseFactory {
    private AppDatabaseFactory() {
    }

    public static AppDatabase get(Context context, boolean writable) {
        File file = new File(PreferenceStore.getString("db_folder", null), MapFileNames.databaseFileName());
        return new AppDatabase(SQLiteDatabase.openDatabase(file.getPath(), null,
                writable ? SQLiteDatabase.OPEN_READWRITE : SQLiteDatabase.OPEN_READONLY));
    }
}
