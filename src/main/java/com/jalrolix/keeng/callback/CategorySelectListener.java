/*
 * Callback that receives one CategoryModel through its single method, onCategorySelected.
 */
package com.jalrolix.keeng.callback;

import com.jalrolix.keeng.model.CategoryModel;

public interface CategorySelectListener {
    void onCategorySelected(CategoryModel category);
}
