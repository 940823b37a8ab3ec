/*
 * Keeps the ContactNew table and two static in-memory lists in step: contactList holds every
 * contact loaded or inserted, and nonKeengContactList holds the subset whose isUserKeeng() is
 * false. getInstance builds the single instance and at once calls getAll, so the lists are filled
 * from the table on first access. insertAll, updateContact and clearAll change the table and then
 * the lists. getByUserId and getByMsisdn query the table directly and never touch the cache, while
 * getAll, getNonKeengContacts and getUserInfoList hand out the cached contents.
 */
package com.jalrolix.keeng.data.config;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import app.util.ExceptionUtils;
import com.jalrolix.keeng.App;
import com.jalrolix.keeng.storage.base.DbTableBase;
import com.jalrolix.keeng.model.ContactInfo;
import com.jalrolix.keeng.model.UserInfo;

import java.util.ArrayList;
import java.util.List;

public class ContactDao extends DbTableBase {
    private static final String TAG = "b";
    /**
     * Volatile so the double-checked null test in getInstance sees a fully built instance set by
     * another thread.
     */
    private static volatile ContactDao INSTANCE;

    /**
     * Static, so it is shared through the one instance; getAll returns this list object itself, so
     * callers see later inserts, updates and clears.
     */
    private static ArrayList<ContactInfo> contactList = new ArrayList<>();
    // Contacts that are not Keeng users
    private static ArrayList<ContactInfo> nonKeengContactList = new ArrayList<>();

    /**
     * Both handles are fetched once from the app's database manager at construction; the readers
     * give null or an empty list when readDb is null.
     */
    private SQLiteDatabase readDb;
    private SQLiteDatabase writeDb;

    private ContactDao(App application) {
        readDb = application.getDatabaseManager().getReadableDb();
        writeDb = application.getDatabaseManager().getWritableDb();
    }

    private void closeCursor(Cursor cursor) {
        if (cursor != null) {
            cursor.close();
        }
    }

    /**
     * The id column is left out, so insert lets the table assign it and update keeps the row's
     * existing id.
     */
    private ContentValues toContentValues(ContactInfo contactInfo) {
        ContentValues values = new ContentValues();
        values.put("contact_id", contactInfo.getContactId());
        values.put("name", contactInfo.getName());
        values.put("msisdn", contactInfo.getMsisdn());
        values.put("user_id", contactInfo.getUserId());
        values.put("image", contactInfo.getImage());
        return values;
    }

    /**
     * Reads by position, so it relies on SELECT * returning the columns as id, contact_id, name,
     * msisdn, user_id, image.
     */
    private ContactInfo toContact(Cursor cursor) {
        ContactInfo contactInfo = new ContactInfo();
        contactInfo.setId(cursor.getLong(0));
        contactInfo.setContactId(cursor.getLong(1));
        contactInfo.setName(cursor.getString(2));
        contactInfo.setMsisdn(cursor.getString(3));
        contactInfo.setUserId(cursor.getLong(4));
        contactInfo.setImage(cursor.getString(5));

        return contactInfo;
    }

    /**
     * The first call also runs getAll, so the lists are loaded before any caller gets the
     * instance.
     */
    public static synchronized ContactDao getInstance() {
        if (INSTANCE == null) {
            synchronized (ContactDao.class) {
                if (INSTANCE == null) {
                    INSTANCE = new ContactDao(App.getInstance());
                    INSTANCE.getAll();
                }
            }
        }
        return INSTANCE;
    }

    /**
     * Returns null when readDb is null, when no row matches, or when the query throws and the
     * exception is logged.
     */
    public ContactInfo getByUserId(long userId) {
        Cursor cursor = null;
        ContactInfo contactInfo = null;
        try {
            if (readDb == null) {
                return null;
            }
            String sql = "SELECT * FROM ContactNew WHERE user_id = " + userId;
            cursor = readDb.rawQuery(sql, null);
            // When several rows share the user id, each overwrites the previous result, so the
            // last row the cursor yields is returned.
            if (cursor != null && cursor.moveToFirst()) {
                do {
                    contactInfo = toContact(cursor);
                } while (cursor.moveToNext());
            }
        } catch (Exception ex) {
            ExceptionUtils.logException(TAG, ex);
        } finally {
            closeCursor(cursor);
        }
        return contactInfo;
    }

    /**
     * A non-empty msisdn takes priority and userId is then ignored; userId is used only when
     * msisdn is empty and userId is above zero. For example (42, "") looks up user 42, while (0,
     * null) returns null without a query.
     */
    public ContactInfo getByUserIdOrMsisdn(long userId, String msisdn) {
        if (!TextUtils.isEmpty(msisdn)) {
            return getByMsisdn(msisdn);
        } else {
            if (userId > 0) {
                return getByUserId(userId);
            }
        }
        return null;
    }

    public ContactInfo getByMsisdn(String msisdn) {
        Cursor cursor = null;
        ContactInfo contactInfo = null;
        try {
            if (readDb == null) {
                return null;
            }
            // The msisdn is bound as a selection argument; as in getByUserId, the last matching
            // row wins.
            String sql = "SELECT * FROM ContactNew WHERE msisdn = ?";
            cursor = readDb.rawQuery(sql, new String[]{msisdn});
            if (cursor != null && cursor.moveToFirst()) {
                do {
                    contactInfo = toContact(cursor);
                } while (cursor.moveToNext());
            }
        } catch (Exception ex) {
            ExceptionUtils.logException(TAG, ex);
        } finally {
            closeCursor(cursor);
        }
        return contactInfo;
    }

    /**
     * Empties both lists, recreating them if null, and then deletes every ContactNew row; a failed
     * delete is only logged.
     */
    public synchronized void clearAll() {
        if (contactList == null) {
            contactList = new ArrayList<>();
        } else {
            contactList.clear();
        }
        if (nonKeengContactList == null) {
            nonKeengContactList = new ArrayList<>();
        } else {
            nonKeengContactList.clear();
        }
        try {
            writeDb.execSQL("DELETE FROM ContactNew");
        } catch (Exception ex) {
            ExceptionUtils.logException(TAG, ex);
        }
    }

    /**
     * Does nothing for a null or empty list. Contacts are inserted in the given order inside one
     * transaction and appended to the cached lists as each insert succeeds.
     */
    public synchronized void insertAll(List<ContactInfo> contactInfos) {
        if (contactInfos == null || contactInfos.isEmpty()) {
            return;
        }
        if (contactList == null) {
            contactList = new ArrayList<>();
        }
        if (nonKeengContactList == null) {
            nonKeengContactList = new ArrayList<>();
        }
        try {
            // setTransactionSuccessful is reached only if the whole loop finishes; if any insert
            // throws, endTransaction rolls back every row of this batch.
            writeDb.beginTransaction();
            try {
                for (ContactInfo contactInfo : contactInfos) {
                    ContentValues values = toContentValues(contactInfo);
                    long newRowId = writeDb.insert("ContactNew", null, values);
                    // insert returns -1 on failure, so only contacts that got a row receive its id
                    // and enter the cache.
                    if (newRowId > 0) {
                        contactInfo.setId(newRowId);
                        contactList.add(contactInfo);
                        if (!contactInfo.isUserKeeng()) {
                            nonKeengContactList.add(contactInfo);
                        }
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
     * Writes the contact's fields to the row with the same id and mirrors the change in both
     * lists. Returns false for null, when no row has that id, or when an exception is logged.
     */
    public synchronized boolean updateContact(ContactInfo contactInfo){
        if(contactInfo == null){
            return false;
        }
        try {
            String where = "id = " + contactInfo.getId();
            ContentValues values = toContentValues(contactInfo);
            int row = writeDb.update("ContactNew", values, where, null);
            if (row > 0) {
                // The entry is replaced at the same index, keeping the list order; if no cached
                // entry has that id, contactList is left as is.
                for (int i = 0; i < contactList.size(); i++) {
                    if (contactInfo.getId() == (contactList.get(i).getId())) {
                        contactList.remove(i);
                        contactList.add(i, contactInfo);
                        break;
                    }
                }
                // A contact that became a Keeng user is removed from the non-Keeng list; any other
                // updated contact replaces its entry there, or is appended when it has none.
                if (contactInfo.isUserKeeng()) {
                    for (int i = 0; i < nonKeengContactList.size(); i++) {
                        if (contactInfo.getId() == (nonKeengContactList.get(i).getId())) {
                            nonKeengContactList.remove(i);
                            break;
                        }
                    }
                } else {
                    int index = -1;
                    for (int i = 0; i < nonKeengContactList.size(); i++) {
                        if (contactInfo.getId() == (nonKeengContactList.get(i).getId())) {
                            index = i;
                            break;
                        }
                    }
                    if (index >= 0) {
                        nonKeengContactList.set(index, contactInfo);
                    } else {
                        nonKeengContactList.add(contactInfo);
                    }
                }
                return true;
            }
        } catch (Exception ex) {
            ExceptionUtils.logException(TAG, ex);
        }
        return false;
    }

    /**
     * Returns the cached list when it already has entries; otherwise it clears both lists and
     * reloads them from the table. An empty table leaves the cache empty, so each later call runs
     * the query again.
     */
    public synchronized List<ContactInfo> getAll() {
        if (contactList != null && !contactList.isEmpty()) {
            return contactList;
        }
        if (contactList == null) {
            contactList = new ArrayList<>();
        } else {
            contactList.clear();
        }
        if (nonKeengContactList == null) {
            nonKeengContactList = new ArrayList<>();
        } else {
            nonKeengContactList.clear();
        }

        Cursor cursor = null;
        try {
            if (readDb == null) {
                return contactList;
            }
            // Highest ids come first, so contactList starts in descending id order; contacts added
            // later by insertAll go to its end.
            String sql = "SELECT * FROM ContactNew ORDER BY id DESC";
            cursor = readDb.rawQuery(sql, null);
            if (cursor != null && cursor.getCount() > 0 && cursor.moveToFirst()) {
                do {
                    ContactInfo contactInfo = toContact(cursor);
                    contactList.add(contactInfo);
                    if (!contactInfo.isUserKeeng()) {
                        nonKeengContactList.add(contactInfo);
                    }
                } while (cursor.moveToNext());
            }
        } catch (Exception ex) {
            ExceptionUtils.logException(TAG, ex);
        } finally {
            closeCursor(cursor);
        }
        return contactList;
    }

    /**
     * Returns the live cached list, not a copy; it is filled by getAll, insertAll and
     * updateContact.
     */
    public synchronized List<ContactInfo> getNonKeengContacts() {
        if (nonKeengContactList == null) {
            nonKeengContactList = new ArrayList<>();
        }
        return nonKeengContactList;
    }

    /**
     * Builds a new UserInfo for each cached contact in list order, reading the cache as it stands
     * without calling getAll; a null or empty cache yields an empty list.
     */
    public List<UserInfo> getUserInfoList() {
        List<UserInfo> users = new ArrayList<>();
        if (contactList != null) {
            for (int i = 0; i < contactList.size(); i++) {
                UserInfo userInfo = new UserInfo(contactList.get(i));
                users.add(userInfo);
            }
        }
        return users;
    }
}
