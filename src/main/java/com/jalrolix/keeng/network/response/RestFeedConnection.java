/*
 * Maps a social feed response with three lists: recommended users, feed entries and active
 * members. getFeed cleans the feed in place by dropping entries whose media id is 0, while
 * getFeedOrLogout returns the raw list after the wrong-token check. Which one a caller uses
 * decides whether the filtering happens.
 */
package com.jalrolix.keeng.network.response;

import android.content.Context;

import com.google.gson.annotations.SerializedName;
import com.jalrolix.keeng.LoginManager;
import com.jalrolix.keeng.model.FeedConnection;
import com.jalrolix.keeng.model.UserInfo;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class RestFeedConnection extends BaseResponse implements Serializable {

    private static final long serialVersionUID = -1709872185689249754L;
    @SerializedName("recommender")
    private List<UserInfo> recommender;
    @SerializedName("data")
    private List<FeedConnection> feed;
    @SerializedName("active_members")
    private List<UserInfo> activeMember;

    public List<UserInfo> getActiveMember() {
        if (activeMember == null) {
            activeMember = new ArrayList<>();
        }
        return activeMember;
    }

    /**
     * Returns the field as it is, possibly null and unfiltered, after notifying LoginManager of a
     * wrong token.
     */
    public List<FeedConnection> getFeedOrLogout(Context context) {
        if (isWrongToken()) {
            LoginManager.onWrongToken(context);
        }
        return feed;
    }


    public List<FeedConnection> getFeed() {
        if (feed == null) {
            feed = new ArrayList<>();
        }
        if (!feed.isEmpty()) {
            // Drop entries whose media has no id
            for (int i = 0; i < feed.size(); i++) {
                if (feed.get(i).getMedia().getId() == 0) {
                    feed.remove(i);
                    // Steps back after a removal so the element that slid into index i is checked
                    // too. For example, media ids [0, 0, 5] leave only the entry with id 5.
                    i--;
                }
            }
        }
        return feed;
    }

    public List<UserInfo> getRecommender() {
        if (recommender == null) {
            recommender = new ArrayList<>();
        }
        return recommender;
    }

    @Override
    public String toString() {
        return "RestFeedConnection{" +
                "recommender=" + recommender +
                ", feed=" + feed +
                ", activeMember=" + activeMember +
                '}';
    }
}
