/*
 * Uploads queued KQI records in the background. doInBackground reads pending rows from KqiDao and
 * writes them as lines of a text file named after the device id and a timestamp. It posts that
 * file, with session, user and device fields, in a multipart request to the LOG_KQI endpoint. The
 * URL carries the timestamp and an encrypted copy of the first task argument, and the form carries
 * a hash-based key built from the same timestamp. Progress is published as a percentage, the
 * temporary file is deleted afterwards, and the response body is returned only for HTTP 200.
 */
package com.jalrolix.keeng.task;

import android.content.Context;
import android.os.AsyncTask;

import com.jalrolix.keeng.api.UrlBuilder;
import com.jalrolix.keeng.config.EndpointUrls;
import com.jalrolix.keeng.config.ServerUrls;
import com.jalrolix.keeng.crypto.XxteaCipher;
import com.jalrolix.keeng.data.config.KqiDao;
import com.jalrolix.keeng.model.KQIModel;
import com.jalrolix.keeng.model.LoginObject;
import com.jalrolix.keeng.net.MultipartProgressEntity;
import com.jalrolix.keeng.util.Utilities;

import app.util.BzLog;
import app.util.DeviceUtils;
import app.util.ExceptionUtils;
import app.util.FileUtils;
import app.util.FirebaseUtils;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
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
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;

public class KqiUploadTask extends AsyncTask<String, Integer, String> {
    /**
     * Held weakly so the task itself does not keep the Context reachable.
     */
    private WeakReference<Context> contextRef;
    private String filePath = "";
    /**
     * Set on the worker thread just before execute and read by the progress callback; while it is
     * 0, no progress is published.
     */
    private long contentLength = 0;

    public KqiUploadTask(Context context) {
        contextRef = new WeakReference<>(context);
    }

    @Override
    protected String doInBackground(String... params) {
        KqiDao dao = KqiDao.getInstance();
        String response = "";
        List<KQIModel> list = dao.getPendingRecords();
        // With no pending records, nothing is written or sent and the result is "".
        if (!list.isEmpty()) {
            String deviceId = DeviceUtils.getImei(contextRef.get(), true);
            // Rows are marked sent and deleted before the upload; the values used afterwards come
            // from the list already read.
            dao.markPendingAsSent();
            dao.deleteSentRecords();
            StringBuilder values = new StringBuilder("");
            int size = list.size() - 1;
            // Walks the list from last to first, one line per record as value|deviceId; e.g.
            // records a, b with device D give "b|D\na|D".
            for (int i = size; i >= 0; i--) {
                if (i != size) {
                    values.append("\n");
                }
                values.append(list.get(i).getValue());
                values.append("|").append(deviceId);
            }
            long timestamp = System.currentTimeMillis();
            filePath = FileUtils.writeTextFile(contextRef.get(), values.toString(), deviceId + "-" + timestamp + ".txt");
            HttpParams httpParams = new BasicHttpParams();
            // Allows 10 s to connect and 60 s between reads on the socket.
            HttpConnectionParams.setConnectionTimeout(httpParams, 10000);
            HttpConnectionParams.setSoTimeout(httpParams, 60000);

            HttpClient httpClient = new DefaultHttpClient(httpParams);
            long userId = LoginObject.getId(contextRef.get());
            String sessionToken = LoginObject.getSessionToken(contextRef.get());
            String urlString = ServerUrls.getInstance(contextRef.get()).getBaseUrl(EndpointUrls.ApiEndpoint.LOG_KQI);
            UrlBuilder urlBuilder = new UrlBuilder(urlString);
            urlBuilder.appendParam("timestamp", timestamp);
            String sessionKey = FirebaseUtils.getSessionSecretKey(contextRef.get());
            // params[0] must be supplied to execute; it is encrypted with the session secret key
            // and sent as the security query parameter.
            String security = XxteaCipher.encryptToBase64(params[0], sessionKey);
            urlBuilder.appendParam("security", security);
            String url = urlBuilder.toString();
            HttpEntityEnclosingRequestBase httpRequest = new HttpPost(url);
            File sourceFile = null;
            try {
                MultipartEntity entity = new MultipartProgressEntity(new MultipartProgressEntity.ProgressListener() {
                    @Override
                    public void onProgress(long progress) {
                        if (contentLength > 0) {
                            // Example: 512 of 1024 bytes gives 50, and a computed 100 is reported
                            // as 99.
                            int percent = (int) ((progress * 100) / contentLength);
                            if (percent == 100) {
                                percent = 99;
                            }
                            publishProgress(percent);
                        }
                    }
                });
                // SHA-256 hex of the timestamp, the device id, the timestamp again and the upload
                // secret key. It is sent as "timestamp.hash" in the keengApi part, using the same
                // timestamp as the URL and the file name.
                String authKey = Utilities.sha256Hex(timestamp + deviceId + timestamp
                        + FirebaseUtils.getUploadSecretKey(contextRef.get()));
                String keengApi = timestamp + "." + authKey;
                StringBody tempToken = new StringBody(sessionToken);
                StringBody tempId = new StringBody(String.valueOf(userId));
                StringBody tempDevice = new StringBody(deviceId);
                StringBody tempApi = new StringBody(keengApi);
                entity.addPart("session_token", tempToken);
                entity.addPart("user_id", tempId);
                entity.addPart("device", tempDevice);
                entity.addPart("keengApi", tempApi);
                sourceFile = new File(filePath);
                FileBody fileBody = new FileBody(sourceFile, "text/plain", "UTF-8");
                entity.addPart("uploadFile", fileBody);
                // Measured after every part is added and before execute, so the percentage uses
                // the full body size as its denominator.
                contentLength = entity.getContentLength();
                httpRequest.setEntity(entity);
                BzLog.logWarningTagged("UploadKQI","bat dau upload KQI");
                HttpResponse postResponse = httpClient.execute(httpRequest);
                HttpEntity resEntity = postResponse.getEntity();
                int statusCode = postResponse.getStatusLine().getStatusCode();
                BzLog.logWarningTagged("UploadKQI",String.format("response server tra ve statusCode: %d",statusCode));
                // Any other status code leaves the response as "".
                if (statusCode == HttpStatus.SC_OK) {
                    response = EntityUtils.toString(resEntity);
                }
            } catch (ClientProtocolException e) {
                ExceptionUtils.logException("UploadKQI",e);
            } catch (OutOfMemoryError | Exception e) {
                ExceptionUtils.logException("UploadKQI",e);
            }

            // Reached after success or a caught failure, so connections are shut down and the
            // temporary file is removed either way.
            httpClient.getConnectionManager().shutdown();
            if (sourceFile != null && sourceFile.exists()) {
                sourceFile.delete();
            }
        }

        return response;
    }

    @Override
    protected void onPostExecute(String result) {
        super.onPostExecute(result);
        // Runs on the main thread with the value returned by doInBackground and only logs it.
        BzLog.logTagged("UploadKQI",String.format("onPostExecute result: %s",result));
    }
}
