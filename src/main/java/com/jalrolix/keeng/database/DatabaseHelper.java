/*
 * Owns the SQLite file KeengNew.db at schema version 10 and its nine tables. A fresh install runs
 * onCreate, which builds every table in its current layout through createTables. A file at a lower
 * version runs onUpgrade, which replays each later step in order, so both paths end at the same
 * layout. One helper is shared through getInstance, and opened databases are cached in static
 * fields that getReadableDb and getWritableDb reopen when closed.
 */
package com.jalrolix.keeng.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import app.util.BzLog;
import app.util.ExceptionUtils;

public class DatabaseHelper extends SQLiteOpenHelper {
    private static final String tag = DatabaseHelper.class.getSimpleName();
    private static volatile DatabaseHelper instance = null;
    /**
     * Shared by every caller: the getters below reuse these handles and open new ones only when
     * none is held or the held one was closed.
     */
    private static volatile SQLiteDatabase writableDb;
    private static volatile SQLiteDatabase readableDb;

    public DatabaseHelper(Context context) {
        // The version 10 passed here decides whether onUpgrade runs. A schema change needs this
        // number raised, a matching block at the end of onUpgrade and the same change in
        // createTables.
        super(context, "KeengNew.db", null, 10);
    }

    /**
     * Later calls return the helper built on the first call and ignore their Context.
     */
    public static DatabaseHelper getInstance(Context context) {
        if (instance == null) {
            instance = new DatabaseHelper(context);
        }
        return instance;
    }

    /**
     * Deletes every row but keeps the tables. The statements run outside a transaction, so if one
     * fails, tables already emptied stay empty, the rest are left untouched and the error is only
     * logged.
     */
    public void clearAllTables() {
        SQLiteDatabase db = getWritableDb();
        try {
            db.execSQL("DELETE FROM SearchHistory");
            db.execSQL("DELETE FROM LocalMedia");
            db.execSQL("DELETE FROM ContactNew");
            db.execSQL("DELETE FROM Config");
            db.execSQL("DELETE FROM Media");
            db.execSQL("DELETE FROM Movie");
            db.execSQL("DELETE FROM KQI");
            db.execSQL("DELETE FROM DeepLink");
            db.execSQL("DELETE FROM SaveLog");
        } catch (Exception ex) {
            ExceptionUtils.logException(tag, ex);
        }
    }

    /**
     * IF NOT EXISTS lets this run against a file that already holds some tables without failing.
     * It never alters an existing table, so a column added here reaches old installs only through
     * onUpgrade.
     */
    public void createTables(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE IF NOT EXISTS SearchHistory" +
                " (id  INTEGER PRIMARY KEY, " +
                "name TEXT)");

        db.execSQL("CREATE TABLE IF NOT EXISTS LocalMedia" +
                " (id INTEGER PRIMARY KEY, " +
                "name TEXT, " +
                "path TEXT, " +
                "author TEXT, " +
                "artist TEXT, " +
                "genre TEXT, " +
                "album TEXT, " +
                "duration TEXT, " +
                "fileSize INTEGER, " +
                "uploaded INTEGER, " +
                "isVideo INTEGER, " +
                "folder TEXT )");

        db.execSQL("CREATE TABLE IF NOT EXISTS ContactNew" +
                " (id INTEGER PRIMARY KEY, " +
                "contact_id INTEGER, " +
                "name TEXT, " +
                "msisdn TEXT, " +
                "user_id INTEGER, " +
                "image TEXT )");

        db.execSQL("CREATE TABLE IF NOT EXISTS Config" +
                " (id  INTEGER PRIMARY KEY, " +
                "key TEXT, " +
                "value TEXT, " +
                "datetime TEXT, " +
                "status INTEGER )");

        // local_id is the row key; id is a plain column with no unique rule, so two rows may hold
        // the same id.
        db.execSQL("CREATE TABLE IF NOT EXISTS Media" +
                " (local_id INTEGER PRIMARY KEY, " +
                "id INTEGER, " +
                "identify TEXT, " +
                "name TEXT, " +
                "singer_id INTEGER, " +
                "singer TEXT, " +
                "item_type INTEGER, " +
                "image TEXT, " +
                "image310 TEXT, " +
                "image_path TEXT, " +
                "list_image TEXT, " +
                "doc_quyen INTEGER, " +
                "is_lossless INTEGER, " +
                "listen_no INTEGER, " +
                "total_like INTEGER, " +
                "total_share INTEGER, " +
                "number_comment INTEGER, " +
                "url TEXT, " +
                "media_url TEXT, " +
                "download_url TEXT, " +
                "action_type TEXT )");

        // This layout includes link_wap, which older files gain only from the version 9 block in
        // onUpgrade.
        db.execSQL("CREATE TABLE IF NOT EXISTS Movie" +
                " (local_id INTEGER PRIMARY KEY, " +
                "id TEXT, " +
                "id_group TEXT, " +
                "id_part TEXT, " +
                "name TEXT, " +
                "image_path TEXT, " +
                "poster_path TEXT, " +
                "total TEXT, " +
                "current_film TEXT, " +
                "time_seek TEXT, " +
                "duration TEXT, " +
                "create_at TEXT, " +
                "action_type TEXT, " +
                "user_id INTEGER, " +
                "link_wap TEXT )");

        db.execSQL("CREATE TABLE IF NOT EXISTS KQI" +
                " (id  INTEGER PRIMARY KEY, " +
                "api_name TEXT, " +
                "value TEXT, " +
                "datetime TEXT, " +
                "status INTEGER )");

        db.execSQL("CREATE TABLE IF NOT EXISTS DeepLink" +
                " (id  INTEGER PRIMARY KEY, " +
                "item_id INTEGER, " +
                "value TEXT, " +
                "position INTEGER, " +
                "page_index INTEGER )");

        db.execSQL("CREATE TABLE IF NOT EXISTS SaveLog" +
                " (id  INTEGER PRIMARY KEY, " +
                "iditem INTEGER, " +
                "iduser TEXT, " +
                "type INTEGER, " +
                "action INTEGER, " +
                "time INTEGER )");
    }

    /**
     * Opens through the shared instance rather than this helper, so getInstance must have been
     * called first; the same holds for getWritableDb.
     */
    public SQLiteDatabase getReadableDb() {
        if (readableDb == null || (readableDb != null && !readableDb.isOpen())) {
            readableDb = instance.getReadableDatabase();
        }
        return readableDb;
    }

    public SQLiteDatabase getWritableDb() {
        if (writableDb == null || (writableDb != null && !writableDb.isOpen())) {
            writableDb = instance.getWritableDatabase();
        }
        return writableDb;
    }

    @Override
    public void onCreate(SQLiteDatabase sqLiteDatabase) {
        // onCreate runs only when the file does not exist yet, so it builds the latest layout
        // directly and no upgrade block runs.
        createTables(sqLiteDatabase);

    }

    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, int oldVersion, int newVersion) {
        BzLog.logTagged(tag, "onUpgrade oldVersion = " + oldVersion + " newVersion = " + newVersion);

        // Each block runs when the stored version is at or below its number and the target is
        // above it, so the blocks chain. Example: a file at version 5 runs the blocks for 5, 6, 7,
        // 8 and 9, which rebuild Movie, create KQI, DeepLink and SaveLog, then add link_wap.
        if (oldVersion <= 2 && newVersion > 2) {
            sqLiteDatabase.execSQL("CREATE TABLE IF NOT EXISTS LocalMedia" +
                    " (id INTEGER PRIMARY KEY, " +
                    "name TEXT, " +
                    "path TEXT, " +
                    "author TEXT, " +
                    "artist TEXT, " +
                    "genre TEXT, " +
                    "album TEXT, " +
                    "duration TEXT, " +
                    "fileSize INTEGER, " +
                    "uploaded INTEGER, " +
                    "isVideo INTEGER, " +
                    "folder TEXT )");

            sqLiteDatabase.execSQL("CREATE TABLE IF NOT EXISTS ContactNew" +
                    " (id INTEGER PRIMARY KEY, " +
                    "contact_id INTEGER, " +
                    "name TEXT, " +
                    "msisdn TEXT, " +
                    "user_id INTEGER, " +
                    "image TEXT )");

            sqLiteDatabase.execSQL("CREATE TABLE IF NOT EXISTS Config" +
                    " (id  INTEGER PRIMARY KEY, " +
                    "key TEXT, " +
                    "value TEXT, " +
                    "datetime TEXT, " +
                    "status INTEGER )");
        }
        if (oldVersion <= 3 && newVersion > 3) {
            sqLiteDatabase.execSQL("CREATE TABLE IF NOT EXISTS Media" +
                    " (local_id INTEGER PRIMARY KEY, " +
                    "id INTEGER, " +
                    "identify TEXT, " +
                    "name TEXT, " +
                    "singer_id INTEGER, " +
                    "singer TEXT, " +
                    "item_type INTEGER, " +
                    "image TEXT, " +
                    "image310 TEXT, " +
                    "image_path TEXT, " +
                    "list_image TEXT, " +
                    "doc_quyen INTEGER, " +
                    "is_lossless INTEGER, " +
                    "listen_no INTEGER, " +
                    "total_like INTEGER, " +
                    "total_share INTEGER, " +
                    "number_comment INTEGER, " +
                    "url TEXT, " +
                    "media_url TEXT, " +
                    "download_url TEXT, " +
                    "action_type TEXT )");
        }
        if (oldVersion <= 4 && newVersion > 4) {
            // A file at version 4 or lower gets Movie here, and the next block rebuilds it in the
            // same upgrade.
            sqLiteDatabase.execSQL("CREATE TABLE IF NOT EXISTS Movie" +
                    " (local_id INTEGER PRIMARY KEY, " +
                    "id TEXT, " +
                    "id_group TEXT, " +
                    "id_part TEXT, " +
                    "name TEXT, " +
                    "image_path TEXT, " +
                    "poster_path TEXT, " +
                    "total TEXT, " +
                    "current_film TEXT, " +
                    "time_seek TEXT, " +
                    "duration TEXT, " +
                    "create_at TEXT, " +
                    "action_type TEXT, " +
                    "user_id INTEGER )");
        }
        if (oldVersion <= 5 && newVersion > 5) {
            // Renaming first keeps the old rows so they can be copied into the rebuilt table
            // below.
            sqLiteDatabase.execSQL("ALTER TABLE Movie RENAME TO Movie_old;");

            sqLiteDatabase.execSQL("CREATE TABLE IF NOT EXISTS Movie" +
                    " (local_id INTEGER PRIMARY KEY, " +
                    "id TEXT, " +
                    "id_group TEXT, " +
                    "id_part TEXT, " +
                    "name TEXT, " +
                    "image_path TEXT, " +
                    "poster_path TEXT, " +
                    "total TEXT, " +
                    "current_film TEXT, " +
                    "time_seek TEXT, " +
                    "duration TEXT, " +
                    "create_at TEXT, " +
                    "action_type TEXT, " +
                    "user_id INTEGER )");

            // Only the listed columns carry over. id_group, id_part, time_seek, duration and
            // create_at are null in copied rows, and local_id keeps each row's key.
            sqLiteDatabase.execSQL("INSERT INTO Movie" +
                    " (local_id, id, name, image_path, poster_path, total, current_film, action_type, user_id) " +
                    " SELECT local_id, id, name, image_path, poster_path, total, current_film, action_type, user_id " +
                    " FROM " +
                    "Movie_old;");

        }
        if (oldVersion <= 6 && newVersion > 6) {
            sqLiteDatabase.execSQL("CREATE TABLE IF NOT EXISTS KQI" +
                    " (id  INTEGER PRIMARY KEY, " +
                    "api_name TEXT, " +
                    "value TEXT, " +
                    "datetime TEXT, " +
                    "status INTEGER )");
        }
        if (oldVersion <= 7 && newVersion > 7) {
            sqLiteDatabase.execSQL("CREATE TABLE IF NOT EXISTS DeepLink" +
                    " (id  INTEGER PRIMARY KEY, " +
                    "item_id INTEGER, " +
                    "value TEXT, " +
                    "position INTEGER, " +
                    "page_index INTEGER )");
        }
        if (oldVersion <= 8 && newVersion > 8) {
            sqLiteDatabase.execSQL("CREATE TABLE IF NOT EXISTS SaveLog" +
                    " (id  INTEGER PRIMARY KEY, " +
                    "iditem INTEGER, " +
                    "iduser TEXT, " +
                    "type INTEGER, " +
                    "action INTEGER, " +
                    "time INTEGER )");
        }
        if (oldVersion <= 9 && newVersion > 9) {
            // ADD COLUMN leaves link_wap null in existing Movie rows.
            sqLiteDatabase.execSQL("ALTER TABLE Movie ADD COLUMN link_wap TEXT;");
        }
    }
}
