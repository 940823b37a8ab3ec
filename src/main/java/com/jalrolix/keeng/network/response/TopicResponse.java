/*
 * Gson target for a list of Topic items under data, alongside the inherited error.
 */
package com.jalrolix.keeng.network.response;

import android.content.Context;

import com.google.gson.annotations.SerializedName;
import com.jalrolix.keeng.model.Topic;

import java.io.Serializable;
import java.util.ArrayList;

public class TopicResponse extends BaseResponse implements Serializable {
    private static final long serialVersionUID = 5742941841792549527L;

    @SerializedName("data")
    private ArrayList<Topic> data;

    public ArrayList<Topic> getData() {
        return data;
    }

    /**
     * Returns the same list as getData; the context is not read and no token check runs here.
     */
    public ArrayList<Topic> getTopics(Context context) {
        return data;
    }
}
