/*
 * Describes one section of the music home screen as parsed by Gson: a numeric type, a title and
 * description, and one list for each kind of content, with the type deciding which list counts.
 * Every list getter turns a missing list into a stored empty one, so callers and isSectionEmpty
 * can read any list without a null check. isSectionEmpty combines the type with the matching list
 * to tell whether the section has anything to show. deepLinkModel is set by code rather than by a
 * named JSON key.
 */
package com.jalrolix.keeng.network.response;

import com.google.gson.annotations.SerializedName;
import com.jalrolix.keeng.model.AllModel;
import com.jalrolix.keeng.model.DeepLinkModel;
import com.jalrolix.keeng.model.PlayListModel;
import com.jalrolix.keeng.model.RankModel;
import com.jalrolix.keeng.model.Topic;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class MusicHome implements Serializable {
    @SerializedName("type")
    private int type;
    @SerializedName("title")
    private String title;
    @SerializedName("description")
    private String description;
    @SerializedName("flashhot")
    private List<AllModel> flashHot;
    @SerializedName("video_hot")
    private List<AllModel> lstVideos;
    @SerializedName("videoYoutube")
    private List<AllModel> lstYoutubes;
    @SerializedName("play_hot")
    private List<PlayListModel> lstPlaylists;
    @SerializedName("album_hot")
    private List<AllModel> lstAlbums;
    @SerializedName("top_hit")
    private List<Topic> lstTopHits;
    @SerializedName("bxh")
    private List<RankModel> lstCharts;
    @SerializedName("topic_hot")
    private List<Topic> lstTopics;
    @SerializedName("song_hot")
    private List<AllModel> lstSongs;
    @SerializedName("singer_hot")
    private List<Topic> lstSingers;

    private DeepLinkModel deepLinkModel;

    /**
     * Every list getter follows this pattern: the first call on a missing list stores a new empty
     * list. So once any getter or isSectionEmpty has run, toString prints [] for that list where
     * it would have printed null.
     */
    public List<AllModel> getAlbums() {
        if (lstAlbums == null) {
            lstAlbums = new ArrayList<>();
        }
        return lstAlbums;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setDeepLinkModel(DeepLinkModel deepLinkModel) {
        this.deepLinkModel = deepLinkModel;
    }

    public DeepLinkModel getDeepLinkModel() {
        return deepLinkModel;
    }

    public List<RankModel> getCharts() {
        if (lstCharts == null) {
            lstCharts = new ArrayList<>();
        }
        return lstCharts;
    }

    public String getDescription() {
        return description;
    }

    public List<AllModel> getFlashHot() {
        if (flashHot == null) {
            flashHot = new ArrayList<>();
        }
        return flashHot;
    }

    public List<PlayListModel> getPlaylists() {
        if (lstPlaylists == null) {
            lstPlaylists = new ArrayList<>();
        }
        return lstPlaylists;
    }

    public List<Topic> getSingers() {
        if (lstSingers == null) {
            lstSingers = new ArrayList<>();
        }
        return lstSingers;
    }

    public List<AllModel> getSongs() {
        if (lstSongs == null) {
            lstSongs = new ArrayList<>();
        }
        return lstSongs;
    }

    public String getTitle() {
        return title;
    }

    public List<Topic> getTopHits() {
        if (lstTopHits == null) {
            lstTopHits = new ArrayList<>();
        }
        return lstTopHits;
    }

    public List<Topic> getTopics() {
        if (lstTopics == null) {
            lstTopics = new ArrayList<>();
        }
        return lstTopics;
    }

    public int getType() {
        return type;
    }

    public List<AllModel> getVideos() {
        if (lstVideos == null) {
            lstVideos = new ArrayList<>();
        }
        return lstVideos;
    }

    public List<AllModel> getYoutubes() {
        if (lstYoutubes == null) {
            lstYoutubes = new ArrayList<>();
        }
        return lstYoutubes;
    }

    /**
     * Maps the section type to the list it needs: 1 flashhot, 3 video_hot, 5 videoYoutube, 6
     * play_hot, 7 album_hot, 8 top_hit, 9 bxh, 10 topic_hot, 11 song_hot, 12 singer_hot. Type 2 is
     * never empty, whatever its lists hold. Type 4, any other type, or a matching list that is
     * empty all reach the final return of true.
     */
    public boolean isSectionEmpty() {
        if (1 == type && !getFlashHot().isEmpty()) {
            return false;
        } else if (2 == type) {
            return false;
        } else if (3 == type && !getVideos().isEmpty()) {
            return false;
        } else if (5 == type && !getYoutubes().isEmpty()) {
            return false;
        } else if (6 == type && !getPlaylists().isEmpty()) {
            return false;
        } else if (7 == type && !getAlbums().isEmpty()) {
            return false;
        } else if (8 == type && !getTopHits().isEmpty()) {
            return false;
        } else if (9 == type && !getCharts().isEmpty()) {
            // Only the first chart is examined: with type 9, a first RankModel that is null or
            // reports isEmpty makes the section empty, even if later charts have content.
            RankModel chart = getCharts().get(0);
            if (chart != null && !chart.isEmpty()) {
                return false;
            } else {
                return true;
            }
        } else if (10 == type && !getTopics().isEmpty()) {
            return false;
        } else if (11 == type && !getSongs().isEmpty()) {
            return false;
        } else if (12 == type && !getSingers().isEmpty()) {
            return false;
        }

        return true;
    }

    @Override
    public String toString() {
        return "MusicHomeModel{" +
                "type=" + type +
                ", title='" + title + '\'' +
                ", description='" + description + '\'' +
                ", flashHot=" + flashHot +
                ", lstVideos=" + lstVideos +
                ", lstYoutubes=" + lstYoutubes +
                ", lstPlaylists=" + lstPlaylists +
                ", lstAlbums=" + lstAlbums +
                ", lstTopHits=" + lstTopHits +
                ", lstCharts=" + lstCharts +
                ", lstTopics=" + lstTopics +
                ", lstSongs=" + lstSongs +
                ", lstSingers=" + lstSingers +
                ", deepLinkModel=" + deepLinkModel +
                '}';
    }
}
