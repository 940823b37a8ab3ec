/*
 * Caches AllModel items in the Media SQLite table, grouped by an action_type string so each group
 * can be stored, read newest first up to a limit, and cleared on its own. A single lazily created
 * instance holds readable and writable handles from the app's database helper. Writes store the
 * model's own id in the id column; the row id returned by insert becomes the model's local id,
 * which reads take from column 0. Errors are logged and swallowed, so callers see empty lists or
 * false rather than exceptions.
 */
package com.jalrolix.keeng.data.config;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.jalrolix.keeng.App;
import com.jalrolix.keeng.model.AllModel;
import com.jalrolix.keeng.storage.base.DbTableBase;

import app.util.BzLog;
import app.util.ExceptionUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class MediaDao extends DbTableBase {

    private static final String TAG = "f";

    private SQLiteDatabase readDb;
    private SQLiteDatabase writeDb;

    private static volatile MediaDao INSTANCE;

    private MediaDao(App application) {
        readDb = application.getDbHelper().getReadableDb();
        writeDb = application.getDbHelper().getWritableDb();
    }

    /**
     * The unlocked first check lets later calls skip the lock. The second check, inside the lock,
     * stops two threads from both creating an instance. Because INSTANCE is volatile, other
     * threads see it only after construction has finished.
     */
    public static MediaDao getInstance() {
        if (INSTANCE == null) {
            synchronized (MediaDao.class) {
                if (INSTANCE == null) {
                    INSTANCE = new MediaDao(App.getInstance());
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

    /**
     * list_image gets the image list as one string from getListImageStr, and cursorToModel splits
     * it again on read.
     */
    private ContentValues toContentValues(AllModel model) {
        ContentValues values = new ContentValues();
        values.put("id", model.getId());
        values.put("identify", model.getIdentify());
        values.put("name", model.getName());
        values.put("singer_id", model.getSinger_id());
        values.put("singer", model.getSinger());
        values.put("item_type", model.getType());
        values.put("image", model.getImage());
        values.put("image310", model.getImage310());
        values.put("list_image", model.getListImageStr());
        values.put("doc_quyen", model.getDocQuyen());
        values.put("is_lossless", model.getIsLossless());
        values.put("listen_no", model.getListened());
        values.put("total_like", model.getTotal_like());
        values.put("total_share", model.getTotal_share());
        values.put("number_comment", model.getTotalComment());
        values.put("url", model.getUrl());
        values.put("media_url", model.getMediaUrl());
        values.put("download_url", model.getDownloadUrl());
        values.put("action_type", model.getActionType());
        return values;
    }

    /**
     * Reads by position: 0 is the local id, 1 the model id, then the fields in toContentValues
     * order. Column 9 is not read, and list_image is taken from index 10, so this mapping depends
     * on that exact table layout.
     */
    private AllModel cursorToModel(Cursor cursor) {
        AllModel item = new AllModel();
        item.setLocalId(cursor.getLong(0));
        item.setId(cursor.getLong(1));
        item.setIdentify(cursor.getString(2));
        item.setName(cursor.getString(3));
        item.setSinger_id(cursor.getLong(4));
        item.setSinger(cursor.getString(5));
        item.setType(cursor.getInt(6));
        item.setImage(cursor.getString(7));
        item.setImage310(cursor.getString(8));
        String listImageStr = cursor.getString(10);
        // A null or empty string leaves the list unset. For example, "a.jpg|b.jpg" becomes [a.jpg,
        // b.jpg]; the pipe is escaped because split takes a regex. The list from Arrays.asList has
        // a fixed size, so adding to it later throws.
        if (!TextUtils.isEmpty(listImageStr)) {
            try {
                // The image list is stored as a '|'-separated string
                item.setListImage(Arrays.asList(listImageStr.split("\\|")));
            } catch (Exception e) {
                ExceptionUtils.logException(TAG, e);
            }
        }
        item.setDocQuyen(cursor.getInt(11));
        item.setIsLossless(cursor.getInt(12));
        item.setListened(cursor.getLong(13));
        item.setTotal_like(cursor.getLong(14));
        item.setTotal_share(cursor.getLong(15));
        item.setTotalComment(cursor.getLong(16));
        item.setUrl(cursor.getString(17));
        item.setMediaUrl(cursor.getString(18));
        item.setDownloadUrl(cursor.getString(19));
        item.setActionType(cursor.getString(20));
        return item;
    }

    /**
     * Returns up to limit rows of one action_type, highest local_id first. Both values are bound
     * as strings, so a limit of 20 is passed as "20". A null readDb or an error gives an empty
     * list.
     */
    public List<AllModel> getMediaByActionType(String actionType, int limit) {
        Cursor cursor = null;
        List<AllModel> list = new ArrayList<>();
        try {
            if (readDb != null) {
                String sql = "SELECT * FROM Media"
                        + " WHERE action_type = ?"
                        + " ORDER BY local_id DESC"
                        + " LIMIT ?";
                cursor = readDb.rawQuery(sql, new String[]{actionType, String.valueOf(limit)});
                if (cursor != null && cursor.getCount() > 0) {
                    if (cursor.moveToFirst()) {
                        do {
                            list.add(cursorToModel(cursor));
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
     * Clears one action_type group and leaves the other groups intact; the deleted count is only
     * logged.
     */
    public void deleteByActionType(String actionType) {
        String whereClause = "action_type = ?";
        try {
            int result = writeDb.delete("Media", whereClause, new String[]{actionType});
            BzLog.logWarningTagged(TAG, "deleteTableByActionType " + actionType + " del: " + result);
        } catch (Exception ex) {
            ExceptionUtils.logException(TAG, ex);
        }
    }

    /**
     * Deletes only the row matching both id and actionType, so the same id cached under another
     * action type stays. A null writeDb returns false before any transaction starts. The result is
     * true only when at least one row was removed.
     */
    public boolean deleteMedia(long id, String actionType) {
        int row_deleted = 0;
        try {
            if (writeDb == null)
                return false;
            writeDb.beginTransaction();
            try {
                // A zero or negative id skips the delete but still commits the empty transaction,
                // so the method returns false.
                if (id > 0) {
                    String whereClause = "id = ?"
                            + " AND action_type = ?;";
                    row_deleted = writeDb.delete("Media", whereClause,
                            new String[]{String.valueOf(id), actionType});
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
        return row_deleted > 0;
    }

    /**
     * The model is changed only on success. A -1 from insert, or an exception that leaves rowId at
     * 0, returns false.
     */
    public boolean insert(AllModel model) {
        if (model == null)
            return false;
        long rowId = 0;
        try {
            writeDb.beginTransaction();
            try {
                ContentValues values = toContentValues(model);
                rowId = writeDb.insert("Media", null, values);
                writeDb.setTransactionSuccessful();
            } catch (Exception ex) {
                ExceptionUtils.logException(TAG, ex);
            } finally {
                writeDb.endTransaction();
            }
        } catch (Exception ex) {
            ExceptionUtils.logException(TAG, ex);
        }
        if (rowId > 0) {
            model.setLocalId(rowId);
            return true;
        } else {
            return false;
        }
    }

}
