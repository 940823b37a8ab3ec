/*
 * Stores DeepLinkModel objects in the DeepLink table, each row holding the model serialized to
 * JSON with Gson plus its id, position and page index as separate columns. Every read parses the
 * JSON column back into a model, so returned objects come wholly from that JSON. insertAll adds
 * only non-null active items in one transaction, clearAll empties the table, and the getters query
 * by page index, optionally with position. There is no in-memory cache; each getter hits the table
 * and logs its result.
 */
package com.jalrolix.keeng.data.config;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import app.util.BzLog;
import app.util.ExceptionUtils;
import com.google.gson.Gson;
import com.jalrolix.keeng.App;
import com.jalrolix.keeng.storage.base.DbTableBase;
import com.jalrolix.keeng.model.DeepLinkModel;

import java.util.ArrayList;
import java.util.List;

public class DeepLinkDao extends DbTableBase {
    private static final String TAG = "c";
    private static volatile DeepLinkDao INSTANCE;

    private SQLiteDatabase readDb;
    private SQLiteDatabase writeDb;

    private DeepLinkDao() {
        App application = App.getInstance();
        readDb = application.getDatabaseManager().getReadableDb();
        writeDb = application.getDatabaseManager().getWritableDb();
    }

    /**
     * item_id, position and page_index duplicate fields that are also inside the JSON value, and
     * page_index and position are what the queries filter on.
     */
    private ContentValues toContentValues(DeepLinkModel item) {
        ContentValues values = new ContentValues();
        values.put("item_id", item.getId());
        values.put("value", new Gson().toJson(item));
        values.put("position", item.getPosition());
        values.put("page_index", item.getPageIndex());
        return values;
    }

    private void closeCursor(Cursor cursor) {
        if (cursor != null) {
            cursor.close();
        }
    }

    public static synchronized DeepLinkDao getInstance() {
        if (INSTANCE == null) {
            synchronized (DeepLinkDao.class) {
                if (INSTANCE == null) {
                    INSTANCE = new DeepLinkDao();
                }
            }
        }
        return INSTANCE;
    }

    /**
     * Reads column 2 by position, so it relies on value being the third column of SELECT *. An
     * empty or null value yields a default DeepLinkModel instead of null.
     */
    private DeepLinkModel toDeepLinkModel(Cursor cursor) {
        String value = cursor.getString(2);
        if (TextUtils.isEmpty(value)) {
            return new DeepLinkModel();
        } else {
            Gson parser = new Gson();
            return parser.fromJson(value, DeepLinkModel.class);
        }
    }


    /**
     * When several rows share the page index, only the first row the cursor returns is used.
     * Returns null if readDb is null (without logging), if nothing matches, or if the query fails.
     */
    public DeepLinkModel getByPageIndex(int page_index) {
        Cursor cursor = null;
        DeepLinkModel item = null;
        try {
            if (readDb == null) {
                return null;
            }
            String sql = "SELECT * FROM DeepLink WHERE page_index = ? ";
            cursor = readDb.rawQuery(sql, new String[]{String.valueOf(page_index)});
            if (cursor != null && cursor.moveToFirst()) {
                item = toDeepLinkModel(cursor);
            }
        } catch (Exception e) {
            ExceptionUtils.logException(TAG, e);
        } finally {
            closeCursor(cursor);
        }
        BzLog.logWarningTagged(TAG, "getItemByKey " + page_index + ": " + item);

        return item;
    }

    /**
     * Filters on position as well as page index; only the first matching row is parsed.
     */
    public DeepLinkModel getByPageIndexAndPosition(int page_index, int position) {
        Cursor cursor = null;
        DeepLinkModel item = null;
        try {
            if (readDb == null) {
                return null;
            }
            String sql = "SELECT * FROM DeepLink WHERE page_index = ? AND position = ? ";
            cursor = readDb.rawQuery(sql, new String[]{String.valueOf(page_index), String.valueOf(position)});
            if (cursor != null && cursor.moveToFirst()) {
                item = toDeepLinkModel(cursor);
            }
        } catch (Exception e) {
            ExceptionUtils.logException(TAG, e);
        } finally {
            closeCursor(cursor);
        }
        BzLog.logWarningTagged(TAG, "getItemByKey " + page_index + " - " + position + ": " + item);

        return item;
    }

    /**
     * Deletes all rows inside a transaction; if the delete throws, the transaction ends without
     * being marked successful, so no row is removed.
     */
    public void clearAll() {
        if (writeDb == null) {
            return;
        }
        try {
            writeDb.beginTransaction();
            try {
                writeDb.execSQL("DELETE FROM DeepLink");
                writeDb.setTransactionSuccessful();
            } catch (Exception e) {
                ExceptionUtils.logException(TAG, e);
            } finally {
                writeDb.endTransaction();
            }
        } catch (Exception ex) {
            ExceptionUtils.logException(TAG, ex);
        }
    }

    /**
     * Skips null and inactive items; the rest are inserted in list order in one transaction, which
     * is rolled back if any insert throws.
     */
    public void insertAll(List<DeepLinkModel> deeplinks) {
        if(deeplinks == null || deeplinks.isEmpty()){
            return;
        }
        try {
            writeDb.beginTransaction();
            try {
                for (int i = 0; i < deeplinks.size(); i++) {
                    DeepLinkModel item = deeplinks.get(i);
                    if (item == null || !item.isActive()) {
                        continue;
                    }
                    // The JSON is built here, before setLocalId runs, so the stored value holds
                    // whatever local id the item had before this insert.
                    ContentValues values = toContentValues(item);
                    long newRowId = writeDb.insert("DeepLink", null, values);
                    if (newRowId > 0) {
                        // The row id is narrowed to int and written only into the caller's object.
                        item.setLocalId((int) newRowId);
                    }
                }
                writeDb.setTransactionSuccessful();
            } catch (Exception ex) {
                ExceptionUtils.logException(TAG, ex);
            } finally {
                writeDb.endTransaction();
            }
        } catch (Exception ex) {
            ExceptionUtils.logException(TAG, ex);
        }
    }

    /**
     * Returns every row for the page index, parsed from JSON, in the order the query yields them;
     * an empty list, never null, when readDb is null, nothing matches or the query fails.
     */
    public List<DeepLinkModel> getAllByPageIndex(int page_index) {
        List<DeepLinkModel> items = new ArrayList<>();
        Cursor cursor = null;
        try {
            if (readDb != null) {
                String sql = "SELECT * FROM DeepLink WHERE page_index = ? ";
                cursor = readDb.rawQuery(sql, new String[]{String.valueOf(page_index)});
                if (cursor != null && cursor.getCount() > 0 && cursor.moveToFirst()) {
                    do {
                        DeepLinkModel item = toDeepLinkModel(cursor);
                        items.add(item);
                    } while (cursor.moveToNext());
                }
            }
        } catch (Exception ex) {
            ExceptionUtils.logException(TAG, ex);
        } finally {
            closeCursor(cursor);
        }
        BzLog.logWarningTagged(TAG, "getItemByKey " + page_index + ": " + items);
        return items;
    }
}
