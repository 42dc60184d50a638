/*
 * Wraps one SQLiteDatabase and reads rows into fresh instances of an entity class by reflection,
 * each public field taking the column of the same name. Each DAO is an inner class that builds SQL
 * for one table and runs it through query on this instance, so DAOs must be used before close. Id
 * lists travel as one comma-joined parameter matched by the IN_LIST clause.
 */
package com.aerostatmaps.moscow.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.aerostatmaps.moscow.myobjects.RegionItem;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/**
 * The region's bundled database. Each DAO reads rows into the public fields of an entity, matched
 * by column name.
 */
public final class AppDatabase {
    // Matches a uid against a comma-separated list of ids given as one parameter.
    private static final String IN_LIST = " WHERE ',' || ? || ',' LIKE '%,' || uid || ',%'";
    private final SQLiteDatabase database;

    AppDatabase(SQLiteDatabase database) {
        this.database = database;
    }

    <T> ArrayList<T> query(Class<T> type, String sql, String... args) {
        ArrayList<T> rows = new ArrayList<>();
        try (Cursor cursor = this.database.rawQuery(sql, args)) {
            while (cursor.moveToNext()) {
                // Needs a public no-argument constructor; each row gets a fresh instance.
                T row = type.getDeclaredConstructor().newInstance();
                for (Field field : type.getFields()) {
                    int column = cursor.getColumnIndex(field.getName());
                    // A missing column or an SQL NULL leaves the field at its default, null for
                    // Integer and 0 for int.
                    if (column >= 0 && !cursor.isNull(column)) {
                        Class<?> fieldType = field.getType();
                        // String fields take text, double fields a double and every other type an
                        // int, so both Integer and int fields work.
                        field.set(row, fieldType == String.class ? cursor.getString(column)
                                : fieldType == double.class ? (Object) cursor.getDouble(column) : (Object) cursor.getInt(column));
                    }
                }
                rows.add(row);
            }
        } catch (ReflectiveOperationException e) {
            // Reflection failures become unchecked, and try-with-resources closes the cursor
            // either way.
            throw new IllegalStateException(e);
        }
        return rows;
    }

    public void close() {
        this.database.close();
    }

    public InfoDao infoDao() {
        return new InfoDao();
    }

    public NameDao nameDao() {
        return new NameDao();
    }

    public AttractionDao attractionDao() {
        return new AttractionDao();
    }

    public AttractionIdDao attractionIdDao() {
        return new AttractionIdDao();
    }

    public TranslationDao translationDao() {
        return new TranslationDao();
    }

    public RegionDao regionDao() {
        return new RegionDao();
    }

    public final class InfoDao {
        public Info getInfo() {
            List<Info> rows = query(Info.class, "SELECT * FROM info");
            // First row only; an empty table gives null.
            return rows.isEmpty() ? null : rows.get(0);
        }
    }

    public final class NameDao {
        public List<NameRow> getDefault() {
            return query(NameRow.class, "SELECT * FROM default_name");
        }

        public List<NameRow> getByTid(Integer tid) {
            return query(NameRow.class, "SELECT * FROM names WHERE tid = ?", String.valueOf(tid));
        }

        public ArrayList<NameRow> getAll() {
            return query(NameRow.class, "SELECT * FROM names");
        }
    }

    public final class AttractionDao {
        public List<Attraction> getAll() {
            return query(Attraction.class, "SELECT * FROM attractions");
        }

        public List<Attraction> getByIds(String ids) {
            // ids is one string such as 2,6: ',2,6,' LIKE '%,6,%' matches uid 6, an empty string
            // matches nothing, and the list sets no row order.
            return query(Attraction.class, "SELECT * FROM attractions" + IN_LIST, ids);
        }
    }

    public final class AttractionIdDao {
        public List<AttractionIdRow> getByIds(Integer[] ids) {
            // Aliases uid to id so query fills AttractionIdRow.id; the array [6, 2] is sent as
            // 6,2.
            return query(AttractionIdRow.class, "SELECT uid AS id FROM attractions" + IN_LIST, TextUtils.join(",", ids));
        }
    }

    public final class TranslationDao {
        public List<AttractionTranslation> getByUid(int uid) {
            return query(AttractionTranslation.class, "SELECT * FROM translations WHERE uid = ?", String.valueOf(uid));
        }
    }

    public final class RegionDao {
        public List<RegionItem> getAll() {
            return query(RegionItem.class, "SELECT * FROM regions");
        }
    }
}
