/*
 * Maps a search result where the docs list sits under response. The response field itself can be
 * null, while SearchResponse.getDocs never returns null.
 */
package com.jalrolix.keeng.network.response;

import com.google.gson.annotations.SerializedName;
import com.jalrolix.keeng.model.SearchModel;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class RestSearch implements Serializable {

    private static final long serialVersionUID = -5143100645738432097L;

    @SerializedName("response")
    public SearchResponse response;

    /**
     * Declared as an inner, non-static class, so each instance is tied to an enclosing RestSearch.
     */
    public class SearchResponse implements Serializable {

        private static final long serialVersionUID = -8512794946210593281L;

        @SerializedName("docs")
        private List<SearchModel> docs;

        /**
         * Stores a new empty list on the first call when docs was missing, so later calls return
         * that same list.
         */
        public List<SearchModel> getDocs() {
            if (docs == null) {
                docs = new ArrayList<>();
            }
            return docs;
        }

        @Override
        public String toString() {
            return "ResponseSearch{" +
                    "docs=" + docs +
                    '}';
        }
    }

    @Override
    public String toString() {
        return "RestSearchSubmit{" +
                "response=" + response +
                '}';
    }
}
