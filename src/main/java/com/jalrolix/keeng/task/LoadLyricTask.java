/*
 * Downloads a lyric file from the URL given as the first execute argument and hands its text to
 * the player lyric fragment's LrcView. onPreExecute passes an empty lyric to the fragment, and
 * doInBackground reads the text line by line. onPostExecute then shows the LrcView with the text
 * and hides the fragment's content view.
 */
package com.jalrolix.keeng.task;

import android.os.AsyncTask;
import android.view.View;

import com.welvovel.widget.lrcview.LrcView;
import com.jalrolix.keeng.fragment.player.PlayerLyricFragment;

import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.ref.WeakReference;
import java.net.MalformedURLException;
import java.net.URL;

import app.util.ExceptionUtils;

public class LoadLyricTask extends AsyncTask<String, Integer, String> {
    private String TAG = "LoadLyric";
    /**
     * Weak, so a running download does not keep a closed fragment alive; onPostExecute does
     * nothing once it has been collected.
     */
    WeakReference<PlayerLyricFragment> fragmentRef;

    public LoadLyricTask(PlayerLyricFragment playerLyricFragment) {
        fragmentRef = new WeakReference<>(playerLyricFragment);
    }

    @Override
    protected String doInBackground(String... strings) {
        StringBuilder resultString = new StringBuilder();
        try {
            URL url = new URL(strings[0]);
            InputStream is = url.openStream();
            try {
                BufferedReader br = new BufferedReader(new InputStreamReader(is));
                String line;
                // Lines are rejoined with "\n", so the result ends with a trailing newline;
                // readLine drops the original terminators, including any "\r".
                while ((line = br.readLine()) != null) {
                    resultString.append(line);
                    resultString.append("\n");
                }
                br.close();
            } finally {
                is.close();
            }
        } catch (MalformedURLException | FileNotFoundException e) {
            ExceptionUtils.logException(TAG, e);
        } catch (IOException e) {
            ExceptionUtils.logException(TAG, e);
        } catch (Exception e) {
            ExceptionUtils.logException(TAG, e);
        }
        // Failures are only logged: the text read before the failure, or an empty string, is still
        // returned and loaded into the view.
        return resultString.toString();
    }

    @Override
    protected void onPostExecute(String result) {
        if (fragmentRef != null && fragmentRef.get() != null) {
            LrcView lrcView = fragmentRef.get().getLrcView();
            if (lrcView != null) {
                lrcView.setVisibility(View.VISIBLE);
                lrcView.loadLyric(result);
            }
            View contentView = fragmentRef.get().getContentView();
            if (contentView != null) {
                contentView.setVisibility(View.GONE);
            }
        }

    }

    @Override
    protected void onPreExecute() {
        if (fragmentRef != null) {
            fragmentRef.get().showLyric("");
        }
    }
}
