/*
 * Pairs an item id with a lyric address and lyric text; the id starts at 0 and both strings start
 * empty, so the getters return non-null unless a setter is passed null.
 */
package com.jalrolix.keeng.event;

public class LyricEvent {
    long itemId = 0;
    String lyricUrl = "";
    String lyric = "";

    public long getItemId() {
        return itemId;
    }

    public String getLyric() {
        return lyric;
    }

    public String getLyricUrl() {
        return lyricUrl;
    }

    public void setItemId(long itemId) {
        this.itemId = itemId;
    }

    public void setLyric(String lyric) {
        this.lyric = lyric;
    }

    public void setLyricUrl(String lyricUrl) {
        this.lyricUrl = lyricUrl;
    }

    @Override
    public String toString() {
        return "LyricEvent{" +
                "itemId=" + itemId +
                ", lyricUrl='" + lyricUrl + '\'' +
                ", lyric='" + lyric + '\'' +
                '}';
    }
}
