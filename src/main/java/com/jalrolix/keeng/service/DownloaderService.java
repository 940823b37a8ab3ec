/*
 * A bound Android service that downloads songs, albums and videos one at a time through the system
 * DownloadManager. download checks for duplicates, builds one request per file, and appends each
 * item with its request to two parallel queues; it enqueues directly only when nothing is pending.
 * The completion receiver pops the head of both queues, shows a toast and records the item if it
 * succeeded, then enqueues the next request. onCreate must run before download so the
 * DownloadManager and receiver exist; clients reach the instance through LocalBinder.
 */
package com.jalrolix.keeng.service;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.DownloadManager;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.net.Uri;
import android.os.Binder;
import android.os.IBinder;
import android.text.TextUtils;

import app.util.BzLog;
import app.util.ExceptionUtils;
import app.util.FileUtils;
import com.jalrolix.keeng.App;
import com.jalrolix.keeng.AppConstants;
import com.jalrolix.keeng.api.UserApi;
import com.jalrolix.keeng.helper.PermissionHelper;
import com.jalrolix.keeng.helper.TextNormalizer;
import com.jalrolix.keeng.model.AllModel;
import com.jalrolix.keeng.util.ToastUtils;
import com.vttm.keeng.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

@SuppressLint("HandlerLeak")
public class DownloaderService extends Service {

    private final IBinder binder = new LocalBinder();

    DownloadManager downloadManager;
    long downloadId;
    /**
     * songQueue and requestQueue stay in step: each download branch adds an item and its request
     * together, and the receiver removes index 0 from both, so the head of each is the download in
     * progress.
     */
    List<AllModel> songQueue;
    List<DownloadManager.Request> requestQueue;

    /**
     * Builds a request allowed over Wi-Fi or mobile but not roaming, saving to filePath and
     * visible to the media scanner. A bad URL or path is logged and yields null, and every caller
     * checks for null before queuing.
     */
    private DownloadManager.Request createRequest(String url, String title, String description, String filePath){
        BzLog.w("DownloaderService", "createRequest:"
                + "\ndownloadUrl: " + url
                + "\nfilePath: " + filePath
                + "\ntitle: " + title
                + "\ndescription: " + description);
        DownloadManager.Request request = null;
        try {
            Uri uri = Uri.parse(url);
            Uri fileUri = Uri.fromFile(new File(filePath));

            request = new DownloadManager.Request(uri);
            request.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_WIFI | DownloadManager.Request.NETWORK_MOBILE);
            request.setAllowedOverRoaming(false);
            request.setTitle(title);
            request.setDescription(description);
            request.setDestinationUri(fileUri);
            request.setNotificationVisibility(1);
            request.allowScanningByMediaScanner();

        }catch (Exception ex){
            ExceptionUtils.logException("DownloaderService", ex);
        }

        return request;
    }

    /**
     * Reports the download to the server through UserApi, passing the fixed first argument "3"
     * with the type and id as strings.
     */
    private void logDownload(long mediaId, int mediaType){
        UserApi userApi = new UserApi(getApplicationContext());
        userApi.logActivity("3", "" + mediaType, "" + mediaId,  "");
    }

    /**
     * Returns true only if DownloadManager has a row for id with status successful. A missing
     * extra (id -1), a null cursor or an empty result all give false, and the cursor is closed in
     * every case.
     */
    private boolean isDownloadSuccessful(long id){
        if (downloadManager == null || id < 0) {
            return false;
        }
        Cursor cursor = downloadManager.query(new DownloadManager.Query().setFilterById(id));
        if (cursor == null) {
            return false;
        }
        try {
            return cursor.moveToFirst() && cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_STATUS)) == DownloadManager.STATUS_SUCCESSFUL;
        } finally {
            cursor.close();
        }
    }

    /**
     * Each completion broadcast is taken as the end of the head item. The broadcast's download id
     * is read only to check whether the download succeeded.
     */
    BroadcastReceiver downloadReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                if (songQueue != null && !songQueue.isEmpty()) {
                    // The head is removed before the result is checked, so the queue moves on even
                    // when the download failed.
                    AllModel addedSong = songQueue.remove(0);
                    String downloadInfo = buildFileName(addedSong);
                    boolean succeeded = isDownloadSuccessful(intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1));

                    // Videos and single songs toast on every successful completion.
                    if (!succeeded) {
                        // failed or cancelled: nothing is shown or recorded
                    } else if (addedSong.getType() == 3) {

                        ToastUtils.showToast(getApplicationContext(), getApplicationContext().getString(R.string.download_success_mv, addedSong.getName()));
                    } else if (addedSong.getType() == 1) {
                        // Example: song 42 of album 7 gives "_7_2" + "_42_1_" = "_7_2_42_1_", so
                        // the record starts with the album's own key "_7_2_".
                        if (addedSong.getAlbumId() > 0) {
                            // songs of an album are recorded with the album's key in front
                            downloadInfo  = "_" + addedSong.getAlbumId() + "_2" + downloadInfo;
                            // download sets albumName only on an album's last song, so this toast
                            // appears once per album, when its last song finishes.
                            if(!TextUtils.isEmpty(addedSong.getAlbumName())) {
                                ToastUtils.showToast(getApplicationContext(), getApplicationContext().getString(R.string.download_success_album, addedSong.getAlbumName()));
                            }
                        } else {
                            ToastUtils.showToast(getApplicationContext(), getApplicationContext().getString(R.string.download_success_song, addedSong.getName()));
                        }

                    }

                    if (succeeded) {
                        FileUtils.appendDownloadInfo(downloadInfo);
                    }

                    // The new head is the download about to start. A single song or video is
                    // reported now because download reports it only when it enqueues it directly.
                    // Album songs are skipped because download reports the album once.
                    if (!songQueue.isEmpty()) {
                        AllModel song = songQueue.get(0);
                        if (song != null && song.getAlbumId() <= 0) {
                            logDownload(song.getId(), song.getType());
                        }
                    }
                }
            }catch (Exception ex){
                ExceptionUtils.logException("DownloaderService", ex);
            }

            // Kept in a separate try so the request queue still advances even if the block above
            // threw.
            try {
                if (requestQueue == null || requestQueue.isEmpty()) {
                    return;
                }
                // Drops the finished request; the next head, if any, is enqueued and its id kept
                // in downloadId.
                requestQueue.remove(0);
                //PERFORM NEXT DOWNLOAD
                if (!requestQueue.isEmpty() && downloadManager != null) {
                    App.onDownloadEnqueue();
                    downloadId = downloadManager.enqueue(requestQueue.get(0));
                }
            }catch (Exception ex){
                ExceptionUtils.logException("DownloaderService", ex);
            }
        }
    };

    /**
     * Matches only items still queued, by the same positive id or, for an album, by its id against
     * the queued songs' album ids. Ids of zero or below never match.
     */
    private boolean isDuplicate(AllModel newModel){
        if(songQueue == null || songQueue.isEmpty()){
            return false;
        }
        for(AllModel oldModel: songQueue){
            if(newModel.getId() > 0 && newModel.getId() == oldModel.getId()){
                return true;
            }
            // An album (type 2) also matches a queued song whose albumId equals its id, so an
            // album cannot be added again while any of its songs is pending.
            if(newModel.getType() == 2 && newModel.getId() > 0 && newModel.getId() == oldModel.getAlbumId()){
                return true;
            }
        }

        return false;
    }

    /**
     * Example: id 42 and type 1 give "_42_1_"; download checks this key against the download
     * record, and the receiver appends it on success.
     */
    private String buildFileName(AllModel model){
        return "_" + model.getId() + "_" + model.getType() + "_";
    }

    public DownloaderService() {
    }

    /**
     * Rejects null, denied storage permission, an item already queued and an item already recorded
     * as downloaded, each with its own toast for types 1 to 3. Otherwise it queues the item. Any
     * exception is logged and the add-success toast is skipped.
     */
    public void download(AllModel model) {
        if (model == null) {
            return;
        }

        if (PermissionHelper.isPermissionDenied(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            ToastUtils.showToast(this, R.string.storage_permission_denied_for_download);
            return;
        }

        int modelType = model.getType();
        String downloadInfo = buildFileName(model);

        if(isDuplicate(model)){
            if(modelType == 2){
                ToastUtils.showToast(getApplicationContext(), R.string.download_duplicate_album2);
            }else if(modelType == 3){
                ToastUtils.showToast(getApplicationContext(), R.string.download_duplicate_mv2);
            }else if(modelType == 1){
                ToastUtils.showToast(getApplicationContext(), R.string.download_duplicate_song2);
            }
            return;
        }

        if (FileUtils.isDownloadRecorded(downloadInfo)) {
            if(modelType == 2){
                ToastUtils.showToast(getApplicationContext(), R.string.download_duplicate_album);
            }else if(modelType == 3){
                ToastUtils.showToast(getApplicationContext(), R.string.download_duplicate_mv);
            }else if(modelType == 1){
                ToastUtils.showToast(getApplicationContext(), R.string.download_duplicate_song);
            }
            return;
        }
        try {
            // The queues are created lazily, so they stay null until the first download gets past
            // the checks above.
            if (songQueue == null) {
                songQueue = new ArrayList<AllModel>();
            }
            if (requestQueue == null) {
                requestQueue = new ArrayList<DownloadManager.Request>();
            }

            //download album
            if (modelType == 2) {
                List<AllModel> allSongInAlbum = model.getSongList();
                // A null song list throws and is caught below, which skips the toast; an empty
                // list queues nothing but still shows the success toast.
                if(!allSongInAlbum.isEmpty()){
                    String folderPath = AppConstants.StoragePaths.keengFolderPath + "/download/album/" + TextNormalizer.normalize(model.getName());
                    FileUtils.createDirectory(folderPath);
                    int size = allSongInAlbum.size();
                    for (int i = 0; i < size; i++) {
                        AllModel song = allSongInAlbum.get(i);
                        if(song != null) {
                            String filePath = folderPath + "/" + TextNormalizer.fileNameFor(song, song.getDownloadUrl());
                            DownloadManager.Request request = createRequest(song.getDownloadUrl(), getString(R.string.downloading_title_album, model.getName()), getString(R.string.downloading_title_song2, song.getName()), filePath);

                            if (request != null) {
                                // When nothing is pending, only the first song is enqueued,
                                // because this check runs before that song's request is added; the
                                // rest wait for the receiver.
                                if (requestQueue.isEmpty() && downloadManager != null) {
                                    App.onDownloadEnqueue();
                                    downloadManager.enqueue(request);
                                }

                                // The album id marks each song as part of the album for the
                                // receiver's record key and toast, and stops the receiver from
                                // reporting each song separately.
                                song.setAlbumId(model.getId());
                                if(i == size - 1) {
                                    song.setAlbumName(model.getName());
                                }else{
                                    song.setAlbumName("");
                                }
                                songQueue.add(song);
                                requestQueue.add(request);
                            }
                        }
                    }

                    // The album is reported once here, even when its first song waits behind
                    // earlier downloads.
                    logDownload(model.getId(), model.getType());
                }
            } else if (modelType == 1) {
                String downloadUrl = model.getDownloadUrl();

                // The lossless URL replaces the normal one only when lossless is requested and
                // that URL is non-empty.
                if (model.isDownloadLossless() && !TextUtils.isEmpty(model.getDownloadUrlLossless())) {
                    downloadUrl = model.getDownloadUrlLossless();
                }
                String folderPath = AppConstants.StoragePaths.keengFolderPath + "/download/song";
                String filePath = folderPath + "/" + TextNormalizer.fileNameFor(model, downloadUrl);
                DownloadManager.Request request = createRequest(downloadUrl, getString(R.string.downloading_title_song, model.getName()), "", filePath);

                if (request != null) {
                    if (requestQueue.isEmpty() && downloadManager != null) {
                        App.onDownloadEnqueue();
                        downloadManager.enqueue(request);
                        logDownload(model.getId(), model.getType());
                    }
                    // Clearing the album fields makes the receiver record this item under its own
                    // key, show the single-song toast and report it when it reaches the head.
                    model.setAlbumId(0);
                    model.setAlbumName("");
                    songQueue.add(model);
                    requestQueue.add(request);
                }

            } else if (modelType == 3) {
                String folderPath = AppConstants.StoragePaths.keengFolderPath + "/download/video";
                String filePath = folderPath + "/" + TextNormalizer.fileNameFor(model, model.getDownloadUrl());
                DownloadManager.Request request = createRequest(model.getDownloadUrl(), getString(R.string.downloading_title_mv, model.getName()), "", filePath);

                if (request != null) {
                    if (requestQueue.isEmpty() && downloadManager != null) {
                        App.onDownloadEnqueue();
                        downloadManager.enqueue(request);
                        logDownload(model.getId(), model.getType());
                    }
                    model.setAlbumId(0);
                    model.setAlbumName("");
                    songQueue.add(model);
                    requestQueue.add(request);
                }
            }

            // Also shown for types other than 1 to 3, which queue nothing.
            ToastUtils.showToast(getApplicationContext(), R.string.download_add_success);
        } catch (Exception ex) {
            ExceptionUtils.logException("DownloaderService", ex);
        }
    }

    @Override
    public IBinder onBind(Intent intent) {

        return binder;
    }

    @Override
    public void onCreate() {
        super.onCreate();

        downloadManager = (DownloadManager) getSystemService(Context.DOWNLOAD_SERVICE);
        // The receiver lives as long as the service and is removed in onDestroy; completions after
        // that are not handled, and the queues go with the instance.
        registerReceiver(downloadReceiver, new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE));
    }

    @Override
    public void onDestroy() {
        unregisterReceiver(downloadReceiver);
        super.onDestroy();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return super.onStartCommand(intent, flags, startId);
    }

    /**
     * Lets a client bound in the same process call download directly on this service.
     */
    public class LocalBinder extends Binder {
        public DownloaderService getService() {
            return DownloaderService.this;
        }
    }
}
