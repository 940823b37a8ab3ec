/*
 * Walks external storage from its root, turning .mp3, .flac and .mp4 files and their metadata into
 * LocalMediaInfo items, then replaces the stored local media table with the result. The listener,
 * set before execute, hears onStart, then a running count of scanned entries, then the final list.
 * scanDirectory and scanFile recurse depth-first and append to the shared mediaList field, which
 * loadMediaFiles returns. Because an AsyncTask runs only once, the list starts empty for each
 * scan.
 */
package com.jalrolix.keeng.task;

import android.media.MediaMetadataRetriever;
import android.os.AsyncTask;
import android.os.Environment;
import android.text.TextUtils;

import com.jalrolix.keeng.callback.ListLoadCallback;
import com.jalrolix.keeng.data.config.LocalMediaDao;
import com.jalrolix.keeng.model.LocalMediaInfo;

import java.io.File;
import java.util.ArrayList;

import app.util.BzLog;
import app.util.DateTimeUtils;
import app.util.ExceptionUtils;

public class LoadLocalMediaTask extends AsyncTask<Void, Integer, ArrayList<LocalMediaInfo>> {
    private static final String TAG = LoadLocalMediaTask.class.getSimpleName();
    private final String rootPath = Environment.getExternalStorageDirectory().getPath() + "/";
    private String audioExtension = ".mp3";
    private String videoExtension = ".mp4";
    private String flacExtension = ".flac";
    private ListLoadCallback<LocalMediaInfo> listener;
    /**
     * Counts every entry passed to scanFile, media or not and including ones that failed, so it
     * measures scan progress rather than matches.
     */
    private int scannedCount = 0;
    private ArrayList<LocalMediaInfo> mediaList = new ArrayList<>();

    @Override
    protected void onPreExecute() {
        if (listener != null) {
            listener.onStart();
        }
    }

    private ArrayList<LocalMediaInfo> loadMediaFiles() {
        BzLog.logTagged(TAG, "loadMediaFile: " + rootPath);
        long beginTime = DateTimeUtils.getElapsedRealtime();
        File mRootFolder = new File(rootPath);
        File[] files = mRootFolder.listFiles();
        if (files != null && files.length > 0) {
            for (File f : files) {
                // Non-hidden directories are descended into. Everything else, hidden directories
                // included, goes to scanFile, which counts it and keeps it only if the name test
                // passes.
                if (f.isDirectory() && !f.isHidden()) {
                    scanDirectory(f);
                } else {
                    scanFile(f);
                }
            }
        }


        BzLog.logTagged(TAG, "loadMediaFile take: " + (DateTimeUtils.getElapsedRealtime() - beginTime));
        return mediaList;
    }

    private void scanFile(File file) {
        try {
            String fileName = file.getName();
            String filePath = file.getCanonicalPath();
            // The extension test is case-sensitive, so "SONG.MP3" is skipped, and empty files are
            // skipped too; skipped entries are still counted below.
            if (file.length() > 0 && !TextUtils.isEmpty(fileName) && (fileName.endsWith(audioExtension) || fileName.endsWith(flacExtension) || fileName.endsWith(videoExtension)) && !TextUtils.isEmpty(filePath)) {
                MediaMetadataRetriever metaRetriever = new MediaMetadataRetriever();
                try {
                // Reads from the canonical path while the item stores getPath(). A file the
                // retriever cannot open throws here and is logged by the outer catch, which leaves
                // it out of the list.
                metaRetriever.setDataSource(filePath);

                // the name ends with one of the extensions, so it has a '.'
                String name = file.getName().substring(0, file.getName().lastIndexOf('.'));
                String path = file.getPath();

                String artist = metaRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_ARTIST);
                String title = metaRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_TITLE);
                String durationMetadata = metaRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
                String hasVideo = metaRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_HAS_VIDEO);
                // Falls back to the file name without its extension: "Track 01.mp3" with no title
                // tag becomes "Track 01".
                String song = TextUtils.isEmpty(title) ? name : title;
                LocalMediaInfo item = new LocalMediaInfo();
                item.setName(song);
                item.setPath(path);
                item.setArtist(artist);
                item.setDurationFromMetadata(durationMetadata);
                item.setFolder(file.getParent());
                // The retriever returns a value for this key only when the file has a video track,
                // so any non-empty value marks the item as video.
                if (!TextUtils.isEmpty(hasVideo)) {
                    item.setVideo(true);
                }
                item.setFileSize(file.length());
                mediaList.add(item);
                } finally {
                    // Released in finally so the native retriever is freed even when setDataSource
                    // or extraction throws.
                    metaRetriever.release();
                }
            }
        } catch (RuntimeException e) {
            ExceptionUtils.logException(TAG, e);
        } catch (Exception e) {
            ExceptionUtils.logException(TAG, e);
        }
        scannedCount++;
        // One progress update per entry, delivered to onProgressUpdate on the UI thread.
        publishProgress(scannedCount);
    }

    private void scanDirectory(File directory) {
        if (directory != null) {
            File[] listFiles = directory.listFiles();
            if (listFiles != null && listFiles.length > 0) {
                for (File file : listFiles) {
                    if (file.isDirectory() && !file.isHidden()) {
                        scanDirectory(file);
                    } else {
                        scanFile(file);
                    }
                }
            }
        }
    }

    @Override
    protected ArrayList<LocalMediaInfo> doInBackground(Void... params) {
        // Reports a count of 0 before scanning starts, so the listener can show progress right
        // away.
        publishProgress(0);
        return loadMediaFiles();
    }

    public void setListener(ListLoadCallback listener) {
        this.listener = listener;
    }

    @Override
    protected void onPostExecute(ArrayList<LocalMediaInfo> results) {
        LocalMediaDao storage = LocalMediaDao.getInstance();
        // The table is wiped before inserting, so it holds only this scan's items; with no results
        // it ends empty.
        storage.deleteAll();
        if (results != null && !results.isEmpty()) {
            storage.insertAll(results);
        }
        if (listener != null) {
            listener.onLoaded(results);
        }
    }

    @Override
    protected void onProgressUpdate(Integer... values) {
        if (listener != null && values.length > 0) {
            listener.onCount(values[0]);
        }
    }

}
