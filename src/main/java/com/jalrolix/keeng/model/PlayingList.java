/*
 * Holds a playback queue of AllModel items together with a type code from the TYPE_ constants and
 * the id, name, singer and identify of what is playing. Every constructor except the five-argument
 * one copies the given items into a list the object owns, through addSongList, so later changes to
 * the caller's list do not reach it; setSongList copies the same way. The list is a shallow copy,
 * and the source-stamping constructor changes the shared AllModel objects themselves. getSongList
 * returns the internal list itself, not a copy.
 */
package com.jalrolix.keeng.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class PlayingList implements Serializable {
    /**
     * Values for typePlaying; new instances start at TYPE_FULL_DATA unless a constructor or
     * setTypePlaying sets another.
     */
    public static final int TYPE_RANDOM = -1;
    public static final int TYPE_FULL_DATA = 0;
    public static final int TYPE_SONG = 1;
    public static final int TYPE_ALBUM = 2;
    public static final int TYPE_TOPIC = 10;
    public static final int TYPE_PLAYLIST = 20;
    public static final int TYPE_SONG_BXH_VN = 50;
    public static final int TYPE_SONG_BXH_CA = 51;
    public static final int TYPE_SONG_BXH_AM = 52;
    private static final long serialVersionUID = 5137582106401091315L;
    /**
     * Stays -1 unless the AllModel constructor, the five-argument constructor or setId assigns an
     * id; the list-only constructors leave it.
     */
    private long id = -1;
    private String name;
    private String identify;
    private String singer;
    private int typePlaying = TYPE_FULL_DATA;
    private List<AllModel> mediaList;
    private int source = 0;
    private long userId;
    private boolean hasLossless = false;
    /**
     * Defaults to "", while name, singer and identify default to null.
     */
    private String identifyPush = "";

    public PlayingList() {
        // Creates an empty owned list, so getSongList never needs to create one for this instance.
        addSongList(null);
    }

    public PlayingList(AllModel playingAllModel, List<AllModel> mediaList) {
        this.typePlaying = TYPE_FULL_DATA;
        addSongList(mediaList);
        // With a null current item, id stays -1 and name, singer and identify stay null, but the
        // list is still copied.
        if (null != playingAllModel) {
            id = playingAllModel.getId();
            name = playingAllModel.getName();
            singer = playingAllModel.getSinger();
            // identify is read straight from the AllModel field rather than through an accessor.
            identify = playingAllModel.identify;
        }
    }

    /**
     * itemId is stored as the id; the source field is left unset. No item list is created
     * here until getSongList needs one.
     */
    public PlayingList(int typePlaying, long itemId, String name, String singer, String identify) {
        this.typePlaying = typePlaying;
        this.id = itemId;
        this.name = name;
        this.singer = singer;
        this.identify = identify;
    }

    public PlayingList(List<AllModel> mediaList, int typePlaying) {
        addSongList(mediaList);
        this.typePlaying = typePlaying;
    }

    /**
     * Stores source on the queue and on each non-null item. Because the copy shares the item
     * objects, the caller's AllModel instances are modified as well.
     */
    public PlayingList(List<AllModel> mediaList, int typePlaying, int source) {
        addSongList(mediaList);
        this.typePlaying = typePlaying;
        this.source = source;
        if (this.mediaList != null) {
            for (int i = 0; i < this.mediaList.size(); i++) {
                if (this.mediaList.get(i) != null) {
                    this.mediaList.get(i).setSource(source);
                }
            }
        }
    }

    private void addSongList(List<AllModel> mediaList) {
        // Reuses the existing list by clearing it, so a reference returned earlier by getSongList
        // shows the new contents instead of going stale.
        if (null == this.mediaList) {
            this.mediaList = new ArrayList<>();
        } else {
            this.mediaList.clear();
        }
        // A null argument leaves the list empty rather than null.
        if (null != mediaList) {
            this.mediaList.addAll(mediaList);
        }
    }

    public long getId() {
        return id;
    }

    public String getIdentify() {
        return identify;
    }

    public String getIdentifyPush() {
        return identifyPush;
    }

    public String getName() {
        return name;
    }

    public String getSinger() {
        return singer;
    }

    public List<AllModel> getSongList() {
        // Creates the list on first use for instances built by the five-argument constructor,
        // which does not call addSongList.
        if (null == mediaList) {
            mediaList = new ArrayList<>();
        }
        return mediaList;
    }

    public int getSource() {
        return source;
    }

    public int getTypePlaying() {
        return typePlaying;
    }

    public long getUserId() {
        return userId;
    }

    public boolean isHasLossless() {
        return hasLossless;
    }

    public void setHasLossless(boolean hasLossless) {
        this.hasLossless = hasLossless;
    }

    public void setId(long sid) {
        this.id = sid;
    }

    public void setIdentify(String identify) {
        this.identify = identify;
    }

    public void setIdentifyPush(String identifyPush) {
        this.identifyPush = identifyPush;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setSinger(String singer) {
        this.singer = singer;
    }

    public void setSongList(List<AllModel> mediaList) {
        addSongList(mediaList);
    }

    public void setSource(int source) {
        this.source = source;
    }

    public void setTypePlaying(int typePlaying) {
        this.typePlaying = typePlaying;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }

    @Override
    public String toString() {
        // Prints the full item list, calling toString on every AllModel, so the output grows with
        // the queue length.
        return "{" +
                "id=" + id +
                ", name='" + name + '\'' +
                ", identify='" + identify + '\'' +
                ", singer='" + singer + '\'' +
                ", typePlaying=" + typePlaying +
                ", mediaList=" + mediaList +
                ", source=" + source +
                ", userId=" + userId +
                ", hasLossless=" + hasLossless +
                '}';
    }
}
