// Stand-in for ExoPlayer 2.8's Metadata: entries of timed metadata found in the media.
package com.google.android.exoplayer2.metadata;

import java.util.List;

public final class Metadata {

    /** One metadata entry. */
    public interface Entry {
    }

    private final Entry[] entries;

    public Metadata(List<? extends Entry> entries) {
        this.entries = entries.toArray(new Entry[0]);
    }

    public int length() {
        return entries.length;
    }

    public Entry get(int index) {
        return entries[index];
    }
}
