/*
 * A Volley error listener that ignores every error; its public model field lets a caller attach an
 * AllModel to it.
 */
package com.jalrolix.keeng.api;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.jalrolix.keeng.model.AllModel;

public class ModelErrorListener implements Response.ErrorListener {
    public AllModel model;

    @Override
    public void onErrorResponse(VolleyError error) {
        //do nothing
    }
}
