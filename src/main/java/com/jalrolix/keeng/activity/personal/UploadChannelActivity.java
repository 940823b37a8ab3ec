/*
 * Lets the user upload a picked audio or video file, or edit the name and singer of an upload that
 * already exists. onCreate reads an UploadModel from the "DATA" extra, and its id picks the mode:
 * 0 means a new upload, anything else means an edit. For a new upload, loadMediaInfo fills the
 * form from the file's metadata, and the button runs startUpload, which sends the model through
 * UploadFileTask and reports back to onCheckDataResult. For an edit, updateUploadInfo posts
 * through KeengApiClient and reports back to onUpdateResult. On success, both paths set result
 * code 57 and finish.
 */
package com.jalrolix.keeng.activity.personal;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaMetadataRetriever;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.Spinner;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.Toolbar;

import com.google.android.material.textfield.TextInputLayout;
import com.jalrolix.keeng.activity.abs.AbsActivityTitleBar;
import com.jalrolix.keeng.adapter.list.TopicAdapter;
import com.jalrolix.keeng.control.AspectImageView;
import com.jalrolix.keeng.image.ImageLoader;
import com.jalrolix.keeng.model.CheckDataModel;
import com.jalrolix.keeng.model.Topic;
import com.jalrolix.keeng.model.personal.UploadModel;
import com.jalrolix.keeng.api.KeengApiClient;
import com.jalrolix.keeng.network.response.RestCheckData;
import com.jalrolix.keeng.network.response.TopicResponse;
import com.jalrolix.keeng.task.UploadFileTask;
import com.jalrolix.keeng.util.PrefsManager;
import com.jalrolix.keeng.util.ToastUtils;
import com.jalrolix.keeng.util.Utilities;
import com.vttm.keeng.R;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import app.util.ExceptionUtils;

import java.util.ArrayList;

@SuppressLint("InlinedApi")
public class UploadChannelActivity extends AbsActivityTitleBar implements View.OnClickListener, AdapterView.OnItemSelectedListener {

    /**
     * Kept as a Context alias so the anonymous listeners and toasts can reach the activity, where
     * `this` would mean the listener.
     */
    private Activity activity = this;

    private EditText nameInput;
    private EditText singerInput;
    private AppCompatTextView uploadButton;
    private ProgressDialog updateProgressDialog;
    private AspectImageView thumbnailView;
    private TextInputLayout categoryLayout;
    private Spinner categorySpinner;
    /**
     * Stays 0 until the spinner reports a selection; validateUploadInput reads 0 as "no category
     * chosen".
     */
    private long selectedTopicId = 0;

    private ArrayList<Topic> topics;
    private TopicAdapter topicAdapter;
    private String title;
    private UploadFileTask checkDataTask;
    private UploadModel uploadModel;
    /**
     * Both validators overwrite these with the trimmed text of the inputs.
     */
    private String singerName, mediaName;

    /**
     * Used only on the edit path, and it has no category check. The model is written only after
     * both fields pass, so a name of "   " trims to empty, shows null_name, focuses the name field
     * and leaves the model unchanged.
     */
    private boolean checkInputFields() {
        mediaName = nameInput.getText().toString().trim();
        singerName = singerInput.getText().toString().trim();
        if (TextUtils.isEmpty(mediaName)) {
            ToastUtils.showToast(activity, R.string.null_name);
            nameInput.requestFocus();
            return false;
        }
        if (TextUtils.isEmpty(singerName)) {
            ToastUtils.showToast(activity, R.string.null_singer);
            singerInput.requestFocus();
            return false;
        }
        uploadModel.setMediaName(mediaName);
        uploadModel.setSingerName(singerName);


        return true;
    }

    /**
     * Unlike checkInputFields, this copies the trimmed values into the model before checking them,
     * so the model holds even values that fail.
     */
    private boolean validateUploadInput() {
        mediaName = nameInput.getText().toString().trim();
        singerName = singerInput.getText().toString().trim();

        uploadModel.setMediaName(mediaName);
        uploadModel.setSingerName(singerName);

        if (TextUtils.isEmpty(mediaName)) {

            ToastUtils.showToast(activity, R.string.null_name);
            nameInput.requestFocus();
            return false;
        }
        if (TextUtils.isEmpty(singerName)) {
            ToastUtils.showToast(activity, R.string.null_singer);
            singerInput.requestFocus();
            return false;
        }

        // Only audio needs a category, so a video passes with the placeholder still selected,
        // while an audio file with nothing chosen is rejected here.
        if (selectedTopicId == 0 && "audio".equals(uploadModel.getMediaType())) {
            ToastUtils.showToast(activity, R.string.null_category);
            return false;
        }
        return true;
    }

    /**
     * Edit path only: sends no category, which is why the category field is hidden in edit mode.
     * The dialog is created before the request so onUpdateResult can always dismiss it.
     */
    private void updateUploadInfo() {
        if (checkInputFields()) {
            updateProgressDialog = ProgressDialog.show(activity, "", getString(R.string.loading));
            new KeengApiClient(activity).updateUpload(uploadModel.getId(), uploadModel.getMediaName(), uploadModel.getSingerName(), uploadModel.getType(), new Response.Listener<RestCheckData>() {
                @Override
                public void onResponse(RestCheckData response) {
                    onUpdateResult(response);
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    onUpdateResult(null);
                }
            });
        }
    }

    /**
     * The media path check comes first and shows a toast. An empty media type returns silently;
     * the type comes from onActivityResult or from the model passed in the intent.
     */
    private void startUpload() {
        if (TextUtils.isEmpty(uploadModel.getPathMedia())) {
            ToastUtils.showToast(activity, R.string.notify_choose_media);
            return;
        }
        if (TextUtils.isEmpty(uploadModel.getMediaType())) {
            return;
        }
        if (validateUploadInput()) {
            checkDataTask = new UploadFileTask(activity, new Response.Listener<CheckDataModel>() {
                @Override
                public void onResponse(CheckDataModel model) {
                    onCheckDataResult(model);
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    onCheckDataResult(null);
                }
            });
            // The model has to be attached before executeTask so the task sends the values that
            // were just validated.
            checkDataTask.setUploadModel(uploadModel);

            UploadFileTask.executeTask(checkDataTask);
        }
    }

    private void loadTopics() {
        // Topics come only from JSON cached in the app prefs, not from the network; when nothing
        // is cached, the spinner keeps just the placeholder.
        TopicResponse topicResponse = (TopicResponse) PrefsManager.openAppPrefs(getApplicationContext()).getJsonObject("KEY_TYPE_MUSIC_LIST", TopicResponse.class);
        if (topicResponse != null) {
            // Appended after the placeholder added in onCreate, so position 0 stays "choose
            // category".
            topics.addAll(topicResponse.getData());
            topicAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Fills the form from the media's metadata, or from the model when editing an existing upload.
     */
    public void loadMediaInfo() {
        try {
            if (uploadModel.getId() == 0) {
                MediaMetadataRetriever mediaMetadataRetriever = new MediaMetadataRetriever();
                try {
                // This call sits outside the inner try, so a failure here skips the Unknown
                // defaults: the finally releases the retriever and the outer catch only logs.
                mediaMetadataRetriever.setDataSource(uploadModel.getPathMedia());
                byte[] albumArt;
                try {
                    albumArt = mediaMetadataRetriever.getEmbeddedPicture();
                    Bitmap songImage = null;
                    // Show the embedded album art as thumbnail.
                    if (null != albumArt) {
                        songImage = BitmapFactory.decodeByteArray(albumArt, 0, albumArt.length);
                        thumbnailView.setImageBitmap(songImage);
                    }
                    // Fallback name from the path: for "/sdcard/Music/song.mp3" the last segment
                    // is "song.mp3", and dropping the last 4 characters gives "song". A segment
                    // shorter than 4 characters makes substring throw, and the catch below then
                    // applies the Unknown defaults.
                    String items[] = uploadModel.getPathMedia().split("/");
                    String mediaName = mediaMetadataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_TITLE);
                    if (TextUtils.isEmpty(mediaName)) {
                        mediaName = items[items.length - 1];
                        mediaName = mediaName.substring(0, mediaName.length() - 4);
                    }
                    nameInput.setText(mediaName);
                    //Set singer
                    singerInput.setText(mediaMetadataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_ARTIST));

                    String hasVideo = mediaMetadataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_HAS_VIDEO);

                    // The title chosen here is shown later by onResume through setupToolbar.
                    if (hasVideo != null && "yes".equals(hasVideo)) {
                        title = getString(R.string.upload_video);
                    } else {
                        title = getString(R.string.upload_audio);
                    }
                } catch (Exception ex) {
                    // Any failure while reading the art or tags resets the thumbnail and puts
                    // placeholder names in both fields.
                    thumbnailView.setImageDrawable(getResources().getDrawable(R.drawable.df_image));
                    nameInput.setText("Unknown Album");
                    singerInput.setText("Unknown Artist");
                    ExceptionUtils.logException(TAG, ex);
                }
                } finally {
                    mediaMetadataRetriever.release();
                }
            } else {
                // Edit branch: the stored image path and the stored names are shown instead of
                // anything read from the file.
                ImageLoader.loadRandomAlbumImage(uploadModel.getPathImage(), thumbnailView);

                title = getString(R.string.update);

                nameInput.setText(uploadModel.getMediaName());
                singerInput.setText(uploadModel.getSingerName());

                categoryLayout.setVisibility(View.GONE);

                uploadButton.setText(R.string.update);
                // Turning off the thumbnail stops onClick from opening the file picker for an
                // existing upload.
                thumbnailView.setEnabled(false);
            }
        } catch (Exception ex) {
            ExceptionUtils.logException(TAG, ex);
        }
    }

    /**
     * A null value comes from the task's error listener; it gets the same failure toast as a
     * response that reports no success, and the activity stays open so the user can retry. The
     * toasts use the application context because on success the activity finishes right away.
     */
    protected void onCheckDataResult(CheckDataModel data) {
        if (data != null && data.isUploadSuccess()) {
            ToastUtils.showToast(getApplicationContext(), getString(R.string.upload) + " " + getString(R.string._succeed));
            setResult(57);
            finish();
        } else {
            ToastUtils.showToast(getApplicationContext(), getString(R.string.upload) + " " + getString(R.string._failed));
        }
    }

    protected void onUpdateResult(RestCheckData data) {
        // updateProgressDialog is always set in updateUploadInfo before the request that leads here.
        if (updateProgressDialog.isShowing()) updateProgressDialog.dismiss();
        // Error responses dismiss the dialog and show nothing more.
        if (data == null) {
            return;
        }
        // A response with data counts as success and shows the server's message. A response with
        // an error shows that error. A response with neither does nothing.
        if (data.getData() != null) {
            ToastUtils.showToast(activity, data.getMessage());
            setResult(57);
            finish();
        } else if (data.getError() != null) {
            data.showErrorMessage(activity);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Data is null when the picker is cancelled, which leaves the model unchanged; the result
        // code is not checked.
        if (data != null) {
            Uri selectedMediaUri = data.getData();
            uploadModel.setPathMedia(Utilities.getFilePathFromUri(activity, selectedMediaUri));

            // The request codes match onClick: 1 for audio, 3 for video. Any other code updates
            // the path but keeps the old media type.
            switch (requestCode) {
                case 1:
                    uploadModel.setMediaType("audio");
                    break;
                case 3:
                    uploadModel.setMediaType("video");
                    Bitmap videoBitmap = ThumbnailUtils.createVideoThumbnail(uploadModel.getPathMedia(), MediaStore.Images.Thumbnails.MINI_KIND);
                    // The frame is saved to a temporary file so the model carries an image path
                    // for the video.
                    uploadModel.setPathImage(Utilities.saveBitmapToTemp(videoBitmap));
                    thumbnailView.setImageBitmap(videoBitmap);
                    break;
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnUpload:
                // An id of 0 means a new upload; any other id edits the existing one.
                if (uploadModel.getId() == 0) {
                    startUpload();
                } else {
                    updateUploadInfo();
                }
                break;
            case R.id.imvThumbnail:
                // Picks another file of the same kind: onActivityResult takes audio under code 1
                // and video under code 3.
                boolean audio = "audio".equals(uploadModel.getMediaType());
                startActivityForResult(new Intent(Intent.ACTION_GET_CONTENT).setType(audio ? "audio/*" : "video/*"), audio ? 1 : 3);
                break;
        }
    }

    @Override
    public void onContentChanged() {
        super.onContentChanged();
        // onContentChanged runs inside setContentView, so every view below is bound before
        // onCreate goes on to use the thumbnail and the spinner.
        nameInput = (EditText) findViewById(R.id.etSongName);
        singerInput = (EditText) findViewById(R.id.etSingerName);
        uploadButton = (AppCompatTextView) findViewById(R.id.btnUpload);
        categoryLayout = (TextInputLayout) findViewById(R.id.text_input_cate);
        categorySpinner = (Spinner) findViewById(R.id.spCate);
        thumbnailView = (AspectImageView) findViewById(R.id.imvThumbnail);
        thumbnailView.setOnClickListener(this);

        toolbar = (Toolbar) findViewById(R.id.toolbar);

        uploadButton.setOnClickListener(this);
        categorySpinner.setOnItemSelectedListener(this);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_upload_channel);

        // Default title, which loadMediaInfo may replace with the audio, video or update title.
        title = getString(R.string.upload);

        // Without the model there is nothing to upload or edit, so the activity closes before any
        // view is filled.
        uploadModel = (UploadModel) getIntent().getSerializableExtra("DATA");
        if (uploadModel == null) {
            finish();
            return;
        }

        // Tried for every file type. When no frame can be taken the default image is shown, and
        // loadMediaInfo may later replace it with embedded album art.
        // An edit has no media path; since API 29 createVideoThumbnail throws on a null path
        // instead of returning null.
        Bitmap videoBitmap = uploadModel.getPathMedia() == null ? null : ThumbnailUtils.createVideoThumbnail(uploadModel.getPathMedia(), MediaStore.Images.Thumbnails.MINI_KIND);
        if (videoBitmap == null) {
            thumbnailView.setImageDrawable(getResources().getDrawable(R.drawable.df_image));
        } else {
            uploadModel.setPathImage(Utilities.saveBitmapToTemp(videoBitmap));
            thumbnailView.setImageBitmap(videoBitmap);
        }

        if (topics == null) {
            topics = new ArrayList<>();
        }

        // Placeholder entry given only a name; it keeps position 0 of the spinner.
        Topic topic = new Topic();
        topic.setName(getString(R.string.choose_category));
        topics.add(topic);

        if (topicAdapter == null) {
            topicAdapter = new TopicAdapter(activity, topics, TAG);
        }

        // The adapter is attached before loadTopics adds items; loadTopics calls
        // notifyDataSetChanged, which then refreshes the spinner.
        categorySpinner.setAdapter(topicAdapter);

        loadTopics();

        // Runs last so that embedded album art can replace the frame or default image set above.
        loadMediaInfo();
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // The position indexes topics directly because the adapter was built on this same list.
        selectedTopicId = topics.get(position).getId();
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
    }

    @Override
    public void onResume() {
        super.onResume();
        setupToolbar(title);
    }
}
