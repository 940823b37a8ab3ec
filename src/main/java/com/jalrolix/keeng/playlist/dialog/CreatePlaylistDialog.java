/*
 * Takes a playlist name and, depending on the constructor, either creates the playlist itself or
 * passes confirm and cancel to a subclass's onConfirm and onCancel. In create mode with online
 * false, it appends a draft playlist to the file store under the logged-in user and opens a
 * PlaylistPickerDialog. With online true, it sends the name to KeengApi and routes both the
 * response and any Volley error into onCreateResult. onCreateResult records the new playlist in
 * the caller's list, rewrites the JSON cache under KEY_PLAYLIST and closes the dialog. The
 * requesting flag, set before the request and cleared in onCreateResult, stops repeated confirms
 * from sending a second request.
 */
package com.jalrolix.keeng.playlist.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.TextView;

import com.welvovel.utilities.util.NetworkUtils;
import com.jalrolix.keeng.ActionBroadcaster;
import com.jalrolix.keeng.CategoryMenus;
import com.jalrolix.keeng.dialog.BaseDialog;
import com.jalrolix.keeng.filedb.FileDbService;
import com.jalrolix.keeng.helper.EventBusHelper;
import com.jalrolix.keeng.model.AllModel;
import com.jalrolix.keeng.model.LoginObject;
import com.jalrolix.keeng.model.PlayListModel;
import com.jalrolix.keeng.api.KeengApi;
import com.jalrolix.keeng.network.response.RestCommandResult;
import com.jalrolix.keeng.util.PrefsManager;
import com.jalrolix.keeng.util.ToastUtils;
import com.jalrolix.keeng.util.Utilities;
import com.vttm.keeng.R;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.Gson;

import java.util.ArrayList;

/**
 * Subclasses supply onConfirm and onCancel, which run only when createOnConfirm is false, as set
 * through the two-argument constructor.
 */
public abstract class CreatePlaylistDialog extends BaseDialog implements View.OnClickListener {
    TextView titleView;
    private ProgressBar progressBar;
    EditText nameInput;
    Button confirmButton;
    Button cancelButton;
    private RadioButton songRadio;
    private RadioButton videoRadio;
    /**
     * True by default. The confirm button, the cancel button and the keyboard Done action all
     * check it to decide whether the dialog acts itself or calls the abstract callbacks.
     */
    private boolean createOnConfirm = true;
    public abstract void onConfirm();
    private AllModel song;// bài hát được thêm vào danh sách phát sau khi tạo
    private boolean online;
    private PrefsManager prefs;
    private ArrayList<AllModel> playlists;// Danh sách phát
    public abstract void onCancel();
    /**
     * Set when an online create request starts and cleared in onCreateResult; while it is set,
     * further create attempts return early.
     */
    private boolean requesting = false;

    /**
     * Fields are assigned before initViews because it reads online for the title. Window features
     * are requested before setContentView.
     */
    public CreatePlaylistDialog(Context context, AllModel song, boolean online, ArrayList<AllModel> playlist) {
        super(context, R.style.style_dialog2);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Makes the keyboard open with the dialog and the window resize around it, so the name
        // field stays visible; only this constructor sets the soft input mode.
        this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        setContentView(R.layout.dialog_add_to_playlist);
        this.song = song;
        this.online = online;
        this.playlists = playlist;
        initViews();
    }

    /**
     * song and playlists stay null and online false here, so the create_playlist_offline title is
     * shown. Confirm goes to onConfirm instead of createPlaylist.
     */
    public CreatePlaylistDialog(Context context, boolean isCreate) {
        super(context, R.style.style_dialog2);
        this.createOnConfirm = isCreate;
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_add_to_playlist);
        initViews();
    }

    /**
     * Called with null on a Volley error. A non-empty payload from getDataOrLogout counts as
     * success, and an error object shows the server's message; any other outcome, including null,
     * shows a create-failed toast. Every path ends by hiding the progress bar, clearing requesting
     * and dismissing.
     */
    private void onCreateResult(RestCommandResult result, String name){
        String message;
        if(result!=null){
            if(!TextUtils.isEmpty(result.getDataOrLogout(getContext()))){
                AllModel model = new AllModel();
                try{
                    // The payload is parsed as the new playlist's id; if it is not a number, the
                    // exception is swallowed and id keeps whatever value AllModel starts with.
                    model.id = Long.parseLong(result.getData());
                } catch (Exception e){
                    //bury exception
                }

                model.name = name;
                model.type = 20;
                // The entry is appended to the list the caller passed in, so the caller's list
                // grows too. The whole list is then serialised to prefs and playlist listeners are
                // notified.
                playlists.add(model);
                savePlaylists(playlists);
                EventBusHelper.notifyPlaylistUpdated();
                // Adds the dialog's song to the new playlist, using the id parsed above.
                CategoryMenus.addSongToOfflinePlaylist(getContext(), song, model.getId());
            } else if(result.getError() != null){
                result.showErrorMessage(getContext());
            } else {
                message = getContext().getString(R.string.create_playlist) + " " + getContext().getString(R.string._failed);
                ToastUtils.showToast(getContext(), message);
            }
        }
        else{
            message = getContext().getString(R.string.create_playlist) + " " + getContext().getString(R.string._failed);
            ToastUtils.showToast(getContext(), message);
        }
        progressBar.setVisibility(View.INVISIBLE);
        requesting = false;
        dismiss();
    }

    /**
     * Replaces whatever was stored under KEY_PLAYLIST with the whole list as Gson JSON;
     * PlaylistPickerDialog writes its server list under the same key.
     */
    private void savePlaylists(ArrayList<AllModel> playlists) {
        String playlistJson = new Gson().toJson(playlists);
        prefs.putString("KEY_PLAYLIST", playlistJson);
    }

    private void createPlaylistOnline(final String name){
        // The bar is shown before the requesting check, so a repeated confirm leaves it visible
        // until the first request's result arrives.
        progressBar.setVisibility(View.VISIBLE);
        if(requesting)
            return;
        requesting = true;
        KeengApi api = new KeengApi(getContext());
        // The type sent is getPlaylistType, which is 1 unless a subclass overrides it.
        api.createPlaylist(name, getPlaylistType(), new Response.Listener<RestCommandResult>() {
            @Override
            public void onResponse(RestCommandResult data) {
                onCreateResult(data, name);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                onCreateResult(null, name);
            }
        });
    }

    /**
     * Runs from both constructors after setContentView, so every lookup resolves against
     * dialog_add_to_playlist. The title changes only when offline; otherwise the layout's own text
     * stays.
     */
    private void initViews() {
        setCancelable(true);
        titleView = (TextView) findViewById(R.id.dialogx_textview);
        progressBar = (ProgressBar) findViewById(R.id.progress_loading);
        songRadio = (RadioButton) findViewById(R.id.radSong);
        videoRadio = (RadioButton) findViewById(R.id.radVideo);
        prefs = new PrefsManager(getContext());
        if(!online){
            titleView.setText(getContext().getString(R.string.create_playlist_offline));
        }
        nameInput = (EditText) findViewById(R.id.text);
        confirmButton = (Button) findViewById(R.id.dialogx__button_yes);
        cancelButton = (Button) findViewById(R.id.dialogx__button_no);

        confirmButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
        // The keyboard is shown when the dialog appears and hidden on every dismissal, whichever
        // path triggers it.
        setOnShowListener(new OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                Utilities.showKeyboard(nameInput, getContext(), TAG);
            }
        });

        setOnDismissListener( new OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                Utilities.hideKeyboard(nameInput, getContext(), TAG);
            }
        });

        // Done on the keyboard does what confirm does, but without the network availability check.
        nameInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    if(createOnConfirm){
                        createPlaylist();
                    } else {
                        onConfirm();
                    }
                    // Returning true consumes the Done action so the input method does not also
                    // run its default handling.
                    return true;
                }
                return false;
            }
        });

    }
    public void setTitleText(String titleText) {
        titleView.setText(titleText);
    }

    /**
     * Prefills the dialog from an existing playlist: type 1 checks the song radio, and any other
     * type checks the video radio.
     */
    public void bindPlaylist(PlayListModel model){
        nameInput.setText(model.name);
        if(model.type == 1){
            songRadio.setChecked(true);
        } else {
            videoRadio.setChecked(true);
        }
    }
    /**
     * Fixed at 1, the same value bindPlaylist treats as a song playlist; it is public and
     * non-final, so subclasses can override it.
     */
    public int getPlaylistType(){
        return 1;
    }
    /**
     * The name is trimmed first, so a name made only of spaces is rejected with the empty-name
     * toast.
     */
    private void createPlaylist() {
        String name = nameInput.getText().toString().trim();
        if(TextUtils.isEmpty(name)){
            ToastUtils.showToast(getContext(), R.string.empty_playlist_name);
        }
        else {
            if(!online){
                AllModel all = new AllModel();
                // The current time in milliseconds becomes the draft playlist's local id.
                all.id = System.currentTimeMillis();
                all.name = name;
                // Drafts live in the file store under 52, keyed by the logged-in user's id as a
                // string; the list is loaded, appended to and saved back whole.
                ArrayList<AllModel> drafPlaylists = FileDbService.loadList(52, "" + LoginObject.getId(getContext()));
                drafPlaylists.add(all);
                FileDbService.saveList(drafPlaylists, 52, ""+LoginObject.getId(getContext()), getContext());
                ActionBroadcaster.sendActionBroadcast(getContext());
                String message = getContext().getString(R.string.create_playlist) +" "+ getContext().getString(R.string._succeed);
                ToastUtils.showToast(getContext(), message);
                playlists.add(all);
                // The picker gets size()-2 as its initial selection; with three playlists after
                // the append, that is index 1.
                new PlaylistPickerDialog(getContext(), song, online, playlists, playlists.size()-2).show();
                dismiss();
            } else {
                createPlaylistOnline(name);
            }
        }
    }

    private void closeDialog(){
        dismiss();
    }

    @Override
    public String getScreenName() {
        return "DialogCreatPListOffline";
    }


    /**
     * For subclasses in callback mode: returns the trimmed name, or null after a toast and
     * refocusing the field when the name is empty or blank.
     */
    public String readName(){
        String name = nameInput.getText().toString().trim();
        if(TextUtils.isEmpty(name)){
            ToastUtils.showToast(getContext(), R.string.null_name);
            nameInput.requestFocus();
        } else {
            return name;
        }
        return null;
    }

    /**
     * Hides the bar with GONE, unlike onCreateResult, which uses INVISIBLE and keeps the bar's
     * space in the layout.
     */
    public void setProgressVisible(final boolean isVisible){
        progressBar.setVisibility(isVisible?View.VISIBLE:View.GONE);
    }
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.dialogx__button_no:
                // In create mode cancel just dismisses; otherwise the subclass decides.
                if(createOnConfirm){
                    closeDialog();
                } else {
                    onCancel();
                }
                break;
            case R.id.dialogx__button_yes:
                // Confirm is refused with a network-error toast when no network is available, in
                // both modes and even when online is false.
                if(NetworkUtils.isNetworkAvailable()){
                    if(createOnConfirm){
                        createPlaylist();
                    }
                    else {
                        onConfirm();
                    }
                }
                else{
                    ToastUtils.showToast(getContext(), getContext().getString(R.string.error_network));
                }
                break;
        }
    }
}
