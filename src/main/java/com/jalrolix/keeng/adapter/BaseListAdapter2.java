/*
 * Base RecyclerView adapter that keeps the Context and a log tag for its subclasses; the second
 * constructor also logs the given description as a warning.
 */
package com.jalrolix.keeng.adapter;

import android.content.Context;

import androidx.recyclerview.widget.RecyclerView;

import app.util.BzLog;

public abstract class BaseListAdapter2<T extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<T>{

    /**
     * Taken from the runtime class, so each subclass logs under its own simple name.
     */
    protected final String tag = getClass().getSimpleName();
    protected Context context;

    public BaseListAdapter2(Context context) {
        this.context = context;
    }

    public BaseListAdapter2(Context context, String descriptions) {
        this.context = context;
        BzLog.logWarningTagged(tag,"BaseAdapter -> "+descriptions);
    }



}
