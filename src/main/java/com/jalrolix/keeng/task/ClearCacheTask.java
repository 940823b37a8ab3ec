/*
 * Clears Glide's image caches at most once per calendar day, as judged by
 * DateTimeUtils.isDifferentDay, and records when it last did so in the config store under
 * CLEAR_CACHE_LASTTIME. onPreExecute reads the stored time, decides shouldClear and, if clearing,
 * empties the memory cache on the UI thread. doInBackground then empties the disk cache off the UI
 * thread, as Glide requires, and onPostExecute writes the current time back. The flag set in
 * onPreExecute gates both later steps, and every Glide failure is only logged.
 */
package com.jalrolix.keeng.task;

import android.content.Context;
import android.os.AsyncTask;

import com.bumptech.glide.Glide;
import com.jalrolix.keeng.data.config.ConfigDao;
import com.jalrolix.keeng.model.ConfigInfo;

import java.lang.ref.WeakReference;

import app.util.BzLog;
import app.util.DateTimeUtils;
import app.util.ExceptionUtils;

public class ClearCacheTask extends AsyncTask<Void, Void, Void> {
    private static final String TAG = ClearCacheTask.class.getSimpleName();
    /**
     * Captured at construction and used as "now" for the day comparison, so a task built well
     * before it runs compares against its creation time.
     */
    private final long startTime = System.currentTimeMillis();
    private WeakReference<Context> contextRef;
    private ConfigDao configStore = ConfigDao.getInstance();
    private boolean shouldClear = true;

    public ClearCacheTask(Context context) {
        contextRef = new WeakReference<>(context);
}

    @Override
    protected Void doInBackground(Void... params) {
        if (shouldClear) {
            try {
                BzLog.logTagged(TAG, "ClearCacheImage clearDiskCache");
                Glide.get(contextRef.get()).clearDiskCache();
            } catch (Exception e) {
                ExceptionUtils.logException(TAG, e);
            }
        }
        return null;
    }

    @Override
    protected void onPostExecute(Void aVoid) {
        super.onPostExecute(aVoid);
        if (shouldClear) {
            ConfigInfo clearCacheLastTime = configStore.getConfigInfo("CLEAR_CACHE_LASTTIME");
            if (clearCacheLastTime == null) {
                // The first clear ever creates the record; later runs update the same record in
                // place with the new time.
                clearCacheLastTime = new ConfigInfo("CLEAR_CACHE_LASTTIME", String.valueOf(System.currentTimeMillis()));
                configStore.insert(clearCacheLastTime);
            } else {
                clearCacheLastTime.setValue(String.valueOf(System.currentTimeMillis()));
                configStore.update(clearCacheLastTime);
            }
        }
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        // Default of 24 hours before startTime. It is kept when no record exists or the stored
        // value does not parse as a long, so that case compares against the previous day.
        long timeLastUpdate = startTime - (1000L * 60 * 60 * 24);
        ConfigInfo clearCacheLastTime = configStore.getConfigInfo("CLEAR_CACHE_LASTTIME");
        if (clearCacheLastTime != null) {
            try {
                timeLastUpdate = Long.parseLong(clearCacheLastTime.getValue());
            } catch (Exception e) {
                ExceptionUtils.logException(TAG, e);
            }
        }

        if (!DateTimeUtils.isDifferentDay(timeLastUpdate, startTime)) {
            shouldClear = false;
        }
        try {
            if (shouldClear) {
                BzLog.logWarningTagged(TAG, "ClearCacheImage clearMemory");
                Glide.get(contextRef.get()).clearMemory(); // gọi trên thread UI
            }
        } catch (Exception e) {
            ExceptionUtils.logException(TAG, e);
        }
    }
}
