/*
 * Gson-mapped, serializable content block identified by a type code and a title. It holds a banner
 * set locally and one list per content kind: playlists, charts, songs, videos, albums, artists,
 * categories, flash hot items and radio stations. Every list getter replaces a null list with an
 * empty one and stores it, so callers never get null and their additions persist. isEmpty uses the
 * type to choose which single list decides whether the block has content.
 */
package com.jalrolix.keeng.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class EdmHomeModel implements Serializable {

    private static final long serialVersionUID = -7609273346486262559L;
    @SerializedName(value = "type")
    int type = 0;
    @SerializedName(value = "title")
    String title = "";
    @SerializedName(value = "playlistHotEdm")
    private List<PlayListModel> lstPlaylists;
    @SerializedName(value = "bxhEdm")
    private List<RankModel> lstCharts;
    @SerializedName(value = "songHotEdm")
    private List<AllModel> lstSongs;
    @SerializedName(value = "videoHotEdm")
    private List<AllModel> lstVideos;
    @SerializedName(value = "albumHotEdm")
    private List<AllModel> lstAlbums;
    @SerializedName(value = "singerHotEdm")
    private List<Topic> lstArtists;
    @SerializedName(value = "categoryEdm")
    private List<Topic> lstCategories;
    @SerializedName(value = "flashhotEDM")
    private List<AllModel> flashHot;
    @SerializedName(value = "radioStation")
    private List<AllModel> lstRadioStations;
    /**
     * Has no SerializedName, so Gson maps it by the name deepLinkModel. It is exposed only as
     * getBanner and setBanner.
     */
    private DeepLinkModel deepLinkModel;

    public List<AllModel> getAlbums() {
        if (lstAlbums == null) {
            lstAlbums = new ArrayList<>();
        }
        return lstAlbums;
    }

    public List<Topic> getArtists() {
        if (lstArtists == null) {
            lstArtists = new ArrayList<>();
        }
        return lstArtists;
    }

    public DeepLinkModel getBanner() {
        return deepLinkModel;
    }

    public List<Topic> getCategories() {
        if (lstCategories == null) {
            lstCategories = new ArrayList<>();
        }
        return lstCategories;
    }

    public List<RankModel> getCharts() {
        if (lstCharts == null) {
            lstCharts = new ArrayList<>();
        }
        return lstCharts;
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

    public List<AllModel> getRadioStations() {
        if (lstRadioStations == null) {
            lstRadioStations = new ArrayList<>();
        }
        return lstRadioStations;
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

    public int getType() {
        return type;
    }

    public List<AllModel> getVideos() {
        if (lstVideos == null) {
            lstVideos = new ArrayList<>();
        }
        return lstVideos;
    }

    // Empty unless the list matching the section type has content
    public boolean isEmpty() {
        // Types 1 flash hot, 2 radio, 4 playlists, 6 charts, 3 songs, 8 videos, 7 albums, 9
        // artists and 5 categories are tested in that order. A matching type with an empty list
        // falls through to the last branch and counts as empty; so does any other type, such as 0.
        // For example, type 3 with songs gives false, and type 3 with no songs gives true. Calling
        // the getters here also allocates any null lists as a side effect.
        if (type == 1 && !getFlashHot().isEmpty()) {
            return false;
        } else if (type == 2 && !getRadioStations().isEmpty()) {
            return false;
        } else if (type == 4 && !getPlaylists().isEmpty()) {
            return false;
        } else if (type == 6 && !getCharts().isEmpty()) {
            // For charts a non-empty list is not enough. The first chart decides, so a null first
            // entry, or one whose own isEmpty is true, makes the block empty.
            RankModel model = getCharts().get(0);
            return model == null || model.isEmpty();
        } else if (type == 3 && !getSongs().isEmpty()) {
            return false;
        } else if (type == 8 && !getVideos().isEmpty()) {
            return false;
        } else if (type == 7 && !getAlbums().isEmpty()) {
            return false;
        } else if (type == 9 && !getArtists().isEmpty()) {
            return false;
        } else return type != 5 || getCategories().isEmpty();
    }

    public void setBanner(DeepLinkModel deepLinkModel) {
        this.deepLinkModel = deepLinkModel;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setType(int type) {
        this.type = type;
    }

    @Override
    public String toString() {
        // Each list prints through its elements' own toString, and lists never fetched print as
        // null.
        return "{" +
                "type=" + type +
                ", title='" + title + '\'' +
                ", lstRadioStations=" + lstRadioStations +
                ", lstPlaylists=" + lstPlaylists +
                ", lstCharts=" + lstCharts +
                ", lstSongs=" + lstSongs +
                ", lstVideos=" + lstVideos +
                ", lstAlbums=" + lstAlbums +
                ", lstArtists=" + lstArtists +
                ", lstCategories=" + lstCategories +
                ", flashHot=" + flashHot +
                ", deepLinkModel=" + deepLinkModel +
                '}';
    }
}
