/*
 * Shows locally stored videos in a flat list with search, play, detail and upload actions.
 * onActivityCreated starts the background load. onGroupsLoaded then builds a MediaAdapter over the
 * inherited items list and a shared thumbnail cache, and starts ThumbnailTask, which makes missing
 * thumbnails off the main thread and refreshes the list as it goes. filterVideos swaps a filtered
 * list of items into the adapter. An OfflineEvent of type 3, received only while the fragment is
 * started, removes a video from storage, from items and from disk.
 */
package com.jalrolix.keeng.friend;

import android.graphics.Bitmap;
import android.media.ThumbnailUtils;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.Toolbar;

import com.costum.android.widget.ListViewLoadmore;
import com.jalrolix.keeng.adapter.list.MediaAdapter;
import com.jalrolix.keeng.callback.ModelActionListener;
import com.jalrolix.keeng.callback.ModelSelectListener;
import com.jalrolix.keeng.control.LoadingView;
import com.jalrolix.keeng.data.config.LocalMediaDao;
import com.jalrolix.keeng.event.OfflineEvent;
import com.jalrolix.keeng.helper.EventBusHelper;
import com.jalrolix.keeng.helper.TextNormalizer;
import com.jalrolix.keeng.model.AllModel;
import com.jalrolix.keeng.model.GroupModel;
import com.jalrolix.keeng.util.Utilities;
import com.vttm.keeng.R;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import app.util.ExceptionUtils;

public class VideoListFragment extends OfflineMediaFragment implements ModelSelectListener, ModelActionListener {
    private ListViewLoadmore listView;
    private MediaAdapter adapter;
    /**
     * Thumbnails keyed by localUrl. The map is synchronized because ThumbnailTask writes it on a
     * worker thread while the adapter reads it on the main thread. It is created once and kept
     * across reloads, so thumbnails already made are reused.
     */
    private Map<String, Bitmap> thumbnailCache;
    private LoadingView loadingView;
    private boolean uploadMode = false;

    public VideoListFragment() {
    }

    public static VideoListFragment newInstance(boolean uploadMode) {
        VideoListFragment fragment = new VideoListFragment();
        fragment.uploadMode = uploadMode;
        return fragment;
    }

    @Override
    public int getLayoutId() {
        return R.layout.listview_loadmore_none_divider;
    }

    @Override
    protected void onGroupsLoaded(ArrayList<GroupModel> groups) {
        if (thumbnailCache == null) {
            thumbnailCache = Collections.synchronizedMap(new HashMap<String, Bitmap>());
        }
        // Created if still null so the adapter, the filter and the thumbnail task always have a
        // list to work on.
        if (items == null) {
            items = new ArrayList<>();
        }

        for (int i = 0; i < groups.size(); i++) {
            groups.get(i).setShowHeader(false);
        }
        adapter = new MediaAdapter(mainActivity, items, thumbnailCache, this);
        adapter.setUploadMode(uploadMode);
        adapter.setUploadListener(this);
        listView.setAdapter(adapter);
        listView.loadMoreComplete();
        // execute() runs on AsyncTask's serial executor; the task copies items when it is created
        // here.
        new ThumbnailTask().execute();
        // The empty state follows the number of loaded groups, not the size of items.
        if (groups.size() == 0) {
            loadingView.showEmpty();
        } else {
            loadingView.hide();
        }
    }

    @Override
    public void onModelClick(View view, AllModel allModel) {
        if (allModel != null) {
            mainActivity.onAllModelPosition(allModel, 3);
        }
    }

    @Override
    public void onModelAction(AllModel allModel) {
        if (mainActivity == null) {
            return;
        }
        Utilities.hideKeyboard(null, mainActivity, tag);
        // The model is marked with source 1 before the activity opens the player.
        allModel.setSource(1);
        mainActivity.openVideo(allModel);
    }

    @Override
    public void onModelSelected(AllModel allModel) {
        if (mainActivity != null) {
            mainActivity.uploadMedia(allModel, "video", 3);
        }
    }

    /**
     * Matches the same way as the song search: the normalized, lower-cased keyword must be a
     * substring of the normalized, lower-cased name. An empty keyword restores the full items
     * list. The keyword is not kept, so a later deletion refreshes the adapter without reapplying
     * it.
     */
    public void filterVideos(String keyword) {
        loadingView.show();
        if (TextUtils.isEmpty(keyword)) {
            loadingView.hide();
            adapter.setModels(items);
            adapter.notifyDataSetChanged();
            return;
        }
        ArrayList<AllModel> newList = new ArrayList<>();
        newList.clear();
        for (int i = 0; i < items.size(); i++) {
            AllModel allModel = items.get(i);
            String key = TextNormalizer.normalize(keyword);
            key = key.toLowerCase();
            if (TextNormalizer.normalize(allModel.getName()).toLowerCase().contains(key)) {
                newList.add(allModel);
            }
        }
        adapter.setModels(newList);
        adapter.notifyDataSetChanged();
        if (newList.size() == 0) {
            loadingView.showMessage(getString(R.string.search_not_found));
        } else {
            loadingView.hide();
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (uploadMode) {
            setToolbarPrimary(mainActivity.getString(R.string.upload_video));
        }
        loadTask = new LoadCountDataTask(this, 5);
        loadTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        loadingView.show();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        listView = (ListViewLoadmore) view.findViewById(R.id.listview);
        toolbar = (Toolbar) view.findViewById(R.id.toolbar);
        loadingView = (LoadingView) view.findViewById(R.id.loadingView);

        return view;
    }

    private class ThumbnailTask extends AsyncTask<Void, Integer, Boolean> {
        /**
         * A snapshot of items taken on the main thread, so later changes to items do not affect
         * the worker loop.
         */
        private final ArrayList<AllModel> models = new ArrayList<>(items);

        @Override
        protected Boolean doInBackground(Void... params) {
            for (int i = 0; i < models.size(); i++) {
                AllModel model = models.get(i);
                Bitmap bitmap = null;
                // Videos already in the cache are skipped. OutOfMemoryError is caught on its own
                // because it is an Error, not an Exception. A null result adds no entry, so a
                // later task tries that video again.
                if (thumbnailCache.get(model.localUrl) == null) {
                    try {
                        bitmap = ThumbnailUtils.createVideoThumbnail(model.localUrl, MediaStore.Images.Thumbnails.MINI_KIND);
                    } catch (OutOfMemoryError e) {
                        ExceptionUtils.logException(tag, e);
                    } catch (Exception e) {
                        ExceptionUtils.logException(tag, e);
                    }
                    if (bitmap != null) {
                        thumbnailCache.put(model.localUrl, bitmap);
                    }
                    // Progress is published only for items that were processed, with the item's
                    // index in the task's copy of items.
                    publishProgress(i);
                }
            }
            return true;
        }

        @Override
        protected void onPostExecute(Boolean result) {
            super.onPostExecute(result);
            adapter.notifyDataSetChanged();
        }

        @Override
        protected void onProgressUpdate(Integer... values) {
            super.onProgressUpdate(values);
            // values[0] is the item index, so the list redraws at indexes 0, 5, 10 and so on to
            // limit refreshes. Cached items publish no index, so some of these redraws may not
            // happen, and onPostExecute makes the final refresh.
            if (values[0] % 5 == 0) {
                adapter.notifyDataSetChanged();
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(OfflineEvent event) {
        if (event != null) {
            // Only type 3 events apply here. The video is removed from LocalMediaDao by local id,
            // and from items when a model with its id is found. The adapter is then refreshed and
            // the file at localUrl is deleted, with any error logged.
            if (event.getType() == 3) {
                LocalMediaDao.getInstance().removeItemById(event.getAllModel().getLocalId());
                for (int i = 0; i < items.size(); i++) {
                    AllModel model = items.get(i);
                    if (model.getId() == event.getAllModel().getId()) {
                        items.remove(event.getAllModel());
                    }
                }
                adapter.notifyDataSetChanged();
                try {
                    String local = event.getAllModel().localUrl;
                    File file = new File(local);
                    file.delete();
                } catch (Exception e) {
                    ExceptionUtils.logException(tag, e);
                }
            }
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Registered only between onStart and onStop, so events posted while the fragment is
        // stopped are not delivered to it.
        EventBusHelper.getEventBus().register(this);
    }

    @Override
    public void onStop() {
        EventBusHelper.getEventBus().unregister(this);
        super.onStop();
    }
}
