package com.jalrolix.keeng.ui.movies.customview;

/**
 * Load-more row for the list adapters; the same row as {@link DefaultEventListener}.
 */
public class AdapterEventListener extends DefaultEventListener {
}
