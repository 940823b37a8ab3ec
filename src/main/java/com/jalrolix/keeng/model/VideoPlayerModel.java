/*
 * Carries what a video player needs: the list of videos, the index to start at, and the id, type
 * and name of the item the list came from. The five-argument constructor fills the list at once;
 * the three-argument one leaves it null until getVideoList or setVideoList creates it.
 */
package com.jalrolix.keeng.model;

import java.util.ArrayList;
import java.util.List;

public class VideoPlayerModel {

    private int currentPosition;
    private List<AllModel> videoList;
    private long parentId;
    private int parentType;
    private String parentName;

    /**
     * Copies the items into a new list, so adding to or removing from the caller's list later
     * leaves this one unchanged; a null videoList throws NullPointerException from addAll.
     * currentPosition is stored as given, with no check against the list size.
     */
    public VideoPlayerModel(int parentId, int parentType, String parentName, List<AllModel> videoList, int currentPosition) {
        this.parentId = parentId;
        this.parentType = parentType;
        this.parentName = parentName;
        if (this.videoList == null) {
            this.videoList = new ArrayList<>();
        } else {
            this.videoList.clear();
        }
        this.videoList.addAll(videoList);
        this.currentPosition = currentPosition;
    }

    public VideoPlayerModel(long parentId, int parentType, String parentName) {
        this.parentId = parentId;
        this.parentType = parentType;
        this.parentName = parentName;
    }


    public int getCurrentPosition() {
        return currentPosition;
    }

    public long getParentId() {
        return parentId;
    }

    public String getParentName() {
        return parentName;
    }

    public int getParentType() {
        return parentType;
    }

    /**
     * Creates an empty list on first call, so it never returns null and callers may add to the
     * result.
     */
    public List<AllModel> getVideoList() {
        if (videoList == null) {
            videoList = new ArrayList<>();
        }
        return videoList;
    }


    public void setCurrentPosition(int currentPosition) {
        this.currentPosition = currentPosition;
    }


    public void setParentId(long parentId) {
        this.parentId = parentId;
    }

    public void setParentName(String parentName) {
        this.parentName = parentName;
    }

    public void setParentType(int parentType) {
        this.parentType = parentType;
    }

    /**
     * Appends rather than replaces: two calls with two videos each leave four entries. A null
     * argument throws NullPointerException.
     */
    public void setVideoList(List<AllModel> videoList) {
        if (this.videoList == null) {
            this.videoList = new ArrayList<>();
        }
        this.videoList.addAll(videoList);
    }

    @Override
    public String toString() {
        return "{" +
                "parentId=" + parentId +
                ", parentType=" + parentType +
                ", parentName='" + parentName +
                ", currentPosition=" + currentPosition +
                ", videoList=" + videoList
                + " }";
    }
}
