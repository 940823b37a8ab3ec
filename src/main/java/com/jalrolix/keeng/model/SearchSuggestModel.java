/*
 * Groups one section of search suggestions or results: a type, a box title, the query that
 * produced it and two lists, one of music items and one of search hits. Getters for the query and
 * both lists replace null with an empty value and store it, so callers can read and add without
 * null checks.
 */
package com.jalrolix.keeng.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class SearchSuggestModel implements Serializable {
    /**
     * Suggestion and result section codes; they are separate from the SearchModel.getType codes,
     * where a song is 1 rather than 4.
     */
    public static final int TYPE_SUGGEST_HISTORY = 1;
    public static final int TYPE_SUGGEST_MUSIC = 2;

    public static final int TYPE_RESULT_ALBUM = 5;
    public static final int TYPE_RESULT_SONG = 4;
    public static final int TYPE_RESULT_SINGER = 8;
    public static final int TYPE_RESULT_VIDEO = 6;
    public static final int TYPE_RESULT_PLAYLIST = 7;
    public static final int TYPE_RESULT_TOP = 10;
    /**
     * -1 marks a section whose type was never set.
     */
    private int type = -1;
    private String titleBox;
    private String keySearch;
    private List<AllModel> musicList;
    private List<SearchModel> data;

    public SearchSuggestModel() {
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getTitleBox() {
        return titleBox;
    }

    public void setTitleBox(String titleBox) {
        this.titleBox = titleBox;
    }

    public String getKeySearch() {
        if (keySearch == null) keySearch = "";
        return keySearch;
    }

    public void setKeySearch(String keySearch) {
        this.keySearch = keySearch;
    }

    public List<AllModel> getMusicList() {
        if (musicList == null) musicList = new ArrayList<>();
        return musicList;
    }

    public void setMusicList(List<AllModel> musicList) {
        this.musicList = musicList;
    }

    public List<SearchModel> getData() {
        if (data == null) data = new ArrayList<>();
        return data;
    }

    public void setData(List<SearchModel> data) {
        this.data = data;
    }

    /**
     * Reads fields directly, so a list never fetched through its getter prints as null.
     */
    @Override
    public String toString() {
        return "SearchSuggestModel{" +
                "type=" + type +
                ", titleBox='" + titleBox + '\'' +
                ", keySearch='" + keySearch + '\'' +
                ", musicList=" + musicList +
                ", data=" + data +
                '}';
    }
}
