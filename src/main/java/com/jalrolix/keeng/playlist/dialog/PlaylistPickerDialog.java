/*
 * onCreate builds the picker: initViews picks the list source and binds PlaylistAdapter, and a
 * refreshed server list later replaces both the list and the adapter through showPlaylists.
 * Confirm passes selectedIndex, which only item clicks update, to addSelectedSong. The plus button
 * closes the picker and opens CreatePlaylistDialog with the same song, mode and list, and that
 * dialog's offline path opens a new picker in turn. Server results for the list and for the add
 * arrive through Volley listeners, and the add result is handled after the picker has already been
 * dismissed.
 */
package com.jalrolix.keeng.playlist.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckedTextView;
import android.widget.ListView;
import android.widget.TextView;

import com.jalrolix.keeng.ActionBroadcaster;
import com.jalrolix.keeng.AppConstants;
import com.jalrolix.keeng.filedb.FileDbService;
import com.jalrolix.keeng.model.AllModel;
import com.jalrolix.keeng.model.LoginObject;
import com.jalrolix.keeng.model.PlayListModel;
import com.jalrolix.keeng.model.UserInfo;
import com.jalrolix.keeng.api.KeengApi;
import com.jalrolix.keeng.network.response.PlaylistResponse2;
import com.jalrolix.keeng.network.response.RestCommandResult;
import com.jalrolix.keeng.util.PrefsManager;
import com.jalrolix.keeng.util.ToastUtils;
import com.jalrolix.keeng.util.Utilities;
import com.vttm.keeng.R;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import app.util.BzLog;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

/**
 * Dialog listing playlists with single choice; confirm adds `song` to the chosen one. When online
 * is false, the list comes from the local file store and the song is added in memory; when online
 * is true, the list comes from the constructor, the login cache or the server, and the add goes
 * through KeengApi.
 */
public class PlaylistPickerDialog extends Dialog implements View.OnClickListener {
    /**
     * Log tag passed to the keyboard helper in dismiss.
     */
    protected final String tag = PlaylistPickerDialog.class.getSimpleName();
    public interface OnReadyListener{
        void onReady();
    }
    private ListView playlistList;
    private Button confirmButton;
    private Button cancelButton;
    private Button addButton;
    private PlaylistAdapter adapter;
    ArrayList<AllModel> playlists = new ArrayList<>();
    /**
     * Counts failed server list loads; it is reset in initViews and again after loadPlaylists
     * gives up.
     */
    private int retryCount = 0;
    private OnReadyListener listener;
    /**
     * Starts from the constructor's currentSelected. In offline mode a value of 0 means no choice
     * yet and moves to the last playlist.
     */
    private int selectedIndex = 0;
    private AllModel song;
    private boolean online;
    private PrefsManager prefs;

    public PlaylistPickerDialog(Context context, AllModel song, boolean online, ArrayList<AllModel> playlists, int currentSelected) {
        super(context, R.style.style_dialog1);
        this.song = song;
        this.online = online;
        this.playlists = playlists;
        this.selectedIndex = currentSelected;
        prefs = new PrefsManager(context);
    }


    /**
     * Copies id, name, type and url of each server playlist into a new AllModel; null or empty
     * input gives an empty list.
     */
    private ArrayList<AllModel> convertPlaylists(ArrayList<PlayListModel> playlists){

            ArrayList<AllModel> res = new ArrayList<>();
            if(playlists!=null&&playlists.size()>0){
                for(PlayListModel p : playlists){
                    AllModel all = new AllModel();
                    all.id = p.id;
                    all.name = p.name;
                    all.type = p.type;
                    all.url = p.url;
                    res.add(all);
            }
        }

        return res;
    }


    /**
     * Runs from onCreate after setContentView, so the views it looks up exist.
     */
    private void initViews() {
        setCancelable(true);
        retryCount = 0;
        TextView titleTextView = (TextView) findViewById(R.id.dialogx_textview);
        if(!online){
            titleTextView.setText(getContext().getString(R.string.playlist_offline));
        }
        playlistList = (ListView) findViewById(R.id.list);
        playlistList.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        playlistList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                selectedIndex = position;
            }
        });
        confirmButton = (Button) findViewById(R.id.dialogx__button_yes);
        cancelButton = (Button) findViewById(R.id.dialogx__button_no);
        addButton = (Button)findViewById(R.id.plus);
        confirmButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
        addButton.setOnClickListener(this);
        if(!online){
            // With online false the list passed to the constructor is replaced by the one stored
            // under 52 with an empty owner; null becomes an empty list.
            playlists = FileDbService.loadList(52, "");
            if (playlists == null)
                playlists = new ArrayList<>();
            // Scans for an entry whose id equals AppConstants.expiryTime; the loaded list is
            // written back to the store only when no entry matches.
            boolean contain = false ;
            for (int i = 0; i< playlists.size() ; i++){
                if (playlists.get(i).getId()==AppConstants.expiryTime){
                  contain = true;
                  break;
                }
            }
            if (!contain){
                FileDbService.saveList(playlists, 52, "", getContext());
            }
            // A selection of 0 moves to the last entry: with 4 playlists, index 3.
            if (selectedIndex==0){
                selectedIndex = playlists.size()-1;
            }
            adapter = new PlaylistAdapter(getContext(),playlists);
            playlistList.setAdapter(adapter);
            playlistList.setItemChecked(selectedIndex, true);
            playlistList.setSelection(selectedIndex);
            ActionBroadcaster.sendActionBroadcast(getContext());
        } else {
            // A null list shows the login cache first, then asks the server; showPlaylists swaps
            // in the server result when it arrives.
            if(playlists ==null){
                playlists = LoginObject.getPlaylist(getContext());
                adapter = new PlaylistAdapter(getContext(), playlists);
                playlistList.setAdapter(adapter);
                playlistList.setItemChecked(selectedIndex, true);
                playlistList.setSelection(selectedIndex);
                loadPlaylists();
            }
            else {
                adapter = new PlaylistAdapter(getContext(), playlists);
                playlistList.setAdapter(adapter);
                playlistList.setItemChecked(selectedIndex, true);
                playlistList.setSelection(selectedIndex);
            }
        }
        // A listener, if one is set, is told once the list is bound.
        if(listener!=null){
            listener.onReady();
        }
    }

    /**
     * Closes without adding when there is no song, the index is negative, or the index is past the
     * end in offline mode. In online mode an out-of-range index passes this guard and only
     * refreshes the adapter below.
     */
    private void addSelectedSong(int selected) {
        if(song==null || selected<0 || (!online && selected>=playlists.size()))
        {
            dismiss();
            return;
        }
        if(!online){
            List<AllModel> songs = playlists.get(selected).getSongList();
            // A song already in the playlist, matched by id, is not added again, but the success
            // toast still shows.
            boolean pass = true;
            for(int i = 0 ; i < songs.size() ; i++)
            {
                if(songs.get(i).getId() == song.getId())
                {
                    pass = false;
                    break;
                }
            }
            if (pass)
                playlists.get(selected).getSongList().add(0,song);
            ToastUtils.showToast(getContext(), getContext().getString(R.string.add_song) + " " + getContext().getString(R.string._succeed));
        } else {
            if(playlists !=null && playlists.size()>selected){
                final AllModel songadd = song;
                // The song and the playlist id are captured as finals for the Volley callbacks.
                final long playlistId = playlists.get(selected).getId();
                addSongOnline(songadd, playlistId);
            } else {
                adapter.notifyDataSetChanged();
            }
            // In online mode the picker closes right after the request is queued, so
            // onAddSongResult runs after dismissal.
            dismiss();
        }
        dismiss();
    }

    private void addSongOnline(final AllModel song, final long playlistId) {
        KeengApi api = new KeengApi(getContext());
        // Both ids are sent as decimal strings.
        api.addSongToPlaylist(""+playlistId, ""+song.getId(), new Response.Listener<RestCommandResult>() {
            @Override
            public void onResponse(RestCommandResult data) {
                onAddSongResult(data, playlistId, song);

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                BzLog.logResponseError("DialogAddSongToPListOffline", error);
                onAddSongResult(null, playlistId, song);
            }
        });
    }

    /**
     * Success is a non-empty payload from getDataOrLogout. A prefs flag marks the online playlists
     * as needing a refresh, and the current list is saved to the file store under 33 for the
     * logged-in user. An error object shows the server's message and returns with no toast; any
     * other outcome, including null from a network error, shows add_song_failed with the song's
     * name.
     */
    private void onAddSongResult(RestCommandResult result, long pListId, AllModel song) {
        String message = null;
        Context context = getContext();
        if(result != null){
            if(!TextUtils.isEmpty(result.getDataOrLogout(getContext()))){
                new PrefsManager(getContext()).putBoolean("ID_NEDD_UPDATE_PLIST_ONLINE" , true);
                FileDbService.saveList(playlists, 33, ""+ LoginObject.getId(getContext()), getContext());
                message = getContext().getString(R.string.add_song) + " " + getContext().getString(R.string._succeed);
            } else if(result.getError()!=null) {
                result.showErrorMessage(getContext());
                return;
            } else {
                message = getContext().getString(R.string.add_song_failed, song.getName());
            }
        }else{
            message = getContext().getString(R.string.add_song_failed, song.getName());
        }
        ToastUtils.showToast(context, message);
    }

    private void loadPlaylists() {
        UserInfo user = LoginObject.getMyInfo(getContext());
        // With no logged-in user info, the uid sent is 0.
        long uid = 0;
        if(user!=null){
            uid = user.getId();
        }
        KeengApi api = new KeengApi(getContext());
        api.getPlaylists(uid, new Response.Listener<PlaylistResponse2>() {
            @Override
            public void onResponse(PlaylistResponse2 data) {
                showPlaylists(data.getPlaylists(getContext()));
            }

        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                BzLog.logResponseError("DialogAddSongToPListOffline", error);
                // retry once before giving up
                if(++retryCount <2){
                    loadPlaylists();
                } else {
                    // Passing null leaves the cached list and adapter as they are.
                    showPlaylists(null);
                    retryCount = 0;
                }
            }
        });

    }

    /**
     * The parameter shadows the field, so this.playlists is the dialog's list. That list is
     * rebuilt as a fresh copy and bound to a new adapter. The selection is kept if still in range,
     * otherwise reset: selectedIndex 5 with 3 playlists becomes 0.
     */
    private void showPlaylists(ArrayList<PlayListModel> playlists){
        if(playlists!= null){
            savePlaylists(playlists);
            this.playlists = new ArrayList<>();
            this.playlists.addAll(convertPlaylists(playlists));
            adapter = new PlaylistAdapter(getContext(), this.playlists);
            playlistList.setAdapter(adapter);
            if(this.playlists.size()>selectedIndex){
                playlistList.setItemChecked(selectedIndex, true);
            } else {
                selectedIndex = 0;
                playlistList.setItemChecked(0, true);
            }
        }
    }

    /**
     * The empty onConfirm and onCancel are never reached, because the four-argument
     * CreatePlaylistDialog constructor keeps create mode and handles confirm and cancel itself.
     */
    private void openCreateDialog() {
        dismiss();
        new CreatePlaylistDialog(getContext(), song, online, playlists){
            @Override
            public void onConfirm() {
            }

            @Override
            public void onCancel() {

            }
        }.show();
    }

    /**
     * Stores the server's PlayListModel list as JSON under KEY_PLAYLIST, the same key
     * CreatePlaylistDialog fills with AllModel lists.
     */
    private void savePlaylists(ArrayList<PlayListModel> playlists)
    {
        String playlistJson = new Gson().toJson(playlists);
        prefs.putString("KEY_PLAYLIST", playlistJson);
    }
    @Override
    public void dismiss() {
        Utilities.hideKeyboard(getCurrentFocus(), getContext(), tag);
        super.dismiss();
    }
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.dialogx__button_yes:
                addSelectedSong(selectedIndex);
                break;
            case R.id.dialogx__button_no:
                dismiss();
                break;
            case R.id.plus:
                openCreateDialog();
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_list_layout);
        initViews();
    }

    /**
     * Shows only each playlist's name; the checked state comes from the ListView's single-choice
     * mode, not from the adapter, and item ids are simply positions.
     */
    public class PlaylistAdapter extends BaseAdapter {
        ArrayList<AllModel> items;
        LayoutInflater inflater;
        public PlaylistAdapter(Context context, ArrayList<AllModel> items) {
            this.items = items;
            inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Object getItem(int position) {
            return items.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View v = convertView;
            ViewHolder holder = null;
            // New rows are inflated with a ViewHolder stored in their tag, and recycled rows reuse
            // it instead of looking the text view up again.
            if(v == null) {
                holder = new ViewHolder();
                v = inflater.inflate(R.layout.holder_item_add_to_playlist, null);

                holder.nameView = (CheckedTextView) v.findViewById(R.id.checkedTextView1);
                v.setTag(holder);
            } else {
                holder = (ViewHolder) v.getTag();
            }

            AllModel item = items.get(position);
            holder.nameView.setText(item.getName());
            return v;
        }
    }

    static class ViewHolder
    {
        CheckedTextView nameView;
    }
}
