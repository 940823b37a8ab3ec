/*
 * Callback pair for an AllModel: onModelClick also gets the view, while onModelAction gets only
 * the model.
 */
package com.jalrolix.keeng.callback;

import android.view.View;

import com.jalrolix.keeng.model.AllModel;

public interface ModelActionListener {
    void onModelClick(View view, AllModel model);
    void onModelAction(AllModel model);
}
