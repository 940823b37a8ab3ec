/*
 * Maps the home tab payload into section lists for slides, albums, videos, songs, charts, topics,
 * playlists, singers, top hits and YouTube videos, plus a single keengTv item and a mix-playlist
 * flag. Each list getter swaps a null field for an empty list kept in the field, so the screen can
 * bind any section without null checks. isAllEmpty reads the fields directly, so it adds no lists,
 * and tells whether any of the ten sections has content; keengTv and the flag play no part in that
 * test.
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

public class RestTabHome implements Serializable {

    private static final long serialVersionUID = 7525453099736228234L;

    /**
     * flashhot entries are held as listSlide. The field names differ from the JSON keys, so only
     * the SerializedName values must match the server.
     */
    @SerializedName("flashhot")
    private List<AllModel> listSlide;
    @SerializedName("album_hot")
    private List<AllModel> listAlbum;
    @SerializedName("video_hot")
    private List<AllModel> listVideo;
    @SerializedName("song_hot")
    private List<AllModel> listSong;
    /**
     * Charts use RankModel, while topics, singers and top hits all use Topic.
     */
    @SerializedName("bxh")
    private List<RankModel> listRank;
    @SerializedName("topic_hot")
    private List<Topic> listTopic;
    @SerializedName("play_hot")
    private List<PlayListModel> listPlaylist;
    @SerializedName("singer_hot")
    private List<Topic> listSinger;
    @SerializedName("top_hit")
    private List<Topic> listTopHit;
    @SerializedName("keengtv")
    private AllModel keengTv;

    @SerializedName("videoYoutube")
    private List<AllModel> listYoutube;

    /**
     * Sent as an int. isMixPlaylist() treats exactly 1 as true, and the flag stays false at 0 when
     * the key is missing.
     */
    @SerializedName("isMixPlaylist")
    private int isMixPlaylist = 0;

    /**
     * Every list getter here writes the new empty list back to the field, so items a caller adds
     * are kept on this response.
     */
    public List<AllModel> getListAlbum() {
        if (listAlbum == null) {
            listAlbum = new ArrayList<>();
        }
        return listAlbum;
    }


    public List<PlayListModel> getListPlaylist() {
        if (listPlaylist == null) {
            listPlaylist = new ArrayList<>();
        }
        return listPlaylist;
    }

    public List<RankModel> getListRank() {
        if (listRank == null) {
            listRank = new ArrayList<>();
        }
        return listRank;
    }

    public List<Topic> getListSinger() {
        if (listSinger == null) {
            listSinger = new ArrayList<>();
        }
        return listSinger;
    }

    public List<AllModel> getListSlide() {
        if (listSlide == null) {
            listSlide = new ArrayList<>();
        }
        return listSlide;
    }

    public List<AllModel> getListSong() {
        if (listSong == null) {
            listSong = new ArrayList<>();
        }
        return listSong;
    }

    public List<Topic> getListTopHit() {
        if (listTopHit == null) {
            listTopHit = new ArrayList<>();
        }
        return listTopHit;
    }


    public List<Topic> getListTopic() {
        if (listTopic == null) {
            listTopic = new ArrayList<>();
        }
        return listTopic;
    }


    public List<AllModel> getListVideo() {
        if (listVideo == null) {
            listVideo = new ArrayList<>();
        }
        return listVideo;
    }

    public List<AllModel> getListYoutube() {
        if (listYoutube == null) {
            listYoutube = new ArrayList<>();
        }
        return listYoutube;
    }

    /**
     * Returns false at the first non-empty list, and treats null and empty lists alike. For
     * example, listYoutube with one item and the rest null gives false, while all ten null gives
     * true.
     */
    public boolean isAllEmpty() {
        if (listSlide != null && !listSlide.isEmpty()){
            return false;
        }
        if (listVideo != null && !listVideo.isEmpty()){
            return false;
        }
        if (listPlaylist != null && !listPlaylist.isEmpty()){
            return false;
        }
        if (listAlbum != null && !listAlbum.isEmpty()){
            return false;
        }
        if (listTopic != null && !listTopic.isEmpty()){
            return false;
        }
        if (listTopHit != null && !listTopHit.isEmpty()){
            return false;
        }
        if (listRank != null && !listRank.isEmpty()){
            return false;
        }
        if (listSong!= null && !listSong.isEmpty()){
            return false;
        }
        if (listSinger!= null && !listSinger.isEmpty()){
            return false;
        }
        if (listYoutube!= null && !listYoutube.isEmpty()){
            return false;
        }

        return true;
    }

    /**
     * Any value other than 1, such as 2 or -1, reads as false.
     */
    public boolean isMixPlaylist() {
        return isMixPlaylist == 1;
    }

    /**
     * Leaves out listTopHit, listYoutube and keengTv, so logs show only part of the payload.
     */
    @Override
    public String toString() {
        return "RestTabHome{" +
                "listSlide=" + listSlide +
                ", listAlbum=" + listAlbum +
                ", listVideo=" + listVideo +
                ", listSong=" + listSong +
                ", listRank=" + listRank +
                ", listTopic=" + listTopic +
                ", listPlaylist=" + listPlaylist +
                ", listSinger=" + listSinger +
                ", isMixPlaylist=" + isMixPlaylist +
                '}';
    }
}
