/*
 * Callback that receives one SearchModel through onSearchResult.
 */
package com.jalrolix.keeng.callback;

import com.jalrolix.keeng.model.SearchModel;

public interface SearchResultListener {
    void onSearchResult(SearchModel searchModel);
}
