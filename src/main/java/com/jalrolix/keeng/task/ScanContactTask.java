/*
 * Reads every phone-number row from the device contacts provider, normalises the numbers and
 * builds a de-duplicated list of ContactInfo. Unless the scan threw, it then replaces the stored
 * contact table with that list and reloads ContactNameCache. The listener, set before execute,
 * gets onStart, a per-row count and the final list. scannedCount and scanFailed carry state from
 * the background scan to onPostExecute.
 */
package com.jalrolix.keeng.task;

import android.content.Context;
import android.database.Cursor;
import android.os.AsyncTask;
import android.provider.ContactsContract;

import com.jalrolix.keeng.callback.ListLoadCallback;
import com.jalrolix.keeng.data.config.ContactDao;
import com.jalrolix.keeng.model.ContactInfo;
import com.jalrolix.keeng.util.ContactNameCache;
import com.jalrolix.keeng.util.Utilities;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import app.util.BzLog;
import app.util.ExceptionUtils;

public class ScanContactTask extends AsyncTask<Void, Integer, ArrayList<ContactInfo>> {
    private ListLoadCallback<ContactInfo> listener;
    private int scannedCount = 0;
    private boolean scanFailed = false;
    private WeakReference<Context> contextRef;

    public ScanContactTask(Context context) {
        contextRef = new WeakReference<>(context);
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        if (listener != null) {
            listener.onStart();
        }
    }

    @Override
    protected ArrayList<ContactInfo> doInBackground(Void... params) {
        BzLog.logTagged("ScanContactTask", "doInBackground");
        publishProgress(0);
        ArrayList<ContactInfo> results = new ArrayList<>();
        try {
            Map<String, Integer> distinctMap = new HashMap<>();
            // Only Data rows of the phone MIME type with a number are returned, ordered by
            // LAST_TIME_CONTACTED ascending, so a contact with several numbers yields several
            // rows. If the context has been collected, the exception is caught below and marks the
            // scan failed.
            Cursor phones = contextRef.get().getContentResolver().query(ContactsContract.Data.CONTENT_URI, null, ContactsContract.CommonDataKinds.Phone.NUMBER + " IS NOT NULL AND (" + ContactsContract.Data.MIMETYPE + "=?)",
                    new String[]{ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE}, ContactsContract.Contacts.LAST_TIME_CONTACTED);
            if (phones != null) {
                try {
                while (phones.moveToNext()) {
                    long contactId = phones.getLong(phones.getColumnIndex(ContactsContract.CommonDataKinds.Phone.CONTACT_ID));
                    String name = phones.getString(phones.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME));
                    String msisdn = Utilities.normalizePhoneNumber(phones.getString(phones.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER)));
                    // Rows whose number normalises to an empty string are dropped, but they still
                    // count toward scannedCount.
                    if (msisdn.length() > 0) {
                        if (name == null)
                            name = "";
                        ContactInfo entry = new ContactInfo();
                        entry.setContactId(contactId);
                        entry.setName(name);
                        entry.setMsisdn(msisdn);
                        // Duplicates are judged on number and name together. The same number under
                        // two names is kept twice, while a repeat of the same pair is dropped and
                        // the first row in sort order wins.
                        String distinctKey = msisdn + name;
                        if (!distinctMap.containsKey(distinctKey)) {
                            distinctMap.put(distinctKey, 1);
                            results.add(entry);
                        }
                    }
                    // Counts every row read, kept or not, so the final count can exceed the result
                    // size.
                    scannedCount++;
                    publishProgress(scannedCount);
                }
                } finally {
                    phones.close();
                }
            }
        } catch (Exception e) {
            // Rows collected before the failure are still returned, but not saved.
            scanFailed = true;
            ExceptionUtils.logException("ScanContactTask", e);
        }
        return results;
    }

    public void setListener(ListLoadCallback<ContactInfo> listener) {
        this.listener = listener;
    }

    @Override
    protected void onPostExecute(ArrayList<ContactInfo> results) {
        BzLog.logDebugTagged("ScanContactTask", "mTotalScanned:" + scannedCount + ", results: " + results);
        // clear all old contact
        ContactDao contactDao = ContactDao.getInstance();
        // Old rows are cleared even when the scan found nothing, so an empty scan leaves the table
        // empty. A failed scan keeps the stored rows.
        if (!scanFailed) {
            contactDao.clearAll();
            contactDao.insertAll(results);
            // Reloaded after the insert, so the cache reads the new rows.
            ContactNameCache.getInstance().loadContacts();
        }
        if (listener != null) {
            // Called whether or not the scan failed, with whatever rows were collected.
            listener.onLoaded(results);
        }
    }

    @Override
    protected void onProgressUpdate(Integer... values) {
        if (listener != null && values.length > 0) {
            listener.onCount(values[0]);
        }
    }
}
