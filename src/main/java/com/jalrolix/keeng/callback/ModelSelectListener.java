/*
 * Single-method callback that receives the selected AllModel.
 */
package com.jalrolix.keeng.callback;

import com.jalrolix.keeng.model.AllModel;

public interface ModelSelectListener {
    void onModelSelected(AllModel model);
}
