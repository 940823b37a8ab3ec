/*
 * Keeps a local log of user actions on items in the SaveLog table; each entry holds an item id,
 * user id, type, action and time. A single lazily created instance holds readable and writable
 * handles from the app's database helper. Callers add entries with insert, read them all with
 * getAll, and drop one item's entries with deleteByItemId. Errors are logged rather than thrown.
 */
package com.jalrolix.keeng.data.config;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.jalrolix.keeng.App;
import com.jalrolix.keeng.model.SaveLogUserInfo;
import com.jalrolix.keeng.storage.base.DbTableBase;

import app.util.BzLog;
import app.util.ExceptionUtils;

import java.util.ArrayList;
import java.util.List;

public class SaveLogDao extends DbTableBase {

    private static final String TAG = "g";

    private SQLiteDatabase readDb;
    private SQLiteDatabase writeDb;

    private static volatile SaveLogDao INSTANCE;

    private SaveLogDao() {
        App app = App.getInstance();
        readDb = app.getDbHelper().getReadableDb();
        writeDb = app.getDbHelper().getWritableDb();
    }

    /**
     * Uses double-checked locking on the class; the constructor calls App.getInstance(), so the
     * application object must exist before the first call.
     */
    public static SaveLogDao getInstance() {
        if (INSTANCE == null) {
            synchronized (SaveLogDao.class) {
                if (INSTANCE == null) {
                    INSTANCE = new SaveLogDao();
                }
            }
        }
        return INSTANCE;
    }

    private void closeCursor(Cursor cursor) {
        if (cursor != null) {
            cursor.close();
        }
    }

    private ContentValues toContentValues(SaveLogUserInfo info) {
        ContentValues values = new ContentValues();
        values.put("iditem", info.getIdItem());
        values.put("iduser", info.getIdUser());
        values.put("type", info.getType());
        values.put("action", info.getAction());
        values.put("time", info.getTime());
        return values;
    }

    /**
     * Positions 0 to 5 must be id, iditem, iduser, type, action and time, in the order SELECT *
     * returns them.
     */
    private SaveLogUserInfo cursorToInfo(Cursor cursor) {
        SaveLogUserInfo info = new SaveLogUserInfo();
        info.setId(cursor.getInt(0));
        info.setIdItem(cursor.getLong(1));
        info.setIdUser(cursor.getString(2));
        info.setType(cursor.getInt(3));
        info.setAction(cursor.getInt(4));
        info.setTime(cursor.getLong(5));
        return info;
    }

    /**
     * Returns every entry in the order SQLite yields it, since the query has no ORDER BY. An empty
     * table, a null readDb or an error gives an empty list.
     */
    public List<SaveLogUserInfo> getAll() {
        Cursor cursor = null;
        List<SaveLogUserInfo> list = new ArrayList<>();
        try {
            if (readDb != null) {
                String sql = "SELECT * FROM SaveLog";
                cursor = readDb.rawQuery(sql, null);
                if (cursor != null && cursor.getCount() > 0) {
                    if (cursor.moveToFirst()) {
                        do {
                            SaveLogUserInfo info = cursorToInfo(cursor);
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
     * Removes every entry whose iditem matches; the item id arrives as text, for example "123",
     * and the deleted count is discarded.
     */
    public void deleteByItemId(String item) {
        String whereClause = "iditem = ? ;";
        try {
            writeDb.delete("SaveLog", whereClause, new String[]{item});
        } catch (Exception ex) {
            ExceptionUtils.logException(TAG, ex);
        }
    }

    public boolean insert(SaveLogUserInfo info) {
        if (info == null)
            return false;
        long rowId = 0;
        try {
            writeDb.beginTransaction();
            try {
                ContentValues values = toContentValues(info);
                rowId = writeDb.insert("SaveLog", null, values);
                writeDb.setTransactionSuccessful();
            } catch (Exception ex) {
                ExceptionUtils.logException(TAG, ex);
            } finally {
                writeDb.endTransaction();
            }
        } catch (Exception ex) {
            ExceptionUtils.logException(TAG, ex);
        }
        // Logs the outcome whether the insert succeeded or not; a failure shows 0 or -1.
        BzLog.logWarningTagged(TAG, "insertItem" + " result: " + rowId + ", item:" + info);
        if (rowId > 0) {
            // The row id is cast to int because SaveLogUserInfo stores an int id.
            info.setId((int) rowId);
            return true;
        } else {
            return false;
        }
    }

}
