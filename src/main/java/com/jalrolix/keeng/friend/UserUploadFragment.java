/*
 * A paged list of one user's uploaded media, with play, delete and edit actions. onActivityCreated
 * reads the user and list type from the arguments, builds AllModelAdapter2 over getItems() and
 * refreshes if the list is empty. refresh waits 200 ms, then requestUploads asks
 * UserApi.getSongUpload for page nextPage, and onDataLoaded shows an error, an empty result or
 * appended items and advances nextPage. onItemFollow stores selectedModel, which the primary
 * (delete) and secondary (edit) actions read later; delete results come back through dataCallback
 * or errorCallback into onDeleteResult.
 */
package com.jalrolix.keeng.friend;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.costum.android.widget.ListViewLoadmore;
import com.jalrolix.keeng.App;
import com.jalrolix.keeng.activity.MainActivity;
import com.jalrolix.keeng.activity.personal.UploadChannelActivity;
import com.jalrolix.keeng.adapter.AllModelAdapter2;
import com.jalrolix.keeng.dialog.ConfirmNoticeDialog;
import com.jalrolix.keeng.fragment.FeedListFragment;
import com.jalrolix.keeng.model.AllModel;
import com.jalrolix.keeng.model.CheckDataModel;
import com.jalrolix.keeng.model.PlayingList;
import com.jalrolix.keeng.model.UserInfo;
import com.jalrolix.keeng.model.personal.UploadModel;
import com.jalrolix.keeng.api.KeengApiClient;
import com.jalrolix.keeng.api.ModelErrorListener;
import com.jalrolix.keeng.api.ResponseListener;
import com.jalrolix.keeng.api.UserApi;
import com.jalrolix.keeng.network.response.AllModelResponse;
import com.jalrolix.keeng.network.response.RestCheckData;
import com.jalrolix.keeng.util.ToastUtils;
import com.vttm.keeng.R;

import com.android.volley.VolleyError;

import java.util.List;

public class UserUploadFragment extends FeedListFragment<AllModel>
        implements ListViewLoadmore.OnLoadMoreListener {
    /**
     * Set only in onAttach, and only when the host is MainActivity; playback, deletion, editing
     * and requests all go through it.
     */
    MainActivity mainActivity;
    AllModelAdapter2 uploadAdapter;
    AllModel selectedModel;
    /**
     * Defaults to 1, is replaced by the "type" argument and is sent as the list type with each
     * page request.
     */
    int listType = 1;
    private UserInfo userInfo;
    /**
     * A response carrying an error shows its message and stops there. Otherwise its data goes to
     * onDeleteResult, and a missing response passes null, which onDeleteResult ignores.
     */
    com.android.volley.Response.Listener<RestCheckData> dataCallback = new com.android.volley.Response.Listener<RestCheckData>() {
        @Override
        public void onResponse(RestCheckData response) {
            if (response != null) {
                if (response.getError() != null) {
                    response.showErrorMessage(getContext());
                } else {
                    onDeleteResult(response.getDataOrLogout(getContext()));
                }
            } else {
                onDeleteResult(null);
            }

        }
    };
    com.android.volley.Response.ErrorListener errorCallback = new com.android.volley.Response.ErrorListener() {
        @Override
        public void onErrorResponse(VolleyError error) {
            app.util.BzLog.logResponseError(tag, error);
            onDeleteResult(null);
        }
    };

    @Override
    public String getScreenName() {
        return "ChildUserUploadFragment";
    }

    public static UserUploadFragment newInstance(UserInfo userInfo, int type) {

        Bundle args = new Bundle();
        UserUploadFragment fragment = new UserUploadFragment();
        args.putSerializable("DATA", userInfo);
        args.putInt("type", type);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * After confirmation, asks KeengApiClient.deleteUpload to delete selectedModel. The dialog
     * text names the item as a song when its type is 415 and as a video otherwise. selectedModel
     * must already be set by onItemFollow.
     */
    @Override
    protected void onPrimaryAction() {
        new ConfirmNoticeDialog(mainActivity) {
            @Override
            public void onNoClicked() {
                dismiss();
            }

            @Override
            public void onYesClicked() {
                KeengApiClient apiClient = new KeengApiClient(mainActivity);
                apiClient.deleteUpload(selectedModel.id, 0, selectedModel.type,
                        dataCallback, errorCallback);
                dismiss();
            }

            @Override
            public String getContent() {
                return getString(R.string.notify_delete_media,
                        getString(selectedModel.type == 415
                                ? R.string.song
                                : R.string.video),
                        selectedModel.getName());
            }
        }.show();
    }

    /**
     * Copies the id, name, singer, type and getImage310 image of selectedModel into an
     * UploadModel, then opens UploadChannelActivity for a result through the host activity.
     */
    @Override
    protected void onSecondaryAction() {
        UploadModel uploadModel = new UploadModel();
        uploadModel.setId(selectedModel.getId());
        uploadModel.setMediaName(selectedModel.getName());
        uploadModel.setSingerName(selectedModel.getSinger());
        uploadModel.setType(selectedModel.getType());
        uploadModel.setPathImage(selectedModel.getImage310());
        Intent intent = new Intent(mainActivity, UploadChannelActivity.class);
        intent.putExtra("DATA", uploadModel);
        mainActivity.startActivityForResult(intent, 0);
    }

    /**
     * Loads the next page only when no request is in flight, no reload is pending and more pages
     * are known to exist.
     */
    @Override
    public void onLoadMore() {
        if (!refreshing && !needReload && hasMoreData) {
            beginLoad();
            refresh(false);
        }
    }

    /**
     * Code 1 removes selectedModel from the items and the adapter and shows a success toast; code
     * 0 shows a failure toast; a null result or any other code does nothing. The toast joins the
     * delete string, the lower-cased song or video word and the result string with spaces.
     */
    void onDeleteResult(CheckDataModel result) {
        if (result == null) {
            return;
        }
        switch (result.getCode()) {
            case 1: {
                int index = getItems().indexOf(selectedModel);
                if (index >= 0) {
                    getItems().remove(index);
                    uploadAdapter.notifyItemRemoved(index);
                }
                ToastUtils.showToast(mainActivity, mainActivity.getString(R.string.delete) +
                        " " +
                        ((selectedModel.type == 415 ?
                                getString(R.string.song) : getString(R.string.video)).toLowerCase()
                                + " " + mainActivity.getString(R.string._succeed)));
                break;
            }
            case 0: {
                ToastUtils.showToast(mainActivity,
                        mainActivity.getString(R.string.delete) +
                                " " +
                                ((selectedModel.type == 415 ?
                                        getString(R.string.song) : getString(R.string.video)).toLowerCase()
                                        + " " + mainActivity.getString(R.string._failed)));
                break;
            }
        }
    }

    /**
     * Type 415 plays the whole loaded list as a PlayingList with source 21, starting at the tapped
     * position; type 416 opens the item as a video; other types do nothing.
     */
    @Override
    public void onItemPlay(View view, int position) {
        if (mainActivity == null || uploadAdapter == null)
            return;
        AllModel item = uploadAdapter.getItemAt(position);
        if (item == null) {
            return;
        }
        int type = item.getType();
        switch (type) {
            case 415:
                PlayingList playingList = new PlayingList(item, getItems());
                playingList.setSource(21);
                mainActivity.playList(playingList, position);

                break;
            case 416:
                mainActivity.openVideo(item);
                break;
        }
    }

    /**
     * refreshing is cleared first so refresh can run again. Null data means the request failed: a
     * pending reload is dropped and a retry view calls refresh(true). When there are no items and
     * the page is empty, the empty result is shown. Otherwise the page is appended and nextPage
     * advances, for example from 1 to 2 after the first page.
     */
    protected void onDataLoaded(List<AllModel> data) {
        try {
            refreshing = false;
            uploadAdapter.resetLoadMore();
            updateHasMoreBySize(data);
            if (data == null) {// loi mang, khong load duoc
                if (needReload)
                    needReload = false;
                endLoad();
                uploadAdapter.resetLoadMore();
                showLoadError(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        refresh(true);
                    }
                });
            } else if (getItems().size() == 0 && data.size() == 0) {// dang
                // empty ->
                // load lan
                // dau bi
                // empty
                reloadIfNeeded();
                endLoad();
                showLoadResult();
            } else {
                reloadIfNeeded();
                endLoad();
                showContent();
                appendItems(data);
                uploadAdapter.notifyDataSetChanged();
                nextPage++;
            }
        } catch (Exception e) {
            app.util.BzLog.logException(tag, e);
        }

    }


    /**
     * Only 415 and 416 items open the category menu, and the tapped item becomes selectedModel for
     * the primary and secondary actions.
     */
    @Override
    public void onItemFollow(View view, int position) {
        if (mainActivity == null || uploadAdapter == null)
            return;
        AllModel item = uploadAdapter.getItemAt(position);
        if (item == null) {
            return;
        }
        int type = item.getType();
        switch (type) {
            case 416:
            case 415:
                selectedModel = item;
                showCategoryForMedia(item);
                break;
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (getArguments() != null) {
            listType = getArguments().getInt("type");
            userInfo = (UserInfo) getArguments().getSerializable("DATA");
        }

        uploadAdapter = new AllModelAdapter2(getContext(), getItems(), tag);

        setupLinearAdapter(uploadAdapter);
        uploadAdapter.attachLoadMore(recyclerView, this);

        // Loads only when the list is empty. clearItems runs only in onDestroy, so items kept from
        // an earlier view are shown again without a new request.
        if (getItems().isEmpty()) {
            refresh(true);
        }

    }

    /**
     * Result code 57 reloads from page 1 with the loading view shown.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == 57) {
            needReload = true;
            nextPage = 1;
            refresh(true);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof MainActivity) {
            this.mainActivity = (MainActivity) context;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return super.onCreateView(inflater, container, savedInstanceState);
    }


    @Override
    public void onDestroy() {
        clearItems();
        super.onDestroy();
    }

    /**
     * Cancels queued requests tagged "TAG_GET_SONG_UPLOAD" and resets the loading state, so no
     * spinner or in-flight flag is left behind after detaching.
     */
    @Override
    public void onDetach() {
        super.onDetach();
        App.getRequestQueue().cancelAll((Object) "TAG_GET_SONG_UPLOAD");
        refreshing = false;
        endLoad();
        reloadIfNeeded();
        showContent();
        if (uploadAdapter != null)
            uploadAdapter.resetLoadMore();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Restarts from page 1 with needReload set, so reloadIfNeeded in onDataLoaded runs before the
     * new page is appended; no loading view is shown.
     */
    @Override
    public void onRefresh() {
        needReload = true;
        nextPage = 1;
        refresh(false);
    }

    /**
     * The refreshing flag blocks a second request until onDataLoaded clears it. The request is
     * posted 200 ms later on a Handler bound to the calling thread's looper.
     */
    private void refresh(boolean isShowLoading) {
        if (!refreshing) {
            if (isShowLoading)
                showLoading();
            refreshing = true;
            Handler handler = new Handler();
            handler.postDelayed(new Runnable() {

                @Override
                public void run() {
                    requestUploads();
                }
            }, 200);
        }
    }

    /**
     * Does nothing without a MainActivity host or a user. A success passes getAllModels to
     * onDataLoaded, and any error passes null, which leads to the error view.
     */
    private void requestUploads() {
        if (mainActivity != null && userInfo != null) {
            UserApi api = new UserApi(mainActivity);
            api.getSongUpload(userInfo.getId(), listType, nextPage,
                    pageSize,
                    new ResponseListener<AllModelResponse>() {
                        @Override
                        public void onResponse(AllModelResponse response) {
                            onDataLoaded(response.getAllModels(getContext()));
                        }
                    }, new ModelErrorListener() {

                        @Override
                        public void onErrorResponse(VolleyError error) {
                            app.util.BzLog.logResponseError(tag, error);
                            onDataLoaded(null);
                        }
                    });
        }
    }

}
