/*
 * Shows a list of songs as MediaItemHolder rows and highlights the one the player service reports
 * as current. The service reference is taken from the host activity once, in the constructor, and
 * only when that activity is a MainActivity; otherwise no row is highlighted. The highlight is
 * worked out again on every getView call, so it moves only when the list redraws its rows.
 */
package com.jalrolix.keeng.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import app.util.BzLog;
import com.jalrolix.keeng.activity.MainActivity;
import com.jalrolix.keeng.callback.ModelActionListener;
import com.jalrolix.keeng.holder.MediaItemHolder;
import com.jalrolix.keeng.media.player.service.PlayMusicService;
import com.jalrolix.keeng.model.AllModel;

import java.util.List;

public class SongListAdapter extends BaseListAdapter {

    private Activity activity;
    private List<AllModel> songs;
    private PlayMusicService playMusicService;
    private ModelActionListener listener;
    private LayoutInflater inflater;

    public SongListAdapter(Activity context, List<AllModel> songs, boolean isOffline,
                           ModelActionListener listener, String descriptions) {
        super(context, descriptions);
        activity = context;
        this.songs = songs;
        this.listener = listener;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        BzLog.logWarningTagged(tag,"set Media "+playMusicService);
        bindMediaService();

    }

    /**
     * Returns null when no service was obtained or when the service reports no current song.
     */
    private AllModel getPlayingSong() {
        if (playMusicService != null) {
            return playMusicService.getCurrentSong();
        }
        return null;
    }

    /**
     * Runs only from the constructor, so the reference is never refreshed afterwards.
     */
    private void bindMediaService() {
        if (activity instanceof MainActivity) {
            playMusicService = ((MainActivity) activity).getPlayMusicService();
        }
    }

    @Override
    public int getCount() {
        return songs.size();
    }

    @Override
    public Object getItem(int i) {
        return songs.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        MediaItemHolder holder;
        // New rows get a holder built with the listener; recycled rows read the holder back from
        // the view's tag.
        if (convertView == null) {

            holder = new MediaItemHolder(activity, 1, label);
            holder.createView(parent, convertView, position, inflater);
            holder.setListener(listener);
            convertView = holder.getView();
        } else {
            holder = (MediaItemHolder) convertView.getTag();
        }

        AllModel song = songs.get(position);
        holder.bind(song);
        AllModel playSong = getPlayingSong();
        // Matches by id. Setting false explicitly clears the highlight from a recycled row that
        // earlier showed the playing song.
        if (playSong != null && playSong.id == song.id) {
            holder.setTitleSelected(true);
        } else {
            holder.setTitleSelected(false);
        }
        return convertView;
    }
}
