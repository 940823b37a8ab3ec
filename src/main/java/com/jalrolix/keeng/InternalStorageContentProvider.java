package com.jalrolix.keeng;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.os.ParcelFileDescriptor;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;

/**
 * Serves the temporary camera photo kept in the app's private files dir. When no external storage
 * is mounted, ImageCropActivity hands CONTENT_URI to the camera as EXTRA_OUTPUT, the camera writes
 * the photo through openFile, and the activity then reads getFilesDir()/temp_photo.jpg directly.
 */
public class InternalStorageContentProvider extends ContentProvider {
    public static final String AUTHORITY = "com.vttm.keeng.internalstorage";
    public static final Uri CONTENT_URI = Uri.parse("content://" + AUTHORITY + "/");

    /**
     * Must stay equal to the temp file name ImageCropActivity uses in its files-dir branch.
     */
    private static final String TEMP_PHOTO_FILE_NAME = "temp_photo.jpg";

    @Override
    public boolean onCreate() {
        return true;
    }

    /**
     * Every uri of this provider maps to the one temp photo. A mode containing "w" opens it for
     * writing (creating and truncating it as the mode asks); any other mode opens it read-only.
     */
    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        File file = new File(getContext().getFilesDir(), TEMP_PHOTO_FILE_NAME);
        if (mode != null && mode.contains("w")) {
            if (!file.exists()) {
                try {
                    file.createNewFile();
                } catch (IOException e) {
                    throw new FileNotFoundException(e.getMessage());
                }
            }
            return ParcelFileDescriptor.open(file, ParcelFileDescriptor.parseMode(mode));
        }
        return ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY);
    }

    @Override
    public String getType(Uri uri) {
        return "image/jpeg";
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}
