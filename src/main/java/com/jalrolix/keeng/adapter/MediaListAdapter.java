package com.jalrolix.keeng.adapter;

import android.content.Context;

import com.jalrolix.keeng.model.AllModel;

import java.util.List;

/**
 * Ranked media list: songs use the hot-song row and videos the video-rank row, with the rank
 * index shown while busy is set and the listen count while refreshable is set. All of it comes
 * from AllModelAdapter.
 */
public class MediaListAdapter extends AllModelAdapter {

    public MediaListAdapter(Context context, List<AllModel> models, String tag) {
        super(context, models, tag);
    }
}
