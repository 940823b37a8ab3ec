/*
 * Shows a list of images full-screen in a swipeable pager, with like, comment and download actions
 * and an optional menu to set the current image as avatar or cover, or to delete it. The
 * constructor binds the views, wires the pager and then attaches the tab listeners. Every action
 * reads the shared currentPosition, which the pager's page listener keeps in step through
 * selectPage. Liking updates the screen first and calls the server afterwards, flipping the screen
 * back if the server refuses or the call fails. Deleting goes through a confirmation dialog and a
 * server call, then removes the image from the shared images list and closes the viewer once no
 * images remain.
 */
package com.jalrolix.keeng.dialog;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.net.Uri;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.PopupMenu;
import androidx.appcompat.widget.Toolbar;
import androidx.viewpager.widget.ViewPager;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.jalrolix.keeng.activity.MainActivity;
import com.jalrolix.keeng.adapter.list.FullImagePagerAdapter;
import com.jalrolix.keeng.analytics.AnalyticsHelper;
import com.jalrolix.keeng.control.PageTransformer;
import com.jalrolix.keeng.comment.CommentDialog2;
import com.jalrolix.keeng.helper.EventBusHelper;
import com.jalrolix.keeng.helper.PermissionHelper;
import com.jalrolix.keeng.helper.ShareHelper;
import com.jalrolix.keeng.helper.UploadHelper;
import com.jalrolix.keeng.model.AllModel;
import com.jalrolix.keeng.model.ImageModel;
import com.jalrolix.keeng.model.LoginObject;
import com.jalrolix.keeng.api.UserApi;
import com.jalrolix.keeng.network.response.RestCommandResult;
import com.jalrolix.keeng.network.response.RestDataMessage;
import com.jalrolix.keeng.task.ImageDownloadTask;
import com.jalrolix.keeng.util.DialogUtils;
import com.jalrolix.keeng.util.ToastUtils;
import com.jalrolix.keeng.util.Utilities;
import com.vttm.keeng.R;

import app.util.BzLog;
import app.util.ExceptionUtils;

import java.util.List;

public class ShowImageDialog extends BaseDialog {
    /**
     * Assigned only when the constructor's context is a MainActivity; the API calls, toasts,
     * resources and helpers below all go through it.
     */
    private MainActivity activity;
    private ViewPager viewPager;
    private Toolbar toolbar;
    private FullImagePagerAdapter adapter;
    private ViewPager.OnPageChangeListener pageChangeListener;
    private List<ImageModel> images;
    /**
     * Index into images of the page on screen; the like, comment, share, download and menu actions
     * all act on this index.
     */
    private int currentPosition = 0;
    private String title = "";
    /**
     * Set once from the constructor; decides whether the more-menu button is visible.
     */
    private boolean showMore;
    public RelativeLayout layoutMore;
    private LinearLayout tabLike;
    private LinearLayout tabComment;
    private LinearLayout tabShare;
    private TextView tvLikeCount, tvCommentCount;
    private ProgressDialog progressDialog;
    private AppCompatImageView downloadButton;
    private UploadHelper uploadHelper;
    /**
     * Set by a successful delete reply just before handleDeleteResponse removes it from images.
     */
    private ImageModel deletedImage;

    public ShowImageDialog(Context context, List<ImageModel> image,
                           int position, String title, boolean showMore) {
        super(context);
        if (context instanceof MainActivity) {
            activity = (MainActivity) context;
        }
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.setContentView(R.layout.dialog_show_image);
        this.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        this.setCanceledOnTouchOutside(true);
        this.setCancelable(true);
        this.images = image;
        this.currentPosition = position;
        this.title = title;
        this.showMore = showMore;
        // bindViews must run first, because setupViews and bindClickListeners use the views it
        // looks up.
        bindViews();
        setupViews();

        bindClickListeners();
    }

    /**
     * select the page
     *
     * @param position is the position of the adapter (and page)
     */
    private void selectPage(int position) {
        // A null image from the adapter leaves currentPosition and the shown counts unchanged.
        ImageModel currentFile = adapter.getImage(position);
        if (currentFile == null)
            return;
        currentPosition = position;
        updateLikeCounts(currentFile);
    }

    /**
     * A null model sends nothing. On a reply, the model is stored in deletedImage before handling.
     * On a network error, null is passed on, which shows the network-error toast and leaves the
     * list as it is.
     */
    private void deleteImage(final ImageModel model) {
        if (model != null) {
            UserApi userApi = new UserApi(activity);

            userApi.deactivateImage("" + model.id,
                    new Response.Listener<RestCommandResult>() {
                        @Override
                        public void onResponse(
                                RestCommandResult response) {
                            deletedImage = model;
                            handleDeleteResponse(response);
                        }
                    }, new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            BzLog.logResponseError(TAG, error);
                            handleDeleteResponse(null);
                        }
                    });
        }
    }

    /**
     * A null reply means the call failed. An unsuccessful reply shows a message built from the
     * delete, image and failed strings. On success the image is removed, the pager is refreshed,
     * an image-updated event is posted and a message built from the same strings with the succeed
     * string is shown. Any exception thrown along the way is logged, not propagated.
     */
    private void handleDeleteResponse(RestCommandResult response) {
        try {
            if (response == null) {
                ToastUtils.showToast(activity, R.string.error_network);
                return;
            }
            if (!response.isSuccessful(activity)) {
                ToastUtils.showToast(activity, activity.getResources()
                        .getString(R.string.delete)
                        + " "
                        + activity.getResources().getString(R.string.image)
                        .toLowerCase()
                        + " "
                        + activity.getResources().getString(
                        R.string._failed));
                return;
            }

            // The entry removed is the model that was sent for deletion, not the page shown when
            // the reply arrives.
            images.remove(deletedImage);
            adapter.notifyDataSetChanged();
            EventBusHelper.notifyImageUpdated();
            ToastUtils.showToast(activity, activity.getResources().getString(
                    R.string.delete)
                    + " "
                    + activity.getResources().getString(R.string.image)
                    .toLowerCase()
                    + " "
                    + activity.getResources().getString(R.string._succeed));

            // With the last image removed there is nothing left to page through, so the viewer
            // closes.
            if (images.isEmpty()) {
                dismiss();
            }
        } catch (Exception e) {
            ExceptionUtils.logException(TAG, e);
        }
    }

    private void bindViews() {
        viewPager = ((ViewPager) findViewById(R.id.flickr_pager));
        toolbar = (Toolbar) findViewById(R.id.flickr_full_toolbar);
        tabLike = (LinearLayout) findViewById(R.id.tabLike);
        tabComment = (LinearLayout) findViewById(R.id.tabComment);
        tabShare = (LinearLayout) findViewById(R.id.tabShare);
        tvLikeCount = (TextView) findViewById(R.id.tvCountLike);
        tvCommentCount = (TextView) findViewById(R.id.tvCountComment);
        downloadButton = (AppCompatImageView) findViewById(R.id.imvDownload);
        // The share tab is hidden here, while its click listener is still attached in
        // bindClickListeners.
        tabShare.setVisibility(View.GONE);
        getWindow().getAttributes().windowAnimations = R.style.DialogAnimation_Zoom;
    }

    private void confirmDelete(final ImageModel model) {
        ConfirmNoticeDialog dialog = new ConfirmNoticeDialog(activity) {
            @Override
            public String getContent() {
                return activity.getResources().getString(
                        R.string.notifi_delete_image);
            }

            @Override
            public void onNoClicked() {
                // The unqualified dismiss resolves to the confirmation dialog's own method, so
                // only that dialog closes, not the image viewer.
                dismiss();
            }

            @Override
            public void onYesClicked() {
                // The delete request is sent first, and the confirmation closes at once without
                // waiting for the reply.
                deleteImage(model);
                dismiss();
            }
        };
        dialog.show();
    }

    private void bindClickListeners() {
        tabLike.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Acts on the page shown now, as tracked by selectPage.
                ImageModel imageModel = images.get(currentPosition);
                toggleLike(imageModel);
            }
        });
        tabComment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ImageModel imageModel = images.get(currentPosition);
                openComments(imageModel);
            }
        });
        tabShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ImageModel model = images.get(currentPosition);
                shareImage(model.getImage());
            }
        });
    }

    /**
     * Needs a logged-in user. The screen is toggled before the request. A failed reply or a
     * network error toggles it again, and because toggleLikeUi flips the model's liked state, this
     * restores both the model and the label. A null reply is treated as success.
     */
    private void toggleLike(final ImageModel model) {
        if (!LoginObject.isLogin(activity)) {
            ToastUtils.showToast(activity, R.string.need_login);
            return;
        }
        UserApi userApi = new UserApi(activity);
        toggleLikeUi(model);
        userApi.likeItem(model.getId(), model.getType(), model.getOwner_id(), new Response.Listener<RestDataMessage>() {
            @Override
            public void onResponse(RestDataMessage response) {
                if (response != null && !response.isSuccess(activity)) {
                    response.showErrorMessage(activity);
                    toggleLikeUi(model);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                BzLog.logResponseError(TAG, error);
                ToastUtils.showToast(activity, R.string.connection_error);
                toggleLikeUi(model);
            }
        });
    }

    private void setupViews() {
        adapter = new FullImagePagerAdapter(activity, images, viewPager);
        // Page changes made after setup reach selectPage through this listener.
        pageChangeListener = new ViewPager.SimpleOnPageChangeListener() {

            @Override
            public void onPageSelected(int position) {
                selectPage(position);
            }
        };
        adapter.setVisible(true);
        viewPager.setAdapter(adapter);
        // The listener is added only after the starting item is set, so selectPage is called
        // directly to fill in the counts for the first page.
        viewPager.setCurrentItem(currentPosition);
        selectPage(currentPosition);
        viewPager.addOnPageChangeListener(pageChangeListener);
        // Passing true makes the pager draw its pages in reverse order while the transformer runs.
        viewPager.setPageTransformer(true, new PageTransformer());

        progressDialog = new ProgressDialog(activity);
        progressDialog.setTitle("");
        progressDialog.setMessage(activity.getResources().getString(R.string.loading));
        toolbar.setTitle(title);
        toolbar.setNavigationIcon(R.drawable.ic_back);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        layoutMore = (RelativeLayout) findViewById(R.id.layout_more);
        layoutMore.setVisibility(showMore ? View.VISIBLE : View.GONE);
        layoutMore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The more-menu button always offers all three entries: avatar, cover and delete.
                showMoreMenu(v, true, true, true);
            }
        });
        downloadButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without storage permission nothing downloads; the permission dialog is shown
                // instead, with 37 passed to it.
                boolean hasStoragePermission = PermissionHelper.isStoragePermissionGranted(activity);
                if (hasStoragePermission) {
                    // Downloads the image of the page currently on screen.
                    new ImageDownloadTask(activity, images.get(currentPosition).getImage()).execute();
                } else {
                    DialogUtils.showStoragePermissionDialog(activity, activity.getString(R.string.permission_storage), 37);
                }
            }
        });
        // The helper fetched here is the one setImageAs configures and starts the crop with.
        uploadHelper = activity.getTitleBarHelperFor(activity);
    }

    //region comment
    private void openComments(ImageModel imageModel) {
        if (!LoginObject.isLogin(activity)) {
            ToastUtils.showToast(activity, R.string.need_login);
            return;
        }
        // Copies the image's id, counts and image address into a feed item for the comment dialog.
        // The type is fixed at 36, and both image fields get the same value.
        AllModel item = new AllModel();
        item.id = imageModel.id;
        item.type = 36;
        item.setTotalComment(imageModel.total_comment);
        item.setTotal_like(imageModel.total_like);
        item.image310 = item.image = imageModel.image;

        activity.showFeedCommentDialogWithListener(null, item, true, "", new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                // Only a CommentDialog2 carries addedCommentCount, so other dialogs are ignored.
                // The count goes to the image on screen when the comment dialog closes, after
                // checking that currentPosition still indexes a non-null entry. For example, a
                // total of 4 with 2 added comments shows 6.
                if (dialogInterface instanceof CommentDialog2) {
                    CommentDialog2 dialog = (CommentDialog2) dialogInterface;
                    if (currentPosition >= 0
                            && images != null
                            && currentPosition < images.size()
                            && images.get(currentPosition) != null) {
                        images.get(currentPosition).total_comment += dialog.addedCommentCount;
                        tvCommentCount.setText(Utilities.formatCount(images.get(currentPosition).total_comment));
                    }
                }
            }
        });
    }
    //endregion

    private void toggleLikeUi(ImageModel current) {
        // Flips the model's liked state and redraws the icon and the count. The shown count is
        // clamped: after liking, a total of 0 or less shows as 1; after unliking, a negative total
        // shows as 0.
        if (current.isLiked()) {
            current.unlike();
            tvLikeCount.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_like_dark, 0, 0, 0);
            tvLikeCount.setText(Utilities.formatCount(current.getTotalLike() <= 0 ? 0 : current.getTotalLike()));
        } else {
            current.like();
            tvLikeCount.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_liked, 0, 0, 0);
            tvLikeCount.setText(Utilities.formatCount(current.getTotalLike() <= 0 ? 1 : current.getTotalLike()));
        }
    }


    private void updateLikeCounts(ImageModel current) {
        // Redraws from the model without changing it, using the same clamps as toggleLikeUi, so a
        // liked image with a total of 0 still shows 1. A comment total below 0 shows as 0.
        if (current.isLiked()) {
            tvLikeCount.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_liked, 0, 0, 0);
            tvLikeCount.setText(Utilities.formatCount(current.getTotalLike() <= 0 ? 1 : current.getTotalLike()));
        } else {
            tvLikeCount.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_like_dark, 0, 0, 0);
            tvLikeCount.setText(Utilities.formatCount(current.getTotalLike() <= 0 ? 0 : current.getTotalLike()));
        }
        tvCommentCount.setText(Utilities.formatCount(current.getTotalComment() <= 0 ? 0 : current.getTotalComment()));
    }

    public void showMoreMenu(View anchor, boolean hasSetAvatar, boolean hasSetCover, boolean hasDeleteImage) {
        PopupMenu popup = new PopupMenu(activity, anchor);
        popup.getMenu().clear();

        // Each flag adds one item. The ids 308, 309 and 315 must match the cases in the switch
        // below.
        if (hasSetAvatar) {
            popup.getMenu().add(1, 308, 0, activity.getResources().getString(R.string.set_image_avatar));
        }
        if (hasSetCover) {
            popup.getMenu().add(1, 309, 0, activity.getResources().getString(R.string.set_image_cover));
        }
        if (hasDeleteImage) {
            popup.getMenu().add(1, 315, 0, activity.getResources().getString(R.string.delete_image));
        }

        popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem menuItem) {
                switch (menuItem.getItemId()) {
                    case 308: {
                        AnalyticsHelper.sendEvent(activity.getResources().getString(R.string.ga_category_menu),
                                activity.getResources().getString(R.string.ga_action_menu_option),
                                activity.getResources().getString(R.string.ga_label_mn_set_avatar));
                        // The model is read from the adapter at currentPosition; setImageAs
                        // returns at once if it is null.
                        ImageModel model = adapter.getImage(currentPosition);
                        setImageAs(model, true);
                        break;
                    }
                    case 309: {
                        AnalyticsHelper.sendEvent(activity.getResources().getString(R.string.ga_category_menu),
                                activity.getResources().getString(R.string.ga_action_menu_option),
                                activity.getResources().getString(R.string.ga_label_mn_set_cover));
                        ImageModel model = adapter.getImage(currentPosition);
                        setImageAs(model, false);
                        break;
                    }
                    case 315: {
                        AnalyticsHelper.sendEvent(activity.getResources().getString(R.string.ga_category_menu),
                                activity.getResources().getString(R.string.ga_action_menu_option),
                                activity.getResources().getString(R.string.ga_label_mn_del_image));
                        ImageModel model = adapter.getImage(currentPosition);
                        // Deletion waits for the user to confirm in a separate dialog.
                        confirmDelete(model);
                        break;
                    }
                }
                // Returning true marks every click as handled, including ids that have no case.
                return true;
            }
        });
        popup.show();
    }

    /**
     * @param model      is the image source
     * @param isAvartard is avatar or coverImage
     */
    public void setImageAs(final ImageModel model, boolean isAvartard) {
        if (model == null)
            return;
        Uri imageUri = null;
        // If parsing throws, imageUri stays null, but the crop still starts with the raw image
        // string. The avatar branch passes false and upload type 1; the cover branch passes true
        // and type 2. Both use pick option 1 and set the activity before starting.
        if (isAvartard) {
            try {
                imageUri = Uri.parse(model.getImage());
            } catch (Exception e) {
                ExceptionUtils.logException(TAG, e);
            }
            uploadHelper.setActivity(activity);
            uploadHelper.setUploadType(1);
            uploadHelper.setPickOption(1);
            uploadHelper.startCropImage(false, "", 0, imageUri, model.getImage());
        } else {
            try {
                imageUri = Uri.parse(model.getImage());
            } catch (Exception e) {
                ExceptionUtils.logException(TAG, e);
            }
            uploadHelper.setActivity(activity);
            uploadHelper.setPickOption(1);
            uploadHelper.setUploadType(2);
            uploadHelper.startCropImage(true, "", 0, imageUri, model.getImage());
        }
    }

    public void shareImage(String imageUrl) {
        ShareHelper.shareImage(activity, imageUrl);
    }

    @Override
    public String getScreenName() {
        return "ShowImageDialog";
    }
}
