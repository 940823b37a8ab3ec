/*
 * Abstract BaseAdapter that also implements PlaceholderListener, keeping the context and label
 * passed to its constructor for subclasses.
 */
package com.jalrolix.keeng.adapter;

import android.content.Context;
import android.widget.BaseAdapter;

import com.jalrolix.keeng.callback.PlaceholderListener;

public abstract class BaseListAdapter extends BaseAdapter implements PlaceholderListener {
    /**
     * Taken from getClass(), so it names the concrete subclass.
     */
    protected final String tag = getClass().getSimpleName();
    protected String label;
    protected Context context;

    public BaseListAdapter(Context context, String label) {
        this.context = context;
        this.label = label;
    }
}
