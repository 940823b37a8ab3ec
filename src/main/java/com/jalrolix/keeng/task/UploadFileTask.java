/*
 * Uploads one media file and its details as a multipart HTTP POST to the upload URL from
 * ConfigDao, showing a horizontal progress dialog the user can cancel. Callers build the task,
 * call setUploadModel and optionally setUploadCode, then start it through executeTask;
 * doInBackground ignores its arguments and uploads the stored model. The body of a 200 reply is
 * parsed with Gson in handleResult, which calls either the success or the error listener.
 * Cancelling the dialog shuts down httpClient and cancels the task, so handleResult runs from
 * onCancelled instead and only shows a cancel toast.
 */
package com.jalrolix.keeng.task;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.jalrolix.keeng.data.config.ConfigDao;
import com.jalrolix.keeng.model.CheckDataModel;
import com.jalrolix.keeng.model.LoginObject;
import com.jalrolix.keeng.model.personal.UploadModel;
import com.jalrolix.keeng.net.MultipartProgressEntity;
import com.jalrolix.keeng.util.ToastUtils;
import com.vttm.keeng.R;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.Gson;

import java.io.File;
import java.lang.ref.WeakReference;
import java.net.URLEncoder;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpEntityEnclosingRequestBase;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.util.EntityUtils;

import app.util.BzLog;
import app.util.ExceptionUtils;

public class UploadFileTask extends AsyncTask<String, Integer, String> {
    private final String TAG = UploadFileTask.class.getSimpleName();
    private UploadModel uploadModel;
    private Response.Listener<CheckDataModel> callback;
    private Response.ErrorListener errorCallback;
    /**
     * Set to this in onPreExecute so the dialog's cancel listener can cancel the task.
     */
    private AsyncTask<String, Integer, String> runningTask;
    private WeakReference<Context> contextRef;
    /**
     * Created anew for each upload and kept in a field so the dialog's cancel listener can shut it
     * down mid-request.
     */
    private HttpClient httpClient;
    private ProgressDialog progressDialog;
    private int uploadCode = 0;
    /**
     * Total multipart size, set just before the request is sent. Until then, or if the entity
     * reports -1 for an unknown length, progress callbacks publish nothing.
     */
    private long totalBytes = 0L;

    public void setUploadCode(int uploadCode) {
        this.uploadCode = uploadCode;
    }

    public UploadFileTask(Context context, Response.Listener<CheckDataModel> callback, Response.ErrorListener errorCallback) {
        this.callback = callback;
        this.errorCallback = errorCallback;
        contextRef = new WeakReference<>(context);
        runningTask = null;
    }

    private void dismissProgress() {
        if(progressDialog != null && progressDialog.isShowing()){
            progressDialog.dismiss();
        }
        // Cleared so that a later showProgress builds a fresh dialog.
        progressDialog = null;
    }

    public static <P, T extends AsyncTask<P, ?, ?>> void executeTask(T task) {
        // Passes a null argument array; doInBackground does not read its arguments.
        executeTask(task, (P[]) null);
    }

    @SuppressLint("NewApi")
    public static <P, T extends AsyncTask<P, ?, ?>> void executeTask(T task,
                                                                     P... params) {
        // A task that is already running is skipped with a log line; otherwise it runs on the
        // shared thread pool, so several uploads can proceed in parallel.
        if (task.getStatus() != AsyncTask.Status.RUNNING) {
            task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, params);
        } else {
            BzLog.logDebugTagged("SyncUploadFile.execute()", "task is running");
        }
    }

    @Override
    protected String doInBackground(String... params) {
        return upload(uploadModel);
    }

    public void setUploadModel(UploadModel uploadModel) {
        this.uploadModel = uploadModel;
        // The session token stored for the login is copied into the model here, which is what the
        // sessiontoken part sends.
        if (this.uploadModel != null)
            uploadModel.setSessionToken(LoginObject.getSessionToken(contextRef.get()));
    }

    @Override
    protected void onCancelled(String s) {
        BzLog.logDebugTagged(TAG, "onCancelled isCancelled: " + isCancelled() + ", result: " + s);
        // Reached instead of onPostExecute after cancel(true); isCancelled() is true here, so
        // handleResult only shows the cancel toast.
        handleResult(isCancelled(), s);
        // The superclass version goes on to call the no-argument onCancelled below.
        super.onCancelled(s);
    }

    @Override
    protected void onProgressUpdate(Integer... values) {
        if (progressDialog != null) {
            progressDialog.setProgress(values[0]);
        }
    }

    public String upload(UploadModel uploadModel) {
        String result = "";
        if (uploadModel == null) {
            return result;
        }
        BasicHttpParams httpParameters = new BasicHttpParams();

        // Allows 10 s to connect and 60 s of read inactivity; past either, the request throws and
        // the result stays empty.
        HttpConnectionParams.setConnectionTimeout(httpParameters,
                10 * 1000);
        HttpConnectionParams.setSoTimeout(httpParameters,
                60 * 1000);
        httpClient = new DefaultHttpClient(httpParameters);

        String uploadApi = ConfigDao.getInstance().getUrlUploadFile();
        BzLog.logWarningTagged(TAG, "uploadApi: " + uploadApi);

        HttpEntityEnclosingRequestBase httpPost = new HttpPost(uploadApi);
        HttpResponse response;
        try {
            MultipartEntity multipartEntity = new MultipartProgressEntity(new MultipartProgressEntity.ProgressListener() {
                @Override
                public void onProgress(long progress) {
                    if (totalBytes > 0) {
                        // Example: 5,000 of 20,000 bytes written gives 25, and 20,000 gives 100,
                        // published as 99. The product is computed in long, so large files do not
                        // overflow.
                        int percentCompleted = (int) ((progress * 100) / totalBytes);
                        if (percentCompleted == 100) { // không để progress full 100 khi chưa có kết quả, nên trừ đi 1
                            percentCompleted--;
                        }
                        publishProgress(percentCompleted);
                    }
                }
            });
            BzLog.logTagged(TAG, "upload info: " + uploadModel);
            // Numeric fields are sent as text via + "". The three free-text fields below are
            // URL-encoded as UTF-8 and left out when empty.
            multipartEntity.addPart("sessiontoken", new StringBody(
                    uploadModel.getSessionToken()));
            multipartEntity.addPart("userid", new StringBody(
                    uploadModel.getUserId() + ""));
            multipartEntity.addPart("media_type", new StringBody(
                    uploadModel.getMediaType()));
            multipartEntity.addPart("type", new StringBody(
                    uploadModel.getType() + ""));
            if (!TextUtils.isEmpty(uploadModel.getMediaName())) {
                multipartEntity.addPart("media_name", new StringBody(
                        URLEncoder.encode(uploadModel.getMediaName(), "UTF-8")));
            }
            if (!TextUtils.isEmpty(uploadModel.getSingerName())) {
                multipartEntity.addPart("singer_name", new StringBody(
                        URLEncoder.encode(uploadModel.getSingerName(), "UTF-8")));
            }
            if (!TextUtils.isEmpty(uploadModel.getDescription())) {
                multipartEntity.addPart("description", new StringBody(
                        URLEncoder.encode(uploadModel.getDescription(), "UTF-8")));
            }
            multipartEntity.addPart("channel", new StringBody(
                    ""));
            File file = new File(uploadModel.getPathMedia());
            FileBody fileBody = new FileBody(file);
            multipartEntity.addPart("media", fileBody);
            // Read after every part, including the file, has been added, so it covers the whole
            // body.
            totalBytes = multipartEntity.getContentLength();

            httpPost.setEntity(multipartEntity);
            BzLog.logWarningTagged(TAG, "bat dau goi request upload");
            response = httpClient.execute(httpPost);
            HttpEntity resEntity = response.getEntity();
            final int statusCode = response.getStatusLine().getStatusCode();
            BzLog.logWarningTagged(TAG, "response server tra ve statusCode:" + statusCode);
            // Only a 200 reply yields a body. Any other status, or any exception including
            // OutOfMemoryError, leaves result empty, which handleResult turns into the default
            // error message.
            if (statusCode == 200) {
                result = EntityUtils.toString(resEntity);
            } else {
                BzLog.logDebugTagged(TAG, "upload lỗi Error occurred! Http Status Code: " + statusCode);
            }
        } catch (ClientProtocolException e) {
            ExceptionUtils.logException(TAG, e);
        } catch (OutOfMemoryError | Exception e) {
            ExceptionUtils.logException(TAG, e);
        }
        // Shut down after every attempt, success or not, since each upload builds its own client.
        httpClient.getConnectionManager().shutdown();
        return result;
    }

    @Override
    protected void onPostExecute(String result) {
        super.onPostExecute(result);
        BzLog.logTagged(TAG, "onPostExecute result: " + result);
        handleResult(isCancelled(), result);
    }

    private void handleResult(boolean isCancelled, String result) {
        // A cancelled upload reports nothing to either listener.
        if (isCancelled) {
            ToastUtils.showToast(contextRef.get(),R.string.uploading_cancel);
            return;
        }
        try {
            dismissProgress();
            Gson gson = new Gson();
            // An empty result makes Gson return null, which takes the default-error branch;
            // malformed JSON throws and is reported with the exception message.
            CheckDataModel responseObject = gson.fromJson(result, CheckDataModel.class);
            if (responseObject != null) {
                if (responseObject.isUploadSuccess()) {
                    // Stamps the response with the code given to setUploadCode before passing it
                    // on.
                    responseObject.setCode(uploadCode);
                    callback.onResponse(responseObject);
                } else {
                    VolleyError error = new VolleyError(responseObject.getContent());
                    errorCallback.onErrorResponse(error);
                }
            } else {
                VolleyError error = new VolleyError(contextRef.get().getString(R.string.error_message_default));
                errorCallback.onErrorResponse(error);
            }
        } catch (Exception e) {
            ExceptionUtils.logException(TAG, e);
            VolleyError error = new VolleyError(e.getMessage());
            errorCallback.onErrorResponse(error);
        }
    }

    @Override
    protected void onCancelled() {
        BzLog.logDebugTagged(TAG, "onCancelled");
        super.onCancelled();
    }

    private void showProgress() {
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(contextRef.get());
            progressDialog.setMessage(contextRef.get().getString(R.string.upload));
            progressDialog.setIndeterminate(false);
            progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
            progressDialog.setProgress(0);
            progressDialog.setCanceledOnTouchOutside(false);
            // A back press cancels the dialog, but touches outside it do not.
            progressDialog.setCancelable(true);
            progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    if (httpClient != null) {
                        // Shutting down the connection manager aborts the in-flight request, so
                        // httpClient.execute throws and upload returns an empty string while the
                        // task is being cancelled.
                        httpClient.getConnectionManager().shutdown();
                    }
                    if (runningTask != null) {
                        runningTask.cancel(true);
                    }
                }
            });
        }
        if (!progressDialog.isShowing()) {
            progressDialog.show();
        }
    }

    @Override
    protected void onPreExecute() {
        runningTask = this;
        showProgress();
        super.onPreExecute();
    }
}
