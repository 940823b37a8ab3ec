/*
 * Handles download-completion broadcasts by looking up the download's status in DownloadManager
 * and, when it succeeded, turning the downloaded file into a LocalMediaInfo row. onReceive queries
 * the download by id and resolves its URI to a filesystem path: directly for file URIs, or through
 * a content-resolver query for content URIs. buildMediaInfo then reads the file's media metadata,
 * and the result is inserted through the LocalMediaDao singleton. A failure at any stage is logged
 * and ends the work for that broadcast without throwing.
 */
package com.jalrolix.keeng.receiver;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.TextUtils;

import com.jalrolix.keeng.data.config.LocalMediaDao;
import com.jalrolix.keeng.model.LocalMediaInfo;

import app.util.BzLog;
import app.util.ExceptionUtils;

import java.io.File;

public class DownloadReceiver extends BroadcastReceiver {

    /**
     * Returns null for an empty path, an empty or missing file, or any exception. Otherwise it
     * returns a LocalMediaInfo filled from MediaMetadataRetriever tags plus the file's location
     * and size.
     */
    private LocalMediaInfo buildMediaInfo(String filePath) {
        LocalMediaInfo info = null;
        if (!TextUtils.isEmpty(filePath)) {
            try {
                File file = new File(filePath);
                String canonicalPath = file.getCanonicalPath();
                // File.length() is 0 for a missing file as well as an empty one, so both skip
                // metadata extraction and leave info null.
                if (file.length() > 0) {
                    MediaMetadataRetriever metaData = new MediaMetadataRetriever();
                    try {
                    metaData.setDataSource(canonicalPath);
                    // The default name drops the last four characters, e.g. "song.mp3" becomes
                    // "song". A name shorter than four characters throws here; the outer catch
                    // logs it and info stays null.
                    String title = file.getName().substring(0, file.getName().length() - 4);
                    String path = file.getPath();
                    String author = metaData.extractMetadata(MediaMetadataRetriever.METADATA_KEY_AUTHOR);
                    String artist = metaData.extractMetadata(MediaMetadataRetriever.METADATA_KEY_ARTIST);
                    String album = metaData.extractMetadata(MediaMetadataRetriever.METADATA_KEY_ALBUM);
                    String genre = metaData.extractMetadata(MediaMetadataRetriever.METADATA_KEY_GENRE);
                    String name = metaData.extractMetadata(MediaMetadataRetriever.METADATA_KEY_TITLE);
                    String duration = metaData.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
                    String hasVideo = metaData.extractMetadata(MediaMetadataRetriever.METADATA_KEY_HAS_VIDEO);
                    // An embedded title tag, when present, replaces the title derived from the
                    // file name.
                    if (!TextUtils.isEmpty(name)) {
                        title = name;
                    }
                    info = new LocalMediaInfo();
                    info.setName(title);
                    info.setPath(path);
                    info.setAuthor(author);
                    info.setArtist(artist);
                    info.setAlbum(album);
                    info.setGenre(genre);
                    info.setDurationFromMetadata(duration);
                    info.setFolder(file.getParent());
                    // Any non-empty has-video value marks the entry as video.
                    if (!TextUtils.isEmpty(hasVideo)) {
                        info.setVideo(true);
                    }
                    info.setFileSize(file.length());
                    } finally {
                        metaData.release();
                    }
                }
            } catch (Exception e) {
                ExceptionUtils.logException("DownloadReceiver", e);
            }
        }

        return info;
    }

    /**
     * Reads the DATA column of the first row for the given content URI. It returns "" on any
     * exception, including a null cursor from the query, and buildMediaInfo then returns null for
     * that empty path.
     */
    private String resolveFilePath(Context context, Uri uri) {
        Cursor cursor = null;
        try {
            String[] proj = {MediaStore.Images.Media.DATA};
            cursor = context.getContentResolver().query(uri, proj, null, null, null);
            int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
            cursor.moveToFirst();
            return cursor.getString(column_index);
        } catch (SecurityException se) {
            ExceptionUtils.logException("DownloadReceiver", se);
            return "";
        } catch (Exception e) {
            ExceptionUtils.logException("DownloadReceiver", e);
            return "";
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    private int getUriType(String uri) {
        if (!TextUtils.isEmpty(uri)) {
            if (uri.startsWith("file://")) {
                return 1;
            } else if (uri.startsWith("content://")) {
                return 2;
            }
        }
        return -1;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        DownloadManager downloadManager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
        // -1 is used when the extra is absent; the query then matches no row and nothing is
        // imported.
        long downloadId = intent.getLongExtra(
                DownloadManager.EXTRA_DOWNLOAD_ID, -1);
        BzLog.logWarningTagged("DownloadReceiver", "onReceive " + downloadId);
        DownloadManager.Query query = new DownloadManager.Query();
        query.setFilterByStatus(DownloadManager.STATUS_PENDING | DownloadManager.STATUS_RUNNING
                | DownloadManager.STATUS_PAUSED | DownloadManager.STATUS_SUCCESSFUL);
        query.setFilterById(downloadId);
        try {
            Cursor c = downloadManager.query(query);
            if (c != null) {
                int columnIndex = c.getColumnIndex(DownloadManager.COLUMN_STATUS);
                if (c.moveToFirst()) {
                    BzLog.logWarningTagged("DownloadReceiver", "onReceive " + downloadId + "; status:" + c.getInt(columnIndex));
                    // Pending, running and paused statuses pass the filter and are logged above,
                    // but only a successful download is imported.
                    if (c.getInt(columnIndex) == DownloadManager.STATUS_SUCCESSFUL) {
                        Uri uri = downloadManager.getUriForDownloadedFile(downloadId);
                        if (uri != null) {
                            int type = getUriType(uri.toString());
                            LocalMediaInfo localMediaInfo = null;
                            if (type == 1) {
                                String filePath = uri.getPath();
                                localMediaInfo = buildMediaInfo(filePath);
                            } else if (type == 2) {
                                String filePath = resolveFilePath(context, uri);
                                localMediaInfo = buildMediaInfo(filePath);
                            }

                            if (localMediaInfo != null) {
                                LocalMediaDao dao = LocalMediaDao.getInstance();
                                dao.insert(localMediaInfo);
                            }
                        }
                        BzLog.logDebugTagged("DownloadReceiver", "" + uri);
                    }
                }
                c.close();
            }
        } catch (Exception e) {
            ExceptionUtils.logException("DownloadReceiver", e);
        }
    }
}
