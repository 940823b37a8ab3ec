/*
 * Maps an EDM home screen payload into nine section lists: radio stations, playlists, charts,
 * songs, videos, albums, singers, categories and flash items. Each getter lazily swaps a null
 * field for a new empty list that stays in the field, so the screen can bind sections without null
 * checks. isAllEmpty reads the fields directly instead of calling the getters, so it creates
 * nothing and only tells whether the server sent any content at all.
 */
package com.jalrolix.keeng.network.response;

import com.google.gson.annotations.SerializedName;
import com.jalrolix.keeng.model.AllModel;
import com.jalrolix.keeng.model.PlayListModel;
import com.jalrolix.keeng.model.RankModel;
import com.jalrolix.keeng.model.Topic;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class RestEdmHome extends BaseResponse implements Serializable {

    private static final long serialVersionUID = -6361888492498332149L;

    /**
     * Radio station entries use the generic AllModel type, which the song, video, album and flash
     * sections share.
     */
    @SerializedName("radioStation")
    private List<AllModel> lstRadioStations;

    @SerializedName("playlistHotEdm")
    private List<PlayListModel> lstHotPlaylists;

    /**
     * Charts come as RankModel entries, unlike the AllModel sections.
     */
    @SerializedName("bxhEdm")
    private List<RankModel> lstCharts;

    @SerializedName("songHotEdm")
    private List<AllModel> lstHotSongs;

    @SerializedName("videoHotEdm")
    private List<AllModel> lstHotVideos;

    @SerializedName("albumHotEdm")
    private List<AllModel> lstHotAlbums;

    /**
     * Singers and categories both parse into Topic objects.
     */
    @SerializedName("singerHotEdm")
    private List<Topic> lstHotSingers;

    @SerializedName("categoryEdm")
    private List<Topic> lstCategories;

    /**
     * The flashhotEDM key keeps its mixed casing; Gson matches keys case-sensitively, so it must
     * stay exactly as written.
     */
    @SerializedName("flashhotEDM")
    private List<AllModel> flashHot;

    /**
     * Every getter here follows the same lazy pattern: the empty list is written back to the
     * field, so items a caller adds to it are kept.
     */
    public List<AllModel> getFlashHot() {
        if (flashHot == null) {
            flashHot = new ArrayList<>();
        }
        return flashHot;
    }

    public List<Topic> getLstCategories() {
        if (lstCategories == null) {
            lstCategories = new ArrayList<>();
        }
        return lstCategories;
    }

    public List<RankModel> getLstCharts() {
        if (lstCharts == null) {
            lstCharts = new ArrayList<>();
        }
        return lstCharts;
    }

    public List<AllModel> getLstHotAlbums() {
        if (lstHotAlbums == null) {
            lstHotAlbums = new ArrayList<>();
        }
        return lstHotAlbums;
    }

    public List<PlayListModel> getLstHotPlaylists() {
        if (lstHotPlaylists == null) {
            lstHotPlaylists = new ArrayList<>();
        }
        return lstHotPlaylists;
    }

    public List<Topic> getLstHotSingers() {
        if (lstHotSingers == null) {
            lstHotSingers = new ArrayList<>();
        }
        return lstHotSingers;
    }

    public List<AllModel> getLstHotSongs() {
        if (lstHotSongs == null) {
            lstHotSongs = new ArrayList<>();
        }
        return lstHotSongs;
    }

    public List<AllModel> getLstHotVideos() {
        if (lstHotVideos == null) {
            lstHotVideos = new ArrayList<>();
        }
        return lstHotVideos;
    }

    public List<AllModel> getLstRadioStations() {
        if (lstRadioStations == null) {
            lstRadioStations = new ArrayList<>();
        }
        return lstRadioStations;
    }


    /**
     * Returns false at the first list holding at least one item, and treats null and empty lists
     * alike. Reading the fields directly avoids the getters' side effect. For example, only
     * lstHotSingers holding one Topic gives false, while all nine fields null gives true.
     */
    public boolean isAllEmpty() {
        if (flashHot != null && !flashHot.isEmpty()) {
            return false;
        }
        if (lstRadioStations != null && !lstRadioStations.isEmpty()) {
            return false;
        }
        if (lstHotPlaylists != null && !lstHotPlaylists.isEmpty()) {
            return false;
        }
        if (lstCharts != null && !lstCharts.isEmpty()) {
            return false;
        }
        if (lstHotSongs != null && !lstHotSongs.isEmpty()) {
            return false;
        }
        if (lstHotVideos != null && !lstHotVideos.isEmpty()) {
            return false;
        }
        if (lstHotAlbums != null && !lstHotAlbums.isEmpty()) {
            return false;
        }
        if (lstHotSingers != null && !lstHotSingers.isEmpty()) {
            return false;
        }
        if (lstCategories != null && !lstCategories.isEmpty()) {
            return false;
        }

        return true;

    }

    @Override
    public String toString() {
        return "{" +
                ", lstRadioStations=" + lstRadioStations +
                ", lstHotPlaylists=" + lstHotPlaylists +
                ", lstCharts=" + lstCharts +
                ", lstHotSongs=" + lstHotSongs +
                ", lstHotVideos=" + lstHotVideos +
                ", lstHotAlbums=" + lstHotAlbums +
                ", lstHotSingers=" + lstHotSingers +
                ", lstCategories=" + lstCategories +
                ", flashHot=" + flashHot +
                '}';
    }
}
