package app.util;

import android.content.Context;

import com.jalrolix.keeng.AppConstants;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.nio.charset.Charset;

/**
 * File helpers: response caches in the app's cache folder, text files for upload, and the record
 * of finished downloads kept in the download folder.
 */
public final class FileUtils {
    private static final String TAG = "FileUtils";

    /**
     * One line per finished download, as built by DownloaderService ("_id_type_", or
     * "_albumId_2_id_1_" for a song of an album).
     */
    private static final String DOWNLOAD_RECORD_FILE = "downloaded.txt";

    private static final Charset UTF_8 = Charset.forName("UTF-8");

    public enum FileSizeUnit {
        MB(1024d * 1024d);

        private final double bytes;

        FileSizeUnit(double bytes) {
            this.bytes = bytes;
        }
    }

    private FileUtils() {
    }

    /**
     * Opens a cached response file of the app's cache folder for reading. Returns null when the
     * context is null, the file does not exist or cannot be opened; the caller closes the reader.
     */
    public static FileReader openCacheFile(Context context, String fileName) {
        if (context == null || fileName == null) {
            return null;
        }
        File file = new File(context.getCacheDir(), fileName);
        if (!file.isFile()) {
            return null;
        }
        try {
            return new FileReader(file);
        } catch (IOException e) {
            ExceptionUtils.logException(TAG, e);
            return null;
        }
    }

    /**
     * Same as openCacheFile.
     */
    public static FileReader readCache(Context context, String fileName) {
        return openCacheFile(context, fileName);
    }

    /**
     * Writes the text as UTF-8 to a file of that name in the app's cache folder, replacing an
     * older one, and returns its absolute path, or null when it could not be written.
     */
    public static String writeTextFile(Context context, String text, String fileName) {
        if (context == null || fileName == null) {
            return null;
        }
        File file = new File(context.getCacheDir(), fileName);
        Writer writer = null;
        try {
            writer = new OutputStreamWriter(new FileOutputStream(file), UTF_8);
            writer.write(text == null ? "" : text);
            writer.flush();
            return file.getAbsolutePath();
        } catch (IOException e) {
            ExceptionUtils.logException(TAG, e);
            return null;
        } finally {
            if (writer != null) {
                try {
                    writer.close();
                } catch (IOException e) {
                    ExceptionUtils.logException(TAG, e);
                }
            }
        }
    }

    /**
     * Size of the file in the given unit, or -1 when the path is empty or no such file exists.
     * Example: a 3,145,728-byte file is 3.0 MB.
     */
    public static double getFileSize(String path, FileSizeUnit unit) {
        if (path == null || path.length() == 0) {
            return -1;
        }
        File file = new File(path);
        if (!file.isFile()) {
            return -1;
        }
        return file.length() / unit.bytes;
    }

    /**
     * Creates the folder and any missing parents. A failure is only logged.
     */
    public static void createDirectory(String path) {
        if (path == null) {
            return;
        }
        File dir = new File(path);
        if (!dir.isDirectory() && !dir.mkdirs()) {
            BzLog.logWarningTagged(TAG, "createDirectory failed: " + path);
        }
    }

    /**
     * Adds one line to the download record, creating the download folder if needed.
     */
    public static void appendDownloadInfo(String info) {
        if (info == null) {
            return;
        }
        File file = getDownloadRecordFile();
        createDirectory(file.getParent());
        Writer writer = null;
        try {
            writer = new OutputStreamWriter(new FileOutputStream(file, true), UTF_8);
            writer.write(info);
            writer.write("\n");
            writer.flush();
        } catch (IOException e) {
            ExceptionUtils.logException(TAG, e);
        } finally {
            if (writer != null) {
                try {
                    writer.close();
                } catch (IOException e) {
                    ExceptionUtils.logException(TAG, e);
                }
            }
        }
    }

    /**
     * True when a line of the download record contains info. An album key "_12_2_" is therefore
     * found in the line "_12_2_42_1_" written for a song of that album. A missing or unreadable
     * record counts as nothing downloaded.
     */
    public static boolean isDownloadRecorded(String info) {
        if (info == null || info.length() == 0) {
            return false;
        }
        File file = getDownloadRecordFile();
        if (!file.isFile()) {
            return false;
        }
        BufferedReader reader = null;
        try {
            reader = new BufferedReader(new InputStreamReader(new FileInputStream(file), UTF_8));
            String line;
            while ((line = reader.readLine()) != null) {
                if (line.contains(info)) {
                    return true;
                }
            }
        } catch (IOException e) {
            ExceptionUtils.logException(TAG, e);
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException e) {
                    ExceptionUtils.logException(TAG, e);
                }
            }
        }
        return false;
    }

    private static File getDownloadRecordFile() {
        return new File(AppConstants.StoragePaths.keengFolderPath + "/download", DOWNLOAD_RECORD_FILE);
    }
}
