/*
 * An abstract Volley success listener whose default onResponse does nothing. It carries an
 * AllModel slot and a loading flag that only callers set and read.
 */
package com.jalrolix.keeng.api;

import com.android.volley.Response;
import com.jalrolix.keeng.model.AllModel;

public abstract class ResponseListener<T> implements Response.Listener<T> {
    public AllModel model;
    private boolean loading;

    @Override
    public void onResponse(T response) {
        //do nothing
    }

    public void setLoading(boolean loading) {
        this.loading = loading;
    }

    public boolean isLoading() {
        return loading;
    }
}
