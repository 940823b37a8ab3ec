/*
 * Caches serialized service-description lists in one SQLite table keyed by a hash string. open
 * must run first to set the shared database handle used by the add, purge, lookup and delete
 * methods, and release clears it again. Lists are serialized with ServiceSerializer on insert and
 * deserialized on read, and an entry that cannot be deserialized is deleted when read. When the
 * database is full or holds too many rows, onUpgrade is reused to drop and recreate the table,
 * wiping every entry.
 */
package d.b.a.device.cache;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteConstraintException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteFullException;
import android.database.sqlite.SQLiteOpenHelper;

import com.amazon.whisperlink.platform.HashServicesProvider;

import app.device.ServiceDescription;
import app.deviceutil.Logger;
import app.deviceutil.ServiceSerializer;
import app.deviceutil.StringUtils;

import java.util.Collections;
import java.util.List;

import org.apache.thrift.TException;

public class HashServicesDatabase extends SQLiteOpenHelper implements HashServicesProvider {
    /**
     * Column order matters: getServices reads the blob at index 1 of this projection.
     */
    private static final String[] columns = new String[]{"hash", "services"};
    private SQLiteDatabase database;

    public HashServicesDatabase(Context context) {
        super(context, "hashservices.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase database) {
        database.execSQL("CREATE TABLE hashservices (hash TEXT PRIMARY KEY,services BLOB )");
        // Caps the database at about one million bytes; going past it surfaces as
        // SQLiteFullException during inserts.
        database.setMaximumSize(1000000);
    }

    @Override
    public void onUpgrade(SQLiteDatabase database, int oldVersion, int newVersion) {
        // Besides schema changes, insertEntry and purge call this directly as a wipe that discards
        // every cached hash.
        database.execSQL("DROP TABLE IF EXISTS hashservices");
        onCreate(database);
    }

    @Override
    public long addServices(String hash, List<ServiceDescription> services) {
        try {
            // If open has not run, the handle is null, so insertEntry reports invalid arguments
            // and returns -1.
            return insertEntry(this.database, hash, ServiceSerializer.serialize(services));
        } catch (TException e) {
            Logger.error("AndroidHashServicesProvider", "Failed to serialize services", e);
            return -1;
        }
    }

    /**
     * Returns the new row id, -1 for invalid arguments or an unexpected SQLite error, and -2 when
     * the hash already exists, since CONFLICT_FAIL turns a duplicate key into a constraint
     * exception instead of replacing the row.
     */
    private long insertEntry(SQLiteDatabase database, String hash, byte[] servicesData) {
        if (database == null || StringUtils.isEmpty(hash) || servicesData == null) {
            Logger.error("AndroidHashServicesProvider", "Fail to add one entry, invalid arguments");
            return -1;
        }
        long row;
        ContentValues values = new ContentValues();
        values.put("hash", hash);
        values.put("services", servicesData);
        try {
            // 3 = SQLiteDatabase.CONFLICT_FAIL
            row = database.insertWithOnConflict("hashservices", null, values, 3);
        } catch (SQLiteFullException e) {
            Logger.error("AndroidHashServicesProvider", "Database is full, drop all the tables and recreate again");
            // A full database is wiped and the insert retried once; if the retry also throws, that
            // exception leaves this method.
            onUpgrade(database, 1, 1);
            row = database.insertWithOnConflict("hashservices", null, values, 3);
        } catch (SQLiteConstraintException conflict) {
            Logger.info("AndroidHashServicesProvider", "Insertion conflict hit, ignore. hash=" + hash);
            row = -2;
        } catch (Exception e) {
            Logger.error("AndroidHashServicesProvider", "Unknown SQLite database exception", e);
            row = -1;
        }
        return row;
    }

    public void open() {
        try {
            // An existing handle is closed before reopening; failures are only logged, so callers
            // cannot assume the field was set.
            if (this.database != null) {
                close();
            }
            this.database = getWritableDatabase();
        } catch (Exception e) {
            Logger.error("AndroidHashServicesProvider", "Failed to get the database", e);
        }
    }

    @Override
    public void purge(int count) {
        if (this.database == null) {
            Logger.error("AndroidHashServicesProvider", "Need to start the hash services provider first");
            return;
        }
        Cursor cursor = null;
        // The count and any wipe run in one transaction, committed only if both finish without an
        // exception.
        this.database.beginTransaction();
        try {
            cursor = this.database.query("hashservices", new String[]{"hash"}, null, null, null, null, null);
            Logger.debug("AndroidHashServicesProvider", "count of database=" + cursor.getCount());
            if (!(cursor == null || cursor.getCount() <= count)) {
                onUpgrade(this.database, 1, 1);
            }
            this.database.setTransactionSuccessful();
        } catch (Exception e) {
            Logger.error("AndroidHashServicesProvider", "Fail to commit transaction to count and purge database", e);
        } finally {
            this.database.endTransaction();
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    @Override
    public boolean containsHash(String hash) {
        Cursor cursor = null;
        try {
            cursor = this.database.query("hashservices", new String[]{"hash"}, "hash=?", new String[]{hash}, null, null, null);
            if (cursor == null || !cursor.moveToFirst()) {
                return false;
            } else if (StringUtils.isEmpty(cursor.getString(0))) {
                return false;
            } else {
                return true;
            }
        } catch (Exception e) {
            Logger.error("AndroidHashServicesProvider", "Fail to query database", e);
            return false;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    @Override
    public List<ServiceDescription> getServices(String hash) {
        List<ServiceDescription> services;
        Cursor cursor = null;
        try {
            cursor = this.database.query("hashservices", columns, "hash=?", new String[]{hash}, null, null, null);
            if (cursor != null && cursor.moveToFirst()) {
                byte[] serializedServices = cursor.getBlob(1);
                if (!(serializedServices == null || serializedServices.length == 0)) {
                    try {
                        services = ServiceSerializer.deserialize(serializedServices);
                        if (cursor != null) {
                            cursor.close();
                        }
                        return services;
                    } catch (TException e) {
                        Logger.error("AndroidHashServicesProvider", "Failed to de-serialize services hash data", e);
                        // A blob that fails to deserialize is removed so later lookups for this
                        // hash miss instead of failing again.
                        deleteHash(hash);
                    }
                }
            }
            // Collections.EMPTY_LIST is immutable, so callers cannot add to the returned list.
            services = Collections.EMPTY_LIST;
            if (cursor != null) {
                cursor.close();
            }
            return services;
        } catch (Exception e) {
            Logger.error("AndroidHashServicesProvider", "Fail to query database", e);
            if (cursor != null) {
                cursor.close();
            }
            return Collections.EMPTY_LIST;
        } catch (Throwable th) {
            if (cursor != null) {
                cursor.close();
            }
            throw th;
        }
    }

    public void release() {
        close();
        // With the field null, purge and deleteHash report the missing handle until open runs
        // again.
        this.database = null;
    }

    public int deleteHash(String hash) {
        if (this.database == null) {
            Logger.error("AndroidHashServicesProvider", "Failed to delete the hash, database is null.");
            return 0;
        }
        Logger.info("AndroidHashServicesProvider", "Deleting entry with hash " + hash);
        // Returns the number of rows deleted, 0 or 1 given the primary key on hash.
        return this.database.delete("hashservices", "hash=?", new String[]{hash});
    }
}
