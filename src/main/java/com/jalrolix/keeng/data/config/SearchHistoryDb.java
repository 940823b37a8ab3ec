/*
 * Stores recent search terms in the SearchHistory SQLite table through one shared instance, built
 * lazily from the App's database helper. saveHistory lowercases a term, deletes any row with that
 * exact name and inserts it again, so a repeated search moves to the highest id. getHistory reads
 * back at most five rows, highest id first, and clearHistory empties the table. Failures are
 * logged instead of thrown, so callers get no signal when a save, delete or read fails.
 */
package com.jalrolix.keeng.data.config;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.jalrolix.keeng.App;
import com.jalrolix.keeng.model.SearchModel;
import com.jalrolix.keeng.storage.base.DbAccessBase;

import app.util.BzLog;
import app.util.ExceptionUtils;

import java.util.ArrayList;

public class SearchHistoryDb extends DbAccessBase {

    private static final String SEARCH_TABLE_NAME = "SearchHistory";
    private static String TAG = "h";

    private SQLiteDatabase readDb;
    private SQLiteDatabase writeDb;

    /**
     * volatile lets the double-checked creation in getInstance publish a fully built object to
     * other threads.
     */
    private static volatile SearchHistoryDb instance;

    private SearchHistoryDb(App app) {
        readDb = app.getDbHelper().getReadableDb();
        writeDb = app.getDbHelper().getWritableDb();
    }

    private void closeCursor(Cursor cursor) {
        if (cursor != null)
            cursor.close();
    }

    /**
     * Columns are read by position, not by name: index 0 becomes id and index 1 becomes fullName,
     * so the table's column order under SELECT * must keep that layout.
     */
    private SearchModel readModel(Cursor cursor) {
        SearchModel model = new SearchModel();
        model.id = cursor.getString(0);
        model.fullName = cursor.getString(1);
        return model;
    }

    private ContentValues buildValues(String fullName) {
        ContentValues values = new ContentValues();
        values.put("name", fullName);
        return values;
    }

    public static SearchHistoryDb getInstance() {
        if (instance == null)  {
            synchronized (SearchHistoryDb.class) {
                if (instance == null) {
                    instance = new SearchHistoryDb(App.getInstance());
                }
            }
        }
        return instance;
    }

    /**
     * Null or empty names are ignored, and since names are stored lowercased, "Rock" and "rock"
     * end up as a single row.
     */
    public synchronized void saveHistory(String name) {
        if(TextUtils.isEmpty(name)) return;
        name = name.toLowerCase();
        // an existing entry is removed so the new one comes last
        deleteHistory(name);
        // Stays 0 if an exception is thrown before insert returns; insert itself yields the new
        // row id, or -1 when the row is not added.
        long result = 0;
        try {
            writeDb.beginTransaction();
            try {
                ContentValues insertValues = buildValues(name);
                result = writeDb.insert(SEARCH_TABLE_NAME, null, insertValues);
                writeDb.setTransactionSuccessful();
            } catch (Exception e) {
                ExceptionUtils.logException(TAG,e);
            } finally {
                writeDb.endTransaction();
            }
        } catch (Exception e) {
            ExceptionUtils.logException(TAG,e);
        }
        BzLog.logDebugTagged(TAG, "insertSearchHistory result: " + result);
    }

    public synchronized void clearHistory() {
        try {
            writeDb.execSQL("DELETE FROM SearchHistory");
        } catch (Exception ex) {
            ExceptionUtils.logException(TAG,ex);
        }
    }

    /**
     * Matches the stored name exactly, so a mixed-case name passed in directly will not match the
     * lowercased rows that saveHistory writes; a null name deletes nothing.
     */
    public void deleteHistory(String name) {
        try {
            if (name != null) {
                writeDb.delete(SEARCH_TABLE_NAME, "name = ?", new String[]{name});
            }
        } catch (Exception ex) {
            ExceptionUtils.logException(TAG, ex);
        }
    }

    public ArrayList<SearchModel> getHistory() {
        Cursor cursor = null;
        ArrayList<SearchModel> list = new ArrayList<>();
        try {
            if (readDb != null) {
                // Only the five highest ids are returned; older rows stay in the table.
                cursor = readDb.rawQuery("SELECT * FROM SearchHistory ORDER BY id DESC LIMIT 5", null);
                if (cursor != null && cursor.getCount() > 0 && cursor.moveToFirst()) {
                    do {
                        SearchModel obj = readModel(cursor);
                        list.add(obj);
                    } while (cursor.moveToNext());
                }
            }
        } catch (Exception e) {
            ExceptionUtils.logException(TAG, e);
        } finally {
            closeCursor(cursor);
        }

        // Empty, never null, when readDb is null, the table has no rows or the query fails.
        return list;
    }
}
