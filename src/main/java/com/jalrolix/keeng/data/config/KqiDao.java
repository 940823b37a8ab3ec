/*
 * Keeps a queue of KQI records in the KQI table, where status 1 rows are read as pending and
 * status 0 rows are the ones deleted. The cycle is insertRecord to add a row, getPendingRecords to
 * read all status-1 rows and remember their highest id, markPendingAsSent to set those rows to
 * status 0, and deleteSentRecords to drop status-0 rows. lastReadMaxId is the state shared between
 * the read and the mark step, so a mark covers rows up to the latest read's highest id.
 */
package com.jalrolix.keeng.data.config;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import app.util.ExceptionUtils;
import com.jalrolix.keeng.App;
import com.jalrolix.keeng.storage.base.DbTableBase;
import com.jalrolix.keeng.model.KQIModel;

import java.util.ArrayList;
import java.util.List;

public class KqiDao extends DbTableBase {
    private static final String TAG = "d";
    private static volatile KqiDao INSTANCE;

    private SQLiteDatabase readDb;
    private SQLiteDatabase writeDb;
    /**
     * Highest id seen by the last getPendingRecords call, 0 before any call or when it found no
     * rows; volatile so a value set by one thread is seen by markPendingAsSent on another.
     */
    private volatile long lastReadMaxId;

    private KqiDao() {
        App application = App.getInstance();
        readDb = application.getDatabaseManager().getReadableDb();
        writeDb = application.getDatabaseManager().getWritableDb();
    }

    private void closeCursor(Cursor cursor) {
        if (cursor != null) {
            cursor.close();
        }
    }

    /**
     * The status is stored as given, so only records whose caller set status 1 are later read as
     * pending; the id column is assigned by the insert.
     */
    private ContentValues toContentValues(KQIModel item) {
        ContentValues values = new ContentValues();
        values.put("api_name", item.getApiName());
        values.put("value", item.getValue());
        values.put("datetime", item.getDatetime());
        values.put("status", item.getStatus());
        return values;
    }

    public static synchronized KqiDao getInstance() {
        if (INSTANCE == null) {
            synchronized (KqiDao.class) {
                if (INSTANCE == null) {
                    INSTANCE = new KqiDao();
                }
            }
        }
        return INSTANCE;
    }

    /**
     * Reads by position, relying on the column order id, api_name, value, datetime, status.
     */
    private KQIModel toKqiModel(Cursor cursor) {
        KQIModel item = new KQIModel();
        item.setId(cursor.getLong(0));
        item.setApiName(cursor.getString(1));
        item.setValue(cursor.getString(2));
        item.setDatetime(cursor.getString(3));
        item.setStatus(cursor.getInt(4));
        return item;
    }

    /**
     * Returns true and sets the record's id only when the insert gave a positive row id; false for
     * null input, a failed insert or a logged exception.
     */
    public boolean insertRecord(KQIModel record) {
        if (record == null) {
            return false;
        }
        long newRowId = 0;
        try {
            writeDb.beginTransaction();
            try {
                ContentValues values = toContentValues(record);
                newRowId = writeDb.insert("KQI", null, values);
                writeDb.setTransactionSuccessful();
            } catch (Exception ex) {
                ExceptionUtils.logException(TAG, ex);
            } finally {
                writeDb.endTransaction();
            }
        } catch (Exception ex) {
            ExceptionUtils.logException(TAG, ex);
        }
        if (newRowId > 0) {
            record.setId(newRowId);
            return true;
        }
        return false;
    }

    public List<KQIModel> getPendingRecords() {
        List<KQIModel> list = new ArrayList<>();
        long maxId = 0;
        Cursor cursor = null;
        try {
            if (readDb != null) {
                String sql = "SELECT * FROM KQI WHERE status = 1 ORDER BY id DESC;";
                cursor = readDb.rawQuery(sql, null);
                // Rows come newest first, but maxId tracks the largest id with Math.max, so it
                // does not depend on that order.
                if (cursor != null && cursor.getCount() > 0 && cursor.moveToFirst()) {
                    do {
                        KQIModel item = toKqiModel(cursor);
                        list.add(item);
                        maxId = Math.max(maxId, item.getId());
                    } while (cursor.moveToNext());
                }
            }
        } catch (Exception ex) {
            ExceptionUtils.logException(TAG, ex);
        } finally {
            closeCursor(cursor);
        }
        // Overwritten on every call. For example, pending ids 3, 5 and 7 give 7; an empty result
        // gives 0, and the next mark then changes no row with a positive id.
        lastReadMaxId = maxId;
        return list;
    }

    /**
     * Removes every status-0 row, whether it was set by markPendingAsSent or inserted with status
     * 0.
     */
    public void deleteSentRecords() {
        try {
            String sql = "DELETE FROM KQI WHERE status = 0;";
            writeDb.execSQL(sql);
        } catch (Exception ex) {
            ExceptionUtils.logException(TAG, ex);
        }
    }

    /**
     * Flags rows with status 1 whose id is not above the highest id returned by the last
     * getPendingRecords call, so rows inserted after that call stay pending.
     */
    public void markPendingAsSent() {
        try {
            String sql = "UPDATE KQI SET status = 0 WHERE status = 1 AND id <= ?;";
            writeDb.execSQL(sql, new Object[]{lastReadMaxId});
        } catch (Exception ex) {
            ExceptionUtils.logException(TAG, ex);
        }
    }
}
