/*
 * Handles uncaught exceptions by logging the throwable and then restarting the app through
 * Utilities.restartApp with false; it never passes the exception on to another handler.
 */
package com.jalrolix.keeng;

import com.jalrolix.keeng.util.Utilities;

import app.util.BzLog;

public class CrashReporter implements Thread.UncaughtExceptionHandler {

    public CrashReporter() {
    }

    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        Runtime runtime = Runtime.getRuntime();
        final long maxMemory = runtime.maxMemory();
        final long freeMemory = runtime.freeMemory();
        final long totalMemory = runtime.totalMemory();
        BzLog.logException("DefaultExceptionHandler", ex);//log error ở đây
        Utilities.restartApp(App.getInstance(), false);
    }
}
