/*
 * Maps a config payload into a list of ConfigNew entries and a list_package list of PackageModel
 * entries.
 */
package com.jalrolix.keeng.network.response;

import com.google.gson.annotations.SerializedName;
import com.jalrolix.keeng.model.ConfigNew;
import com.jalrolix.keeng.model.PackageModel;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class RestConfig implements Serializable {

    @SerializedName("data")
    private List<ConfigNew> data;

    @SerializedName("list_package")
    private List<PackageModel> packages;

    /**
     * Both getters replace a missing list with a new empty one stored in the field, so callers
     * never get null and later calls share that same list.
     */
    public List<ConfigNew> getData() {
        if (data == null) {
            data = new ArrayList<>();
        }
        return data;
    }

    public List<PackageModel> getPackages() {
        if (packages == null) {
            packages = new ArrayList<>();
        }
        return packages;
    }

    @Override
    public String toString() {
        return "{" +
                "data=" + data +
                '}';
    }
}
