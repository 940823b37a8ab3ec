/*
 * Lists a user's playlists and, when that user is the logged-in one, lets them create, rename,
 * delete, open and share them. onActivityCreated chooses the user and builds the adapter over the
 * inherited item list. onResume and onRefresh go through loadIfIdle, whose refreshing flag lets
 * only one load start at a time. Loaded playlists are appended to the list, and the whole list is
 * saved as JSON in preferences under "KEY_PLAYLIST". A successful create, rename or delete changes
 * the list in place and saves the cache again. A sticky MyPlaylistEvent that arrives while the
 * fragment is started triggers a reload.
 */
package com.jalrolix.keeng.friend;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.welvovel.sdk.widget.CustomBottomSheetDialog;
import com.welvovel.utilities.util.NetworkUtils;
import com.jalrolix.keeng.App;
import com.jalrolix.keeng.CategoryMenus;
import com.jalrolix.keeng.adapter.CategoryAdapter;
import com.jalrolix.keeng.adapter.PlayListAdapter;
import com.jalrolix.keeng.control.CustomLinearLayoutManager;
import com.jalrolix.keeng.dialog.ConfirmNoticeDialog;
import com.jalrolix.keeng.event.MyPlaylistEvent;
import com.jalrolix.keeng.fragment.FeedListFragment;
import com.jalrolix.keeng.helper.ConvertHelper;
import com.jalrolix.keeng.helper.EventBusHelper;
import com.jalrolix.keeng.helper.ShareHelper;
import com.jalrolix.keeng.model.AllModel;
import com.jalrolix.keeng.model.CategoryModel;
import com.jalrolix.keeng.model.LoginObject;
import com.jalrolix.keeng.model.PlayListModel;
import com.jalrolix.keeng.model.UserInfo;
import com.jalrolix.keeng.api.KeengApi;
import com.jalrolix.keeng.network.response.PlaylistResponse2;
import com.jalrolix.keeng.network.response.RestCommandResult;
import com.jalrolix.keeng.playlist.dialog.CreatePlaylistDialog;
import com.jalrolix.keeng.util.PlaylistAvatarUtils;
import com.jalrolix.keeng.util.PrefsManager;
import com.jalrolix.keeng.util.ToastUtils;
import com.vttm.keeng.R;

import com.android.volley.VolleyError;
import com.google.gson.Gson;

import app.util.ExceptionUtils;
import app.util.BzLog;

import java.util.ArrayList;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MyPlaylistFragment extends FeedListFragment<PlayListModel> {

    /**
     * Shown only when the listed user is the logged-in one.
     */
    View createButton;
    /**
     * Holds the create or rename dialog that is open, so the callbacks below can close it or show
     * its progress.
     */
    CreatePlaylistDialog inputDialog;
    /**
     * Kept so that dismissBottomSheetDialog can close the menu once an action is chosen.
     */
    CustomBottomSheetDialog bottomSheetDialog;
    /**
     * The user whose playlists are listed; it is set in onActivityCreated and read by every later
     * call.
     */
    private UserInfo userInfo;
    PlayListAdapter adapter;

    public static MyPlaylistFragment newInstance() {
        Bundle args = new Bundle();
        MyPlaylistFragment fragment = new MyPlaylistFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_my_playlist;
    }

    @Override
    public String getScreenName() {
        return "MyPlaylistFragment";
    }

    /**
     * For the user's own list this opens the edit menu; for anyone else's list it opens the
     * playlist.
     */
    @Override
    public void onItemFollow(View view, int position) {
        if (activity == null || adapter == null) {
            return;
        }
        PlayListModel playlist = this.adapter.getItemAt(position);
        if (playlist == null) {
            return;
        }
        if (this.userInfo.isMyUser(this.activity)) {

            // The name can be edited only while the listen count is 100 or less: 100 gives true
            // and 101 gives false.
            boolean editable = playlist.getListened() <= 100;
            showPlaylistMenu(editable, playlist);
        } else {
            this.activity.openPlaylist(playlist);
        }
    }

    @Override
    public void onItemPlay(View view, int position) {

    }


    @Override
    public void onCategorySelected(CategoryModel item) {
        // A null item, or one with no playlist, returns before the sheet is closed, so the menu
        // stays open.
        if(item==null || item.getPlaylist()==null) return;
        dismissBottomSheetDialog();
        // Playlist menu actions by category type
        switch (item.getType()) {
            case 19:
                showRenameDialog(item.getPlaylist());
                break;
            case 18:
                confirmDelete(item.getPlaylist());
                break;
            case 44:
                activity.openPlaylist(item.getPlaylist());
                break;
            case 43:
                // Sharing needs a network connection and stops with a toast when there is none.
                if(! NetworkUtils.isNetworkAvailable()) {
                    ToastUtils.showToast(activity, R.string.error_network);
                    return;
                }
                // Sharing needs at least 5 media: a list with 4 shows a toast, whose text depends
                // on whether it is a video list.
                if (item.getPlaylist().getTotalMedia() >= 5) {
                    ShareHelper.sharePlayList(activity, item.getPlaylist());
                } else {
                    ToastUtils.showToast(activity,
                            item.getPlaylist().isVideoList()? R.string.check_condition_share_playlist_video:R.string.check_condition_share);
                }
                break;
        }
    }

    void dismissBottomSheetDialog(){
        if(bottomSheetDialog!=null)bottomSheetDialog.dismiss();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // A "DATA" user in the arguments takes priority. The logged-in user is used only when
        // the arguments give no user.
        Bundle bundle = getArguments();
        if (bundle != null) {
            userInfo = (UserInfo) bundle.getSerializable("DATA");
        }
        if (userInfo == null) {
            userInfo = LoginObject.getMyInfo(activity);
        }
        // The title and the create button are given only to the logged-in user's own list.
        if (this.userInfo.isMyUser(this.activity)) {
            setToolbarTitleRes(R.string.my_playlist);
            createButton.setVisibility(View.VISIBLE);
        } else {
            createButton.setVisibility(View.GONE);
        }
        // Starts from an empty list. The adapter shares getItems(), so later appends and removals
        // show up through it.
        clearItems();
        adapter = new PlayListAdapter(activity, getItems(), tag);
        adapter.onDataChanged(false);
        setupLinearAdapter(adapter);

        // Set up here rather than in onCreateView because it must run after userInfo has been
        // chosen.
        createButton.setOnClickListener(view -> showCreateDialog());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = super.onCreateView(inflater, container, savedInstanceState);
        // Looked up here because onActivityCreated, which runs later, needs it.
        createButton = view.findViewById(R.id.button_create);
        return view;
    }

    @Override
    public void onDestroy() {
        clearItems();
        super.onDestroy();
    }

    @Override
    public void onDetach() {
        // Cancels the pending playlist requests and clears refreshing, so a later load is not
        // blocked by a request that was cancelled.
        super.onDetach();
        App.getInstance().cancelPendingRequests("TAG_GET_LIST_PLAYLIST");
        refreshing = false;
        endLoad();
        reloadIfNeeded();
        showContent();
        if (adapter != null) adapter.resetLoadMore();
    }

    /**
     * Because the event is sticky, one posted before registration is still delivered when onStart
     * registers this fragment.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onEvent(MyPlaylistEvent playlistEvent) {
        BzLog.logWarningTagged(tag, "onEvent: " + playlistEvent);
        if (playlistEvent == null) return;
        // Only update events cause a reload. Every non-null event is then removed, so it is not
        // delivered again at the next registration.
        if (playlistEvent.isUpdatePlaylist()) {
            needReload = true;
            loadIfIdle(false);
        }
        EventBusHelper.removeStickyEvent(playlistEvent);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Loads with a progress view only while the list is empty. Later resumes with items
        // already shown do not reload.
        if (getItems().size() == 0) {
            loadIfIdle(true);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        EventBusHelper.getEventBus().register(this);
    }

    @Override
    public void onStop() {
        EventBusHelper.getEventBus().unregister(this);
        super.onStop();
    }

    @Override
    public void onRefresh() {
        // Reloads without the full-screen progress view.
        needReload = true;
        loadIfIdle(false);
    }

    private void loadIfIdle(boolean showProgress) {
        // Skips the call while a load is in progress. onPlaylistsLoaded and onDetach clear the
        // flag.
        if (refreshing) return;
        if (showProgress) showLoading();
        refreshing = true;
        loadPlaylists();
    }

    private void loadPlaylists() {
        if (activity == null) return;
        // The request is for the user shown: the one from the arguments, else the logged-in one.
        // The id is 0 when there is none.
        long userId = userInfo != null ? userInfo.getId() : 0;
        KeengApi api = new KeengApi(activity);
        api.getPlaylists(userId, new com.android.volley.Response.Listener<PlaylistResponse2>() {
            @Override
            public void onResponse(PlaylistResponse2 response) {
                // The response is turned into the model list with the activity's context before it
                // is handed over.
                onPlaylistsLoaded(response.getPlaylists(activity));
            }
        }, new com.android.volley.Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                BzLog.logResponseError(tag, error);
                // Retry a limited number of times before giving up
                if (pageNumber < 2) {
                    pageNumber++;
                    loadPlaylists();
                } else {
                    onPlaylistsLoaded(null);
                }
            }
        });
    }


    protected void onPlaylistsLoaded(ArrayList<PlayListModel> response) {
        // Resets the retry counter and the busy flag for every outcome, so the next load can
        // start.
        pageNumber = 0;
        refreshing = false;
        try {
            // A null list means every attempt failed. The current items stay and only the loading
            // state ends.
            if (response == null) {
                if (needReload) {
                    needReload = false;
                }

                adapter.resetLoadMore();
                endLoad();
                showContent();
                return;
            }

            // When there was nothing before and nothing came back, the loading just ends. In both
            // branches reloadIfNeeded runs before the append below.
            if (getItems().size() == 0 && response.size() == 0) {
                reloadIfNeeded();
                endLoad();
                showContent();
                return;
            } else {
                reloadIfNeeded();
                endLoad();
                showContent();
            }

            // Appends, saves the cache, and then refreshes the adapter, in that order.
            appendItems(response);
            savePlaylistsToCache();
            adapter.resetLoadMore();
            adapter.notifyDataSetChanged();

        } catch (Exception e) {
            ExceptionUtils.logException(tag, e);
        }
    }

    private void savePlaylistsToCache() {
        // Saves the entire current list, not only the new items, so the cache always mirrors the
        // list on screen.
        String jsonString = new Gson().toJson(getItems());
        PrefsManager prefsManager = new PrefsManager(getContext());
        prefsManager.putString("KEY_PLAYLIST", jsonString);
    }

    private void showCreateDialog() {
        inputDialog = new CreatePlaylistDialog(activity, false) {
            @Override
            public void onCancel() {
                dismiss();
            }

            @Override
            public void onConfirm() {
                // A null name keeps the dialog open. Otherwise the request is sent and the dialog
                // is closed right away.
                String name = readName();
                if (name != null) {
                    createPlaylist(name);
                    dismiss();
                }
            }
        };
        inputDialog.setTitleText(getString(R.string.playlist_online));
        inputDialog.show();
    }

    private void showRenameDialog(PlayListModel playlist){
        inputDialog = new CreatePlaylistDialog(activity, false) {
            @Override
            public void onCancel() {
                dismiss();
            }

            @Override
            public void onConfirm() {
                String name = readName();
                if (name != null) {
                    renamePlaylist(playlist, name);
                    dismiss();
                }
            }
        };
        // Fills the dialog with the playlist's current values before it is shown.
        inputDialog.bindPlaylist(playlist);
        inputDialog.setTitleText(getString(R.string.update_playlist));
        inputDialog.show();
    }

    private void createPlaylist(final String name) {

        KeengApi keengApi = new KeengApi(this.activity);
        int type = 1;
        keengApi.createPlaylist(name, type, new com.android.volley.Response.Listener<RestCommandResult>() {
            @Override
            public void onResponse(RestCommandResult response) {
                addCreatedPlaylist(response, name);
            }
        }, new com.android.volley.Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // A network error goes through the same path as a null response and shows the
                // failure toast.
                addCreatedPlaylist(null, name);
            }
        });
    }

    private void renamePlaylist(PlayListModel playlist, final String name) {

        inputDialog.setProgressVisible(true);

        KeengApi keengApi = new KeengApi(this.activity);
        keengApi.renamePlaylist(playlist.id, name, new com.android.volley.Response.Listener<RestCommandResult>() {
            @Override
            public void onResponse(RestCommandResult response) {
                if (response != null) {
                    // Success is a non-empty data string. Otherwise the server's error is shown if
                    // there is one, or else a generic failure toast.
                    String data = response.getDataOrLogout(MyPlaylistFragment.this.activity);
                    if (TextUtils.isEmpty(data)) {
                        if (response.getError() != null) {
                            response.showErrorMessage(MyPlaylistFragment.this.activity);
                        } else {
                            ToastUtils.showToast(activity, activity.getString(R.string.update_playlist) + " " + activity.getString(R.string._failed));
                        }
                    } else {
                        // The name is changed on the object that is already in the list, so the
                        // cached list picks up the new name.
                        int index = getItems().indexOf(playlist);
                        playlist.name = name;
                        savePlaylistsToCache();
                        adapter.notifyItemChanged(index);
                        ToastUtils.showToast(activity, activity.getString(R.string.update_playlist) + " " + activity.getString(R.string._succeed));
                    }
                } else {
                    ToastUtils.showToast(activity, activity.getString(R.string.update_playlist) + " " + activity.getString(R.string._failed));
                }
            }
        }, new com.android.volley.Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                BzLog.logResponseError(tag, error);
                ToastUtils.showToast(activity, activity.getString(R.string.update_playlist) + " " + activity.getString(R.string._failed));
            }
        });
    }

    private void addCreatedPlaylist(RestCommandResult response, final String name) {
        if (response != null) {
            String data = response.getDataOrLogout(activity);
            if (TextUtils.isEmpty(data)) {
                if (response.getError() != null) {
                    response.showErrorMessage(activity);
                } else {
                    ToastUtils.showToast(getContext(), getContext().getString(R.string.create_playlist) + " " + getContext().getString(R.string._failed));
                }
            } else {
                PlayListModel playlist = new PlayListModel();
                // If the returned data does not parse as a number, the failure is only logged and
                // the playlist keeps its default id.
                try {
                    playlist.id = Integer.parseInt(response.getData());
                } catch (Exception e) {
                    ExceptionUtils.logException(tag, e);
                }
                playlist.name = name;
                playlist.setUser(LoginObject.getMyInfo(activity));
                playlist.type = 20;

                // The new playlist is placed at the top and the list is scrolled there. Other
                // listeners are told through the event bus.
                getItems().add(0, playlist);
                savePlaylistsToCache();
                this.adapter.notifyItemInserted(0);
                scrollToPosition(0);
                ToastUtils.showToast(getContext(), getContext().getString(R.string.create_playlist) + " " + getContext().getString(R.string._succeed));
                EventBusHelper.notifyPlaylistUpdated();
            }
        } else {
            ToastUtils.showToast(getContext(), getContext().getString(R.string.create_playlist) + " " + getContext().getString(R.string._failed));
        }
        // The input dialog is dismissed on every path, success or failure.
        inputDialog.dismiss();
    }

    public void showPlaylistMenu(boolean canEditName, PlayListModel playlist) {

        if (playlist == null) return;
        // Stored in the field so that onCategorySelected can close it.
        bottomSheetDialog = new CustomBottomSheetDialog(activity);

        View view = getLayoutInflater().inflate(R.layout.layout_bottom_sheet_playlist, null);
        TextView tvTitle, tvDesc;
        tvTitle = view.findViewById(R.id.tv_title);
        tvDesc = view.findViewById(R.id.tv_description);
        ImageView tl, tr, bl, br;
        tl = view.findViewById(R.id.iv_top_left);
        tr = view.findViewById(R.id.iv_top_right);
        bl = view.findViewById(R.id.iv_bottom_left);
        br = view.findViewById(R.id.iv_bottom_right);
        View rl = view.findViewById(R.id.right_layout);
        // Fills the four corner images and the right-hand layout with the playlist's artwork.
        PlaylistAvatarUtils.bindPlaylistAvatars(activity, playlist, tl, bl, tr, br, rl, false);

        RecyclerView recyclerView = view.findViewById(R.id.recycler);
        tvTitle.setText(playlist.getName());

        String userName = playlist.getNameUser();
        // The description is hidden when the playlist has no user name.
        if (TextUtils.isEmpty(userName)) {
            tvDesc.setVisibility(View.GONE);
        } else {
            tvDesc.setVisibility(View.VISIBLE);
            tvDesc.setText(getString(R.string.create_by, userName));
        }


        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new CustomLinearLayoutManager(this.activity));
        // This fragment is passed as the listener, so a tapped entry comes back to
        // onCategorySelected. canEditName decides which edit entries are built.
        recyclerView.setAdapter(new CategoryAdapter(activity, CategoryMenus.getPlaylistEditCategories(playlist, canEditName, true), tag, this));

        bottomSheetDialog.setContentView(view);
        bottomSheetDialog.show();
    }

    public void confirmDelete(PlayListModel playlist) {
        if (playlist == null || activity == null) return;
        new ConfirmNoticeDialog(activity) {
            @Override
            public String getContent() {
                return MyPlaylistFragment.this.getString(R.string.delete_playlist);
            }

            @Override
            public void onNoClicked() {
                dismiss();
            }

            @Override
            public void onYesClicked() {
                // Sends the delete request and closes the dialog without waiting for the reply.
                deletePlaylist(playlist);
                dismiss();
            }
        }.show();
    }

    protected void deletePlaylist(final PlayListModel playlist) {
        KeengApi keengApi = new KeengApi(this.activity);
        keengApi.removePlaylist(playlist.id, new com.android.volley.Response.Listener<RestCommandResult>() {
            @Override
            public void onResponse(RestCommandResult response) {
                // Success is a non-empty data string, and that string is shown as the toast.
                if (!TextUtils.isEmpty(response.getDataOrLogout(activity))) {
                    ToastUtils.showToast(getContext(), response.getData());
                    int index = getItems().indexOf(playlist);
                    // A playlist no longer in the list gives index -1 and is skipped.
                    if (index >= 0 && index < getItems().size()) {
                        getItems().remove(index);
                        savePlaylistsToCache();
                        adapter.notifyDataSetChanged();
                        EventBusHelper.notifyPlaylistUpdated();
                        // Deleting the last playlist closes this screen.
                        if (getItems().isEmpty()) {
                            activity.onBackPressed();
                        }
                    }
                } else {
                    if (response.getError() != null) {
                        response.showErrorMessage(activity);
                    } else {
                        ToastUtils.showToast(getContext(), getContext().getString(R.string.delete_playlist) + " " + getContext().getString(R.string._failed));
                    }
                }
            }
        }, new com.android.volley.Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Any transport failure shows only the network error, and the list is left as it
                // was.
                ToastUtils.showToast(getContext(), R.string.error_network);
            }
        });
    }
}
