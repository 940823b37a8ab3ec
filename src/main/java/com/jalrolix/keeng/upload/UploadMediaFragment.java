/*
 * Screen where the user picks an audio or video file, fills in name, singer and description, and
 * sends it with UploadFileTask. mediaType, set by selectTab, drives the picker intent, the size
 * limit checked when a file comes back and the type that is sent. onCreateView finds the views and
 * onActivityCreated then wires listeners and selects the starting tab, so the views must be bound
 * first. The picked path lives in attachFileText and the size check's verdict in fileWarningText;
 * submitUpload reads both, and a successful upload resets the form.
 */
package com.jalrolix.keeng.upload;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.appcompat.widget.AppCompatTextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.jalrolix.keeng.fragment.BaseFragment;
import com.jalrolix.keeng.model.CheckDataModel;
import com.jalrolix.keeng.model.LoginObject;
import com.jalrolix.keeng.model.personal.UploadModel;
import com.jalrolix.keeng.task.UploadFileTask;
import com.jalrolix.keeng.util.PlaylistAvatarUtils;
import com.jalrolix.keeng.util.ToastUtils;
import com.jalrolix.keeng.util.Utilities;
import com.vttm.keeng.R;

import app.util.ExceptionUtils;
import app.util.FileUtils;
import app.util.FileUtils.FileSizeUnit;
import app.util.BzLog;

public class UploadMediaFragment extends BaseFragment implements View.OnClickListener {
    /**
     * View references filled in by onCreateView; they stay null until it runs.
     */
    View tabSong, tabVideo;
    View deliverTabSong;
    View deliverTabVideo;
    EditText nameEdit;
    AppCompatTextView nameCount;
    EditText singerEdit;
    AppCompatTextView singerCount;
    EditText descEdit;
    AppCompatTextView descCount;
    /**
     * Shows the picked file's path, and submitUpload reads the path back from this text.
     */
    AppCompatTextView attachFileText;
    /**
     * Non-empty text blocks submitUpload. It is set to the size-limit message on tab switch and
     * reset, and cleared only when a picked file exists and fits the limit.
     */
    AppCompatTextView fileWarningText;
    View attachButton;
    View uploadButton;

    /**
     * 0 means audio and any other value video. Starting at -1 keeps the first selectTab call from
     * hitting its same-tab early return.
     */
    int mediaType = -1;

    public UploadMediaFragment() {
    }

    /**
     * Needs the views found in onCreateView, so it is called from onActivityCreated.
     */
    private void initListeners() {
        tabSong.setOnClickListener(this);
        tabVideo.setOnClickListener(this);
        attachButton.setOnClickListener(this);
        uploadButton.setOnClickListener(this);
        nameEdit.addTextChangedListener(new TextWatcher() {
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Shows current length over the field's maximum, for example 12/50; it only
                // displays the count and is refreshed on every edit, including the setText calls
                // in resetForm.
                nameCount.setText(s.length() + "/" + 50);
            }

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void afterTextChanged(Editable s) {
            }
        });
        singerEdit.addTextChangedListener(new TextWatcher() {
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                singerCount.setText(s.length() + "/" + 50);
            }

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void afterTextChanged(Editable s) {
            }
        });
        descEdit.addTextChangedListener(new TextWatcher() {
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                descCount.setText(s.length() + "/" + 200);
            }

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void afterTextChanged(Editable s) {
            }
        });
    }

    /**
     * The arguments bundle is empty, so onActivityCreated finds no position and opens the song
     * tab.
     */
    public static UploadMediaFragment newInstance() {
        Bundle args = new Bundle();
        UploadMediaFragment fragment = new UploadMediaFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public String getScreenName() {
        return "UploadMediaFragment";
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_upload_media;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        setToolbarPrimary(activity.getResources().getString(R.string.upload));
        Bundle args = getArguments();
        int position = 0;
        if (args != null) {
            // A caller must store the tab under this exact key; a missing key gives 0, the song
            // tab.
            position = args.getInt("POSITITON", 0);
        }
        initListeners();
        selectTab(position);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // 72 and 73 are the audio and video request codes from openFilePicker; both are handled
        // alike, and the size limit comes from mediaType, not from the code. Other codes go to the
        // superclass.
        if ((requestCode == 72 || requestCode == 73) && resultCode == Activity.RESULT_OK) {
            String filePath = null;
            try {
                if (data != null && data.getData() != null) {
                    Uri contentUri = data.getData();
                    filePath = Utilities.getFilePathFromUri(activity, contentUri);
                }

                // If no path comes back, the previous attachment and warning stay as they were.
                if (filePath != null) {
                    attachFileText.setText(filePath);

                    // Size is in megabytes, and a negative value is treated as a missing file.
                    // Example: a 60 MB file gets the audio warning on the song tab but passes on
                    // the video tab, whose limit is 100; exactly 50 MB passes because the checks
                    // are strict.
                    double fileSize = FileUtils.getFileSize(filePath, FileSizeUnit.MB);
                    if (fileSize < 0) {
                        fileWarningText.setText(R.string.upload_attach_file_not_exist);
                    } else if (fileSize > 50 && this.mediaType == 0) {
                        fileWarningText.setText(R.string.upload_attach_file_max_lenght_audio);
                    } else if (fileSize > 100 && this.mediaType != 0) {
                        fileWarningText.setText(R.string.upload_attach_file_max_lenght_video);
                    } else {
                        // Clearing the warning is what lets submitUpload go ahead.
                        fileWarningText.setText("");
                    }
                }
            } catch (Exception exception) {
                // A failure while resolving or measuring the file is only logged, and the warning
                // text is left as it was.
                ExceptionUtils.logException(tag, exception);
            }
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    private void openFilePicker() {
        try {
            // Tries the media store picker first and, if no app handles it, falls back to a
            // generic content picker for any MIME type.
            if (this.mediaType == 0) {
                // Mở cửa sổ upload audio
                Intent intent = new Intent(Intent.ACTION_PICK, android.provider.MediaStore.Audio.Media.EXTERNAL_CONTENT_URI);
                if(intent.resolveActivity(activity.getPackageManager()) == null) {
                    intent = new Intent(Intent.ACTION_GET_CONTENT);
                    intent.setType("*/*");
                }
                // Request code 72 marks an audio pick and 73 below a video pick; onActivityResult
                // checks for these same values.
                activity.startActivityForResult(intent, 72);
            } else {
                // Mở cửa sổ upload video
                Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Video.Media.EXTERNAL_CONTENT_URI);
                if(intent.resolveActivity(activity.getPackageManager()) == null) {
                    intent = new Intent(Intent.ACTION_GET_CONTENT);
                    intent.setType("*/*");
                }
                activity.startActivityForResult(intent, 73);
            }
        } catch (Exception exe) {
            // Any failure to start a picker only shows a generic error toast.
            ToastUtils.showToast(activity, R.string.title_error);
        }
    }

    /**
     * Clears the fields and sets each counter to zero over its limit, then puts back the current
     * tab's size-limit message, which blocks submitting until a newly picked file passes the
     * check.
     */
    private void resetForm() {
        this.attachFileText.setText("");
        this.nameEdit.setText("");
        this.singerEdit.setText("");
        this.descEdit.setText("");
        this.nameCount.setText("0/50");
        this.singerCount.setText("0/50");
        this.descCount.setText("0/200");
        if (this.mediaType == 0) {
            this.fileWarningText.setText(R.string.upload_attach_file_max_lenght_audio);
        } else {
            this.fileWarningText.setText(R.string.upload_attach_file_max_lenght_video);
        }
    }

    private void submitUpload() {
        // Checks run in this order and stop at the first failure: file path, size warning, name,
        // singer, description; the three text checks also move focus to the empty field.
        String filePath = attachFileText.getText().toString();
        String mediaName = nameEdit.getText().toString();
        String singerName = singerEdit.getText().toString();
        String description = descEdit.getText().toString();
        if(TextUtils.isEmpty(filePath)) {
            ToastUtils.showToast(activity, activity.getString(R.string.upload_attach_file_empty));
            return;
        }
        if(!TextUtils.isEmpty(fileWarningText.getText().toString())) {
            ToastUtils.showToast(activity, fileWarningText.getText().toString());
            return;
        }
        if(TextUtils.isEmpty(mediaName)) {
            ToastUtils.showToast(activity, activity.getString(R.string.upload_name_empty));
            nameEdit.requestFocus();
            return;
        }
        if(TextUtils.isEmpty(singerName)) {
            ToastUtils.showToast(activity, activity.getString(R.string.upload_singer_empty));
            singerEdit.requestFocus();
            return;
        }
        if(TextUtils.isEmpty(description)) {
            ToastUtils.showToast(activity, activity.getString(R.string.upload_desc_empty));
            descEdit.requestFocus();
            return;
        }

        UploadModel uploadModel = new UploadModel();
        uploadModel.setUserId(LoginObject.getId(activity));
        uploadModel.setPathMedia(filePath);
        uploadModel.setMediaName(mediaName);
        uploadModel.setSingerName(singerName);
        uploadModel.setDescription(description);
        int type;
        // mediaType 0 sends audio with type 1; any other value sends video with type 3.
        if(mediaType == 0) {
            uploadModel.setMediaType("audio");
            type = 1;
        } else {
            uploadModel.setMediaType("video");
            type = 3;
        }
        uploadModel.setType(type);

        // Only a non-null response that reports upload success resets the form; any other response
        // shows a failure toast and leaves the entered data in place.
        UploadFileTask uploadTask = new UploadFileTask(activity, new Response.Listener<CheckDataModel>() {
            @Override
            public void onResponse(CheckDataModel response) {
                if(response != null && response.isUploadSuccess()) {
                    ToastUtils.showToast(activity, R.string.upload_file_successfully);
                    resetForm();
                } else {
                    ToastUtils.showToast(activity, R.string.upload_file_failed);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Network errors are logged and shown as a toast, and the form is left unchanged.
                BzLog.logResponseError(tag, error);
                ToastUtils.showToast(activity, R.string.error_network);
            }
        });

        uploadTask.setUploadModel(uploadModel);
        UploadFileTask.executeTask(uploadTask);
    }

    @Override
    public void onClick(View view) {
        // Handles clicks from the two tabs and two buttons registered in initListeners; any other
        // id is ignored.
        switch (view.getId()) {
            case R.id.tab_song:
                selectTab(0);
                break;
            case R.id.tab_video:
                selectTab(1);
                break;
            case R.id.button_attach_file:
                PlaylistAvatarUtils.disableTemporarily(view);
                openFilePicker();
                break;
            case R.id.button_upload:
                submitUpload();
                break;
        }
    }

    private void selectTab(int type) {
        // Selecting the tab that is already current returns early, so the entered form is not
        // wiped.
        if(this.mediaType == type) {
            return;
        }
        // Switching tab clears the attached file because the size limit differs, and resetForm
        // below then empties the text fields too.
        if(type == 0) {
            this.tabSong.setSelected(true);
            this.deliverTabSong.setSelected(true);
            this.tabVideo.setSelected(false);
            this.deliverTabVideo.setSelected(false);
            this.attachFileText.setText("");
            this.fileWarningText.setText(R.string.upload_attach_file_max_lenght_audio);
            this.nameCount.setText(nameEdit.getText().length() + "/50");
            this.singerCount.setText(singerEdit.getText().length() + "/50");
            this.descCount.setText(descEdit.getText().length() + "/200");
        } else {
            this.tabSong.setSelected(false);
            this.deliverTabSong.setSelected(false);
            this.tabVideo.setSelected(true);
            this.deliverTabVideo.setSelected(true);
            this.attachFileText.setText("");
            this.fileWarningText.setText(R.string.upload_attach_file_max_lenght_video);
            this.nameCount.setText(nameEdit.getText().length() + "/50");
            this.singerCount.setText(singerEdit.getText().length() + "/50");
            this.descCount.setText(descEdit.getText().length() + "/200");
        }
        // mediaType must be updated before resetForm, which picks the warning text from it.
        this.mediaType = type;
        this.resetForm();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Finds every view the other methods use; initListeners and selectTab depend on these
        // being set before onActivityCreated.
        View view = super.onCreateView(inflater, container, savedInstanceState);
        toolbar = view.findViewById(R.id.toolbar);
        tabSong = view.findViewById(R.id.tab_song);
        tabVideo = view.findViewById(R.id.tab_video);
        deliverTabSong = view.findViewById(R.id.deliver_tab_song);
        deliverTabVideo = view.findViewById(R.id.deliver_tab_video);
        nameEdit = view.findViewById(R.id.edit_name);
        nameCount = view.findViewById(R.id.tv_count_name);
        singerEdit = view.findViewById(R.id.edit_singer);
        singerCount = view.findViewById(R.id.tv_count_singer);
        descEdit = view.findViewById(R.id.edit_desc);
        descCount = view.findViewById(R.id.tv_count_desc);
        attachFileText = view.findViewById(R.id.tv_attach_file);
        fileWarningText = view.findViewById(R.id.tv_warning_file_size);
        attachButton = view.findViewById(R.id.button_attach_file);
        uploadButton = view.findViewById(R.id.button_upload);
        return view;
    }
}
