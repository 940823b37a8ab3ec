/*
 * Stores local media entries in the LocalMedia SQLite table and reads them back as separate audio
 * and video lists. One lazily created instance takes a readable and a writable database handle
 * from the app's database helper, and all queries and writes go through those two handles. Writes
 * map a LocalMediaInfo to column values, and reads map each row back by column position, so the
 * table layout must match cursorToInfo. Failures are logged and swallowed: reads return the list
 * built so far, and inserts report success through the row id.
 */
package com.jalrolix.keeng.data.config;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.jalrolix.keeng.App;
import com.jalrolix.keeng.model.LocalMediaInfo;
import com.jalrolix.keeng.storage.base.DbTableBase;

import app.util.BzLog;
import app.util.ExceptionUtils;

import java.util.ArrayList;

public class LocalMediaDao extends DbTableBase {

    private static final String TAG = "e";

    /**
     * Both handles are fetched once, in the constructor; the read methods return an empty list
     * when readDb is null.
     */
    private SQLiteDatabase readDb;
    private SQLiteDatabase writeDb;

    private static volatile LocalMediaDao INSTANCE;

    private LocalMediaDao(App application) {
        readDb = application.getDbHelper().getReadableDb();
        writeDb = application.getDbHelper().getWritableDb();
    }

    /**
     * The whole method locks the class, so the first call builds the single instance and later
     * calls return it. The constructor calls getDbHelper on App.getInstance(), so the application
     * object must exist before the first call.
     */
    public static synchronized LocalMediaDao getInstance() {
        if (INSTANCE == null) {
            INSTANCE = new LocalMediaDao(App.getInstance());
        }
        return INSTANCE;
    }

    private void closeCursor(Cursor cursor) {
        if (cursor != null) {
            cursor.close();
        }
    }

    /**
     * Removes every row with one statement; errors are logged, not thrown.
     */
    public synchronized void deleteAll() {
        try {
            writeDb.execSQL("DELETE FROM LocalMedia");
        } catch (Exception ex) {
            ExceptionUtils.logException(TAG, ex);
        }
    }

    /**
     * Binds songId as a where argument instead of concatenating it into the SQL. The number of
     * removed rows, which is 0 when nothing matched, is only logged.
     */
    private void deleteItemById(String songId) {
        String whereClause = "id = ?";
        try {
            int result = writeDb.delete("LocalMedia", whereClause, new String[]{songId});
            BzLog.logWarningTagged(TAG, "deleteItemByID result:" + result);
        } catch (Exception ex) {
            ExceptionUtils.logException(TAG, ex);
        }
    }

    /**
     * deleteItem and removeItemById both end up in the same single-row delete.
     */
    public void deleteItem(long id) {
        // id + "" gives the decimal string, so 42 becomes "42" for the bound argument.
        deleteItemById(id + "");
    }

    public void removeItemById(long id) {
        deleteItemById(id + "");
    }

    /**
     * Maps every field except id, which SQLite assigns on insert; the keys are the LocalMedia
     * column names.
     */
    private ContentValues toContentValues(LocalMediaInfo info) {
        ContentValues values = new ContentValues();
        values.put("name", info.getName());
        values.put("path", info.getPath());
        values.put("author", info.getAuthor());
        values.put("artist", info.getArtist());
        values.put("genre", info.getGenre());
        values.put("album", info.getAlbum());
        values.put("duration", info.getDuration());
        values.put("fileSize", info.getFileSize());
        values.put("uploaded", info.getUploaded());
        values.put("isVideo", info.getVideo());
        values.put("folder", info.getFolder());
        return values;
    }

    /**
     * Reads by fixed position: it expects SELECT * to return id first, then name through folder in
     * the order toContentValues writes them. A reordered schema would shift values into the wrong
     * fields without any error.
     */
    private LocalMediaInfo cursorToInfo(Cursor cursor) {
        LocalMediaInfo info = new LocalMediaInfo();
        info.setId(cursor.getLong(0));
        info.setName(cursor.getString(1));
        info.setPath(cursor.getString(2));
        info.setAuthor(cursor.getString(3));
        info.setArtist(cursor.getString(4));
        info.setGenre(cursor.getString(5));
        info.setAlbum(cursor.getString(6));
        info.setDuration(cursor.getString(7));
        info.setFileSize(cursor.getLong(8));
        info.setUploaded(cursor.getInt(9));
        info.setVideo(cursor.getInt(10));
        info.setFolder(cursor.getString(11));
        return info;
    }

    /**
     * Returns all non-video rows, highest id first. An empty table, a null readDb or a query error
     * gives an empty or partial list, never null.
     */
    public ArrayList<LocalMediaInfo> getAudioList() {
        Cursor cursor = null;
        ArrayList<LocalMediaInfo> list = new ArrayList<>();
        try {
            if (readDb != null) {
                String sql = "SELECT * FROM LocalMedia ORDER BY id DESC";
                cursor = readDb.rawQuery(sql, null);
                if (cursor != null && cursor.getCount() > 0) {
                    if (cursor.moveToFirst()) {
                        do {
                            LocalMediaInfo info = cursorToInfo(cursor);
                            // Filtering happens after mapping, so every row is read; getVideoList
                            // keeps exactly the rows rejected here.
                            if (!info.isVideo())
                                list.add(info);
                        } while (cursor.moveToNext());
                    }
                }
            }
        } catch (Exception ex) {
            ExceptionUtils.logException(TAG, ex);
        } finally {
            // Runs on every path, including exceptions, so the cursor never stays open.
            closeCursor(cursor);
        }
        return list;
    }

    /**
     * Uses the same query and loop as getAudioList but keeps only rows whose isVideo() is true, so
     * the two lists together cover the table.
     */
    public ArrayList<LocalMediaInfo> getVideoList() {
        Cursor cursor = null;
        ArrayList<LocalMediaInfo> list = new ArrayList<>();
        try {
            if (readDb != null) {
                String sql = "SELECT * FROM LocalMedia ORDER BY id DESC";
                cursor = readDb.rawQuery(sql, null);
                if (cursor != null && cursor.getCount() > 0) {
                    if (cursor.moveToFirst()) {
                        do {
                            LocalMediaInfo info = cursorToInfo(cursor);
                            if (info.isVideo())
                                list.add(info);
                        } while (cursor.moveToNext());
                    }
                }
            }
        } catch (Exception ex) {
            ExceptionUtils.logException(TAG, ex);
        } finally {
            closeCursor(cursor);
        }
        return list;
    }

    /**
     * Inserts the whole list in one transaction and writes each new row id back into its
     * LocalMediaInfo. A null or empty list does nothing.
     */
    public synchronized void insertAll(ArrayList<LocalMediaInfo> localMediaInfos) {
        if (localMediaInfos == null || localMediaInfos.isEmpty())
            return;
        try {
            writeDb.beginTransaction();
            try {
                for (LocalMediaInfo info : localMediaInfos) {
                    ContentValues values = toContentValues(info);
                    // SQLiteDatabase.insert returns -1 instead of throwing when a row is rejected,
                    // so that -1 becomes the item's id and the loop goes on.
                    long id = writeDb.insert("LocalMedia", null, values);
                    info.setId(id);
                }

                // This is reached only when no insert threw; otherwise endTransaction rolls back
                // every row of the batch.
                writeDb.setTransactionSuccessful();
            } catch (Exception ex) {
                ExceptionUtils.logException(TAG, ex);
            } finally {
                // Ends the transaction in finally so it is always closed, either committed or
                // rolled back.
                writeDb.endTransaction();
            }


        } catch (Exception ex) {
            ExceptionUtils.logException(TAG, ex);
        }
    }
    /**
     * Inserts one row in its own transaction. It returns true only for a positive row id: insert's
     * -1 and the initial 0 left by an exception both give false. Unlike insertAll, it does not
     * store the new id in the object.
     */
    public synchronized boolean insert(LocalMediaInfo localMediaInfo) {

        if (localMediaInfo == null)
            return false;
        long rowId = 0;
        try {
            writeDb.beginTransaction();
            try {
                ContentValues values = toContentValues(localMediaInfo);
                rowId = writeDb.insert("LocalMedia", null, values);
                writeDb.setTransactionSuccessful();
            } catch (Exception ex) {
                ExceptionUtils.logException(TAG, ex);
            } finally {
                writeDb.endTransaction();
            }


        } catch (Exception ex) {
            ExceptionUtils.logException(TAG, ex);
        }

        return rowId > 0;
    }


}
