/*
 * Downloads one image URL over HTTP GET into a download folder under the app's storage path. While
 * it runs the activity's progress indicator is shown, and afterwards a success or failure toast.
 * The file name comes from the URL's last path segment. doInBackground returns the written File,
 * or null after any exception, and that null-or-not decides which toast onPostExecute shows.
 */
package com.jalrolix.keeng.task;

import android.os.AsyncTask;

import com.jalrolix.keeng.App;
import com.jalrolix.keeng.AppConstants;
import com.jalrolix.keeng.activity.abs.SuperActivity;
import com.jalrolix.keeng.util.ToastUtils;
import com.vttm.keeng.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.net.HttpURLConnection;
import java.net.URL;

import app.util.BzLog;
import app.util.ExceptionUtils;

public class ImageDownloadTask extends AsyncTask<Void, Void, File> {
    private WeakReference<SuperActivity> activityRef;
    private String url;
    private String fileName;

    public ImageDownloadTask(SuperActivity activity, String imageUrl) {
        activityRef = new WeakReference<>(activity);
        url = imageUrl;
        fileName = url.substring(url.lastIndexOf('/'), url.length());
        BzLog.logDebugTagged("DownloadTask", fileName);
    }

    @Override
    protected File doInBackground(Void... params) {
        File file = null;
        FileOutputStream fileOutputStream = null;
        InputStream inputStream = null;
        HttpURLConnection urlConnection = null;
        try {
            URL url = new URL(this.url);
            urlConnection = (HttpURLConnection) url.openConnection();
            urlConnection.setRequestMethod("GET");
            urlConnection.connect();

            String fileDestination = AppConstants.StoragePaths.keengFolderPath + "/download" + fileName;
            file = new File(fileDestination);
            // Creates the download folder on first use; an existing file of the same name is
            // truncated and overwritten by the FileOutputStream.
            file.getParentFile().mkdirs();
            if (!file.exists()) {
                file.createNewFile();
            }
            fileOutputStream = new FileOutputStream(file);

            inputStream = urlConnection.getInputStream();
            byte[] buffer = new byte[1024];
            int bufferLength = 0;
            while ((bufferLength = inputStream.read(buffer)) != -1) {
                fileOutputStream.write(buffer, 0, bufferLength);
            }
            fileOutputStream.close();
            inputStream.close();
        } catch (Exception e) {
            ExceptionUtils.logException("DownloadTask", e);
            return null;
        } finally {
            if (fileOutputStream != null) {
                try {
                    fileOutputStream.close();
                } catch (IOException e) {
                    ExceptionUtils.logException("DownloadTask", e);
                }
            }
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                    ExceptionUtils.logException("DownloadTask", e);
                }
            }
            if (urlConnection != null) {
                urlConnection.disconnect();
            }
        }
        return file;
    }

    @Override
    protected void onPostExecute(File file) {
        try {
            // Every call here goes through the weak reference, so if the activity has been
            // collected the resulting exception is caught and logged and no toast appears.
            activityRef.get().dismissProgress();
            if (file != null) {
                ToastUtils.showToast(activityRef.get(),R.string.download_image_success);
            } else {
                ToastUtils.showToast(activityRef.get(),R.string.download_image_fail);
            }
        } catch (Exception e) {
            ExceptionUtils.logException("DownloadTask", e);
        }
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        App.getInstance();
        // Runs on the UI thread before the download starts; the matching dismissProgress call is
        // in onPostExecute.
        activityRef.get().showProgress(activityRef.get().getString(R.string.loading));
    }
}
