/*
 * Resolves a content or file Uri to a filesystem path. On API 19 and later, document Uris from
 * three providers are rewritten first. External storage documents map straight to a path under the
 * external storage directory. Download documents become a public downloads content Uri built from
 * their numeric id. Media documents become the MediaStore table for their type, with an _id
 * selection. The resulting content Uri is then queried for its data column, a file Uri yields its
 * own path, and any other scheme gives null.
 */
package com.jalrolix.keeng.util;

import android.annotation.SuppressLint;
import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.DocumentsContract;
import android.provider.MediaStore;

public final class FilePathUtils {

    /**
     * Get the file path for the uri
     *
     * @return path or null
     */
    @SuppressLint({"NewApi", "Recycle"})
    public static String getPath(Context context, Uri uri) {
        // DocumentsContract exists only from API 19, so the document branch is reached only on 19
        // and later; older devices go straight to the scheme checks below.
        final boolean needToCheckUri = Build.VERSION.SDK_INT >= 19;
        String selection = null;
        String[] selectionArgs = null;
        // Uri is different in versions after KITKAT (Android 4.4), we need to deal with different Uris.
        if (needToCheckUri && DocumentsContract.isDocumentUri(context.getApplicationContext(), uri)) {
            if (isExternalStorageDocument(uri)) {
                final String docId = DocumentsContract.getDocumentId(uri);
                // A document id such as "primary:Music/a.mp3" splits into "primary" and
                // "Music/a.mp3" and resolves to the external storage directory plus
                // "/Music/a.mp3"; ids for any other volume return null.
                final String[] split = docId.split(":");
                if (!"primary".equalsIgnoreCase(split[0])) {
                    return null;
                }
                return Environment.getExternalStorageDirectory() + "/" + split[1];
            } else if (isDownloadsDocument(uri)) {
                final String id = DocumentsContract.getDocumentId(uri);
                try {
                    // An id "42" becomes the public downloads Uri with 42 appended; an id that
                    // does not parse as a long returns null instead of throwing.
                    uri = ContentUris.withAppendedId(Uri.parse("content://downloads/public_downloads"), Long.valueOf(id));
                } catch (NumberFormatException e) {
                    return null;
                }
            } else if (isMediaDocument(uri)) {
                final String docId = DocumentsContract.getDocumentId(uri);
                final String[] split = docId.split(":");
                final String type = split[0];
                if ("image".equals(type)) {
                    uri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
                } else if ("video".equals(type)) {
                    uri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
                } else if ("audio".equals(type)) {
                    uri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
                }

                // The part after the colon selects the row, so "audio:17" queries the audio table
                // with _id=17.
                selection = "_id=?";
                selectionArgs = new String[]{split[1]};
            }
        }
        if ("content".equalsIgnoreCase(uri.getScheme())) {
            String projection[] = {MediaStore.Audio.Media.DATA};
            // Starts as an empty string, so a content Uri that yields no cursor or no rows returns
            // "" rather than null; callers must treat both as "no path".
            String path = "";
            Cursor cursor = context.getContentResolver().query(uri, projection, selection, selectionArgs, null);
            if (cursor != null) {
                try {
                    // Throws IllegalArgumentException if the provider has no data column; the
                    // finally block still closes the cursor on that path.
                    int indexRow = cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.DATA);
                    if (cursor.moveToFirst()) {
                        path = cursor.getString(indexRow);
                    }
                } finally {
                    cursor.close();
                }
            }
            return path;
        } else if ("file".equalsIgnoreCase(uri.getScheme())) {
            return uri.getPath();
        }
        return null;
    }

    /**
     * @return Whether the URI is an ExternalStorageDocument one.
     */
    static boolean isExternalStorageDocument(Uri uri) {
        // Exact match on the Uri authority; a Uri with no authority gives false.
        return "com.android.externalstorage.documents".equals(uri.getAuthority());
    }

    /**
     * @return Whether the URI is a Media one.
     */
    static boolean isMediaDocument(Uri uri) {
        // Exact authority match; documents from this provider carry ids of the form "type:id".
        return "com.android.providers.media.documents".equals(uri.getAuthority());
    }

    /**
     * @return Whether the URI is a DownloadsDocument one.
     */
    static boolean isDownloadsDocument(Uri uri) {
        // Exact authority match; documents from this provider carry ids that getPath expects to be
        // numeric.
        return "com.android.providers.downloads.documents".equals(uri.getAuthority());
    }
}
