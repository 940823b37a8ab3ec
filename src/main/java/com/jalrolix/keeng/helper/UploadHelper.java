/*
 * Runs the flow for choosing, cropping and uploading an image, and hands audio or video picks to
 * an upload screen. The host activity must forward its onActivityResult calls here, because every
 * step resumes there. In the usual path, showBottomSheet lets the user choose a source.
 * onCategorySelected then opens the camera (request 2) or the gallery (request 1). The result
 * starts ImageCropActivity (request 3), and the cropped path is uploaded with UploadFileTask.
 * handleUploadData then either notifies the listener directly (types 3 and 4) or first updates the
 * avatar or cover through UserApi (types 1 and 2). pickImage (request 6) skips cropping and goes
 * through handleCheckResult, submitUpload and showUploadResult. uploadType, uploadModel,
 * pickOption and cameraId persist between calls, so uploadType must be set before the flow starts.
 */
package com.jalrolix.keeng.helper;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;

import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.RecyclerView;

import com.welvovel.sdk.widget.CustomBottomSheetDialog;
import com.desmond.squarecamera.CameraActivity;
import com.jalrolix.keeng.activity.ImageCropActivity;
import com.jalrolix.keeng.activity.personal.UploadChannelActivity;
import com.jalrolix.keeng.adapter.CategoryAdapter;
import com.jalrolix.keeng.api.UserApi;
import com.jalrolix.keeng.callback.CategorySelectListener;
import com.jalrolix.keeng.CategoryMenus;
import com.jalrolix.keeng.control.CustomLinearLayoutManager;
import com.jalrolix.keeng.model.CategoryModel;
import com.jalrolix.keeng.model.CheckDataModel;
import com.jalrolix.keeng.model.LoginObject;
import com.jalrolix.keeng.model.personal.UploadModel;
import com.jalrolix.keeng.network.response.RestCommandResult;
import com.jalrolix.keeng.task.UploadFileTask;
import com.jalrolix.keeng.util.DialogUtils;
import com.jalrolix.keeng.util.ToastUtils;
import com.jalrolix.keeng.util.Utilities;
import com.vttm.keeng.R;

import app.util.BzLog;
import app.util.ExceptionUtils;

import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.io.File;

public class UploadHelper implements CategorySelectListener {

    /**
     * Holds only the task started for request 6. Crop uploads keep their task in a local variable.
     */
    private UploadFileTask uploader;
    private Activity activity;
    /**
     * Defaults to 1. It is read when results come back: it chooses the crop shape, whether a crop
     * result is uploaded, and what handleUploadData does afterwards. The inline comments mark 1 as
     * avatar, 2 as cover, 3 and 4 as image upload and 0 as other.
     */
    private int uploadType = 1;
    /**
     * Parsed from the camera result's type string. Gallery crops also pass it on, so they carry
     * the last camera value, or 0 if the camera was never used.
     */
    private int cameraId;
    private CustomBottomSheetDialog bottomSheet;
    private com.jalrolix.keeng.helper.UploadHelper.UploadListener listener;
    /**
     * Passed to UploadFileTask as the upload code. Every camera or gallery result resets it to 0
     * before cropping, so a value set earlier does not reach the upload.
     */
    private int pickOption = 0;
    /**
     * A single instance reused for every upload. Each path overwrites only the fields it sets. For
     * example, setType is called only for requests 4 and 5, so other fields keep whatever an
     * earlier path left in them.
     */
    private UploadModel uploadModel;

    public UploadHelper(Activity activity) {
        this.activity = activity;
        uploadModel = new UploadModel();
    }

    /**
     * Does nothing if showBottomSheet was never called.
     */
    protected void dismissSheet() {
        if (bottomSheet != null) {
            bottomSheet.dismiss();
        }
    }

    public void setUploadType(int uploadType) {
        this.uploadType = uploadType;
    }

    /**
     * Dispatches on requestCode. The camera result (2) is handled first and requires RESULT_OK.
     * Every other branch checks only that data is non-null, not resultCode. Request 2 never
     * matches the switch below, so it ends after the crop starts.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (activity == null || activity.isFinishing()) return;
        if (requestCode == 2 && Activity.RESULT_OK == resultCode) {
            try {
                // The camera activity returns its camera id in the intent's type string. If
                // parsing fails, the error is logged and cameraId keeps its previous value.
                cameraId = Integer.parseInt(data.getType());
            } catch (Exception ex) {
                ExceptionUtils.logException("UploadHelper", ex);
            }
            // Types 2 and 4 crop with isFeed true, and types 1 and 3 with isFeed false. Type 0, or
            // any other value, starts no crop and the photo is dropped.
            switch (uploadType) {
                case 1:
                    setPickOption(0);
                    startCropImage(false, "take_picture", cameraId, data.getData(), "");
                    break;
                case 2:
                    setPickOption(0);
                    startCropImage(true, "take_picture", cameraId, data.getData(), "");
                    break;
                case 3:
                    setPickOption(0);
                    startCropImage(false, "take_picture", cameraId, data.getData(), "");
                    break;
                case 4:
                    setPickOption(0);
                    startCropImage(true, "take_picture", cameraId, data.getData(), "");
                    break;
            }
        }
        // Ends handling here when there is no result intent, since every branch below reads data.
        if (null == data) return;
        switch (requestCode) {
            case 1:
                try {
                    // Same type-to-shape mapping as the camera branch, but tagged gallery. Only 0
                    // to 4 are meaningful here, and any other type does nothing.
                    switch (uploadType) {
                        case 1:
                            setPickOption(0);
                            startCropImage(false, "gallery", cameraId, data.getData(), "");
                            break;
                        case 2:
                            setPickOption(0);
                            startCropImage(true, "gallery", cameraId, data.getData(), "");
                            break;
                        case 3:
                            setPickOption(0);
                            startCropImage(false, "gallery", cameraId, data.getData(), "");
                            break;
                        case 4:
                            setPickOption(0);
                            startCropImage(true, "gallery", cameraId, data.getData(), "");
                    }

                } catch (SecurityException e) {
                    ExceptionUtils.logException("UploadHelper", e);
                } catch (Exception ex) {
                    ExceptionUtils.logException("UploadHelper", ex);
                }
                break;
            case 4:
            case 5:
                try {
                    // Requests 4 and 5 share one path. The URI is resolved to a file path, and the
                    // model is marked audio with type 1 or video with type 3. The model is then
                    // passed whole to UploadChannelActivity.
                    uploadModel.setUserId(LoginObject.getId(activity));
                    Uri selectedImageUri = data.getData();
                    String mediaPath = Utilities.getFilePathFromUri(activity, selectedImageUri);
                    uploadModel.setPathMedia(mediaPath);
                    if (requestCode == 4) {
                        uploadModel.setMediaType("audio");
                        uploadModel.setType(1);
                    } else if (requestCode == 5) {
                        uploadModel.setMediaType("video");
                        uploadModel.setType(3);
                    }
                    Intent intentUpload = new Intent(activity, UploadChannelActivity.class);
                    intentUpload.putExtra("DATA", uploadModel);
                    // Started with request code 0, which this method has no case for, so its
                    // result is ignored here.
                    activity.startActivityForResult(intentUpload, 0);
                } catch (Exception ex) {
                    ExceptionUtils.logException("UploadHelper", ex);
                }
                break;
            // Result of ImageCropActivity, which returns the cropped file under image-path. A
            // missing path ends the call without feedback.
            case 3:
                BzLog.logDebugTagged("image upload", "REQUEST_CODE_CROP_IMAGE");
                try {
                    String path = data.getStringExtra("image-path");
                    if (null == path) {
                        return;
                    }
                    UploadFileTask task;
                    if (uploadType == 1) {//change avatar
                        // The id is reset to 0 on every branch, and the user id and path are
                        // filled in fresh. All five branches build the same model and route both
                        // outcomes to handleUploadData. Only type 1 also logs the error, and type
                        // 0 sets no upload code.
                        uploadModel.setId(0);
                        uploadModel.setMediaType("image");
                        uploadModel.setUserId(LoginObject.getId(activity));
                        uploadModel.setPathMedia(path);
                        task = new UploadFileTask(activity, new Response.Listener<CheckDataModel>() {
                            @Override
                            public void onResponse(CheckDataModel response) {
                                handleUploadData(response);
                            }
                        }, new Response.ErrorListener() {

                            @Override
                            public void onErrorResponse(VolleyError error) {
                                handleUploadData(null);
                                BzLog.logDebugTagged("image upload", error.getMessage());
                            }
                        });
                        task.setUploadCode(pickOption);
                        task.setUploadModel(uploadModel);
                    } else if (uploadType == 2) {//change cover
                        uploadModel.setId(0);
                        uploadModel.setMediaType("image");
                        uploadModel.setUserId(LoginObject.getId(activity));
                        uploadModel.setPathMedia(path);
                        task = new UploadFileTask(activity, new Response.Listener<CheckDataModel>() {
                            @Override
                            public void onResponse(CheckDataModel response) {
                                handleUploadData(response);
                            }
                        }, new Response.ErrorListener() {

                            @Override
                            public void onErrorResponse(VolleyError error) {
                                handleUploadData(null);
                            }
                        });
                        task.setUploadCode(pickOption);
                        task.setUploadModel(uploadModel);
                    } else if (uploadType == 3) {//upload image
                        uploadModel.setId(0);
                        uploadModel.setMediaType("image");
                        uploadModel.setUserId(LoginObject.getId(activity));
                        uploadModel.setPathMedia(path);
                        task = new UploadFileTask(activity, new Response.Listener<CheckDataModel>() {
                            @Override
                            public void onResponse(CheckDataModel response) {
                                handleUploadData(response);
                            }
                        }, new Response.ErrorListener() {

                            @Override
                            public void onErrorResponse(VolleyError error) {
                                handleUploadData(null);
                            }
                        });
                        task.setUploadCode(pickOption);
                        task.setUploadModel(uploadModel);
                    } else if (uploadType == 4) {//upload image
                        uploadModel.setId(0);
                        uploadModel.setMediaType("image");
                        uploadModel.setUserId(LoginObject.getId(activity));
                        uploadModel.setPathMedia(path);
                        task = new UploadFileTask(activity, new Response.Listener<CheckDataModel>() {
                            @Override
                            public void onResponse(CheckDataModel response) {
                                handleUploadData(response);
                            }
                        }, new Response.ErrorListener() {

                            @Override
                            public void onErrorResponse(VolleyError error) {
                                handleUploadData(null);
                            }
                        });
                        task.setUploadCode(pickOption);
                        task.setUploadModel(uploadModel);
                    } else if (uploadType == 0) {//other
                        uploadModel.setId(0);
                        uploadModel.setMediaType("image");
                        uploadModel.setUserId(LoginObject.getId(activity));
                        uploadModel.setPathMedia(path);
                        task = new UploadFileTask(activity, new Response.Listener<CheckDataModel>() {
                            @Override
                            public void onResponse(CheckDataModel response) {
                                handleUploadData(response);
                            }
                        }, new Response.ErrorListener() {

                            @Override
                            public void onErrorResponse(VolleyError error) {
                                handleUploadData(null);
                            }
                        });
                        task.setUploadModel(uploadModel);
                    } else {
                        // Any uploadType other than 0 to 4 returns before a task is executed.
                        return;
                    }
                    UploadFileTask.executeTask(task);

                } catch (Exception ex) {
                    ExceptionUtils.logException("UploadHelper", ex);
                }
                break;
            case 6:
                try {
                    String pathMedia = Utilities.getFilePathFromUri(activity, data.getData());
                    uploadModel.setPathMedia(pathMedia);
                    uploadModel.setMediaType("image");
                    uploadModel.setUserId(LoginObject.getId(activity));
                    // Request 6 comes from pickImage. It uploads the raw picked file without
                    // cropping and routes the result to handleCheckResult instead of
                    // handleUploadData, so the avatar and cover updates never run on this path.
                    uploader = new UploadFileTask(activity, new Response.Listener<CheckDataModel>() {
                        @Override
                        public void onResponse(CheckDataModel response) {
                            handleCheckResult(response);
                        }
                    }, new Response.ErrorListener() {

                        @Override
                        public void onErrorResponse(VolleyError error) {
                            handleCheckResult(null);
                        }
                    });
                    uploader.setUploadModel(uploadModel);
                    UploadFileTask.executeTask(uploader);
                } catch (Exception ex) {
                    ExceptionUtils.logException("UploadHelper", ex);
                }
                break;
        }
    }

    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onCategorySelected(CategoryModel category) {
        if (category == null) return;
        int type = category.getType();
        switch (type) {
            case 22:
                dismissSheet();
                takePhoto();
                break;
            case 23:
                dismissSheet();
                pickFromGallery();
                break;
        }
    }

    public void setListener(com.jalrolix.keeng.helper.UploadHelper.UploadListener listener) {
        this.listener = listener;
    }

    /**
     * Opens ImageCropActivity for request 3. Given a URI, it passes both the URI string and its
     * path. Without one, it points at temp_photo.jpg, which is placed on external storage when
     * mounted and otherwise in the app's files directory. isAvatar is the inverse of isFeed, and
     * baseUrl is sent as url (both callers here pass an empty string).
     */
    public void startCropImage(boolean isFeed, String method, int camId, Uri data, String baseUrl) {
        if (activity == null || activity.isFinishing()) return;
        File imgFile;
        if (Environment.MEDIA_MOUNTED.equals(Environment
                .getExternalStorageState())) {
            imgFile = new File(Environment.getExternalStorageDirectory(),
                    "temp_photo.jpg");
        } else {
            imgFile = new File(activity.getFilesDir(),
                    "temp_photo.jpg");
        }
        BzLog.logWarningTagged("UserDetailActivity.startCropImage()", "CROP IMG "
                + imgFile.getPath());
        Intent intent = new Intent(activity, ImageCropActivity.class);
        intent.putExtra("url", baseUrl);
        if (data != null) {
            intent.putExtra("URI", data.toString());
            intent.putExtra("image-path", data.getPath());
        } else {
            intent.putExtra("URI", "");
            intent.putExtra("image-path", imgFile.getPath());
        }
        intent.putExtra("cameraID", camId);
        intent.putExtra("method", method);
        intent.putExtra("isAvatar", !isFeed);
        activity.startActivityForResult(intent, 3);
    }

    /**
     * Unlike pickFromGallery, makes no storage permission check. The result comes back as request
     * 6, which uploads without cropping.
     */
    public void pickImage() {
        if (activity == null || activity.isFinishing()) return;
        try {
            final Intent i = new Intent(Intent.ACTION_PICK);
            i.setType("image/*");
            activity.startActivityForResult(i, 6);
        } catch (ActivityNotFoundException ex) {
            ExceptionUtils.logException("UploadHelper", ex);
        }
    }

    public void setPickOption(int pickOption) {
        this.pickOption = pickOption;
    }

    public int getUploadType() {
        return uploadType;
    }

    /**
     * Plain factory with the same effect as the constructor.
     */
    public static UploadHelper create(Activity activity) {
        return new UploadHelper(activity);
    }

    /**
     * A null response (from the error listeners) or a failed upload shows the default error toast
     * and stops. Types 3 and 4 hand the uploaded content straight to the listener. Types 1 and 2
     * register the content and code with UserApi first. Type 0 does nothing after creating the
     * UserApi.
     */
    private void handleUploadData(CheckDataModel response) {
        if (response == null || !response.isUploadSuccess()) {
            ToastUtils.showToast(activity, R.string.error_message_default);
            return;
        }
        if (getUploadType() == 3 || getUploadType() == 4) {
            notifyListener(response.getContent());
            return;
        }
        UserApi userApi = new UserApi(activity);
        // Captured because the inner listener's parameter is also named response, which hides the
        // upload result inside onResponse.
        final CheckDataModel model = response;
        if (uploadType == 1) {//avatar
            userApi.updateAvatar(response.getContent(),
                    response.getCode(), new Response.Listener<RestCommandResult>() {

                        @Override
                        public void onResponse(RestCommandResult response) {
                            // An unsuccessful result is silent. The stored avatar, the toast, the
                            // listener and the event are all skipped, and only the error listener
                            // shows a message.
                            if (response.isSuccessful(activity)) {
                                LoginObject.updateAvatar(activity, model.getContent());
                                ToastUtils.showToast(
                                        activity,
                                        activity.getString(
                                                R.string.change_avatar)
                                                + " "
                                                + activity.getString(R.string._succeed));
                                notifyListener(model.getContent());
                                EventBusHelper.notifyAvatarUpdated(183);
                            }
                        }
                    }, new Response.ErrorListener() {

                        @Override
                        public void onErrorResponse(VolleyError error) {
                            BzLog.logResponseError("UploadHelper", error);
                            ToastUtils.showToast(activity, R.string.error_network);
                        }
                    });
        } else if (uploadType == 2) {//cover
            userApi.updateCover(
                    response.getContent(), response.getCode(),
                    new Response.Listener<RestCommandResult>() {

                        @Override
                        public void onResponse(RestCommandResult response) {
                            if (response.isSuccessful(activity)) {
                                // Mirrors the avatar branch. The stored cover is updated before
                                // the listener and the event are notified, so handlers that read
                                // LoginObject already see the new value.
                                LoginObject.updateCover(activity, model.getContent());
                                ToastUtils.showToast(
                                        activity,
                                        activity.getString(
                                                R.string.change_cover)
                                                + " "
                                                + activity.getString(R.string._succeed));
                                notifyListener(model.getContent());
                                EventBusHelper.notifyCoverUpdated(183);
                            }
                        }
                    }, new Response.ErrorListener() {

                        @Override
                        public void onErrorResponse(VolleyError error) {
                            BzLog.logResponseError("UploadHelper", error);
                            ToastUtils.showToast(activity, R.string.error_network);
                        }
                    });
        }

    }

    public void takePhoto() {
        // Delegates to openCamera without any permission check of its own.
        openCamera();
    }

    public void pickFromGallery() {
        if (activity == null || activity.isFinishing()) return;
        // When storage permission is missing, a permission dialog is shown with request code 65
        // and the gallery is not opened. Nothing in this class reopens it, so the user has to
        // choose again.
        if (!PermissionHelper
                .isStoragePermissionGranted(activity)) {

            DialogUtils.showStoragePermissionDialog(activity, activity
                    .getString(R.string.permission_storage),
                    65);

        } else {
            try {
                final Intent i = new Intent(Intent.ACTION_PICK);
                i.setType("image/*");
                activity.startActivityForResult(i, 1);

            } catch (ActivityNotFoundException ex) {
                ExceptionUtils.logException("UploadHelper", ex);
            } catch (Exception ex) {
                ExceptionUtils.logException("UploadHelper", ex);
            }
        }
    }

    public void showBottomSheet() {
        // Requires a non-null activity, since no check is made before it is used. Passing this as
        // the adapter's listener routes taps on the sheet to onCategorySelected, and bottomSheet
        // is kept so dismissSheet can close it.
        bottomSheet = new CustomBottomSheetDialog(activity);
        View sheetView = activity.getLayoutInflater().inflate(R.layout.layout_bottom_sheet_category, null);
        sheetView.findViewById(R.id.layout_title).setVisibility(View.GONE);
        RecyclerView recyclerView = sheetView.findViewById(R.id.recycler);
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new CustomLinearLayoutManager(activity));
        CategoryAdapter adapter = new CategoryAdapter(activity, CategoryMenus.getImageSourceCategories(), "UploadHelper", this);
        recyclerView.setAdapter(adapter);
        adapter.notifyDataSetChanged();
        bottomSheet.setContentView(sheetView);
        bottomSheet.show();
    }

    /**
     * Chooses temp_photo.jpg in the same location as startCropImage. On Android N and later, the
     * file is exposed through a FileProvider URI whose authority is the package name plus a fixed
     * suffix, and that authority must match the provider declared in the manifest. On older
     * versions a file URI is used. The result returns as request 2.
     */
    public void openCamera() {
        if (activity == null || activity.isFinishing()) return;
        try {
            Intent intent = new Intent(activity, CameraActivity.class);
            File imgFile;
            if (Environment.MEDIA_MOUNTED.equals(Environment
                    .getExternalStorageState())) {
                imgFile = new File(Environment.getExternalStorageDirectory(),
                        "temp_photo.jpg");
            } else {
                imgFile = new File(activity.getFilesDir(),
                        "temp_photo.jpg");
            }
            Uri imgUri;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                imgUri = FileProvider.getUriForFile(activity, activity.getPackageName() + ".com.jalrolix.keeng.util", imgFile);
            } else {
                imgUri = Uri.fromFile(imgFile);
            }
            intent.putExtra("return-data", true);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, imgUri);
            activity.startActivityForResult(intent, 2);
        } catch (ActivityNotFoundException ex) {
            ExceptionUtils.logException("UploadHelper", ex);
        } catch (Exception ex) {
            ExceptionUtils.logException("UploadHelper", ex);
        }
    }

    /**
     * A non-null response means the file reached storage, and its content is used as the URL to
     * register. A null response, from the error listener, shows a network error.
     */
    private void handleCheckResult(CheckDataModel response) {
        try {
            if (null != response) {
                submitUpload(response.getContent());
            } else {
                ToastUtils.showToast(activity, R.string.error_network);
            }
        } catch (Exception ex) {
            ExceptionUtils.logException("UploadHelper", ex);
        }
    }

    /**
     * Registers the uploaded file URL through UserApi. Both a null response and a request error
     * lead to showUploadResult(null).
     */
    private void submitUpload(final String fileUrl) {
        UserApi api = new UserApi(activity);
        api.uploadImage(fileUrl, new Response.Listener<RestCommandResult>() {
            @Override
            public void onResponse(RestCommandResult response) {
                if (null != response) {
                    showUploadResult(response.getDataOrLogout(activity));
                } else {
                    showUploadResult(null);
                }
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                showUploadResult(null);
                BzLog.logResponseError("UploadHelper", error);
            }
        });
    }

    /**
     * Only the exact string 1 counts as success. In that case the listener receives 1 itself, not
     * the file URL. Any other non-null value shows the failure toast.
     */
    private void showUploadResult(String response) {
        try {
            if (null != response) {
                if ("1".equals(response)) {
                    ToastUtils.showToast(activity, activity.getString(R.string.upload) + " " + activity.getString(R.string.image)
                            + " " + activity.getString(R.string._succeed));
                    notifyListener(response);
                } else {
                    ToastUtils.showToast(activity, activity.getString(R.string.upload) + " " + activity.getString(R.string.image)
                            + " " + activity.getString(R.string._failed));
                }
            } else {
                // show network error
                ToastUtils.showToast(activity, R.string.error_network);
            }
        } catch (Exception ex) {
            ExceptionUtils.logException("UploadHelper", ex);
        }
    }

    /**
     * Reports the current uploadType with the content, so a listener shared between flows can tell
     * the results apart. A missing listener is only logged.
     */
    private void notifyListener(String content) {
        if (listener != null) {
            listener.onUploaded(uploadType, content);
        } else {
            BzLog.logDebugTagged("UploadHelper", "listener is null");
        }
    }

    /**
     * Callback for finished uploads. res holds either the uploaded content or 1 from the request-6
     * path.
     */
    public interface UploadListener {
        void onUploaded(int uploadType, String res);
    }
}
