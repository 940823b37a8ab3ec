/*
 * Renders a profile section of up to five image thumbnails with a title, a "+N" overflow count and
 * loading or empty placeholders. bind is the entry point. It stores the list, the album flag and
 * the owner name, then picks one of five layout routines by list size. Each routine shows a fixed
 * set of AspectRatioView tiles, loads thumbnails and wires taps. Tile taps go to openImageViewer,
 * which opens ShowImageDialog at that index. Taps on the title, or on the last tile when the album
 * holds more than five images, go to openAlbum. Both actions open a screen only when the holder's
 * Context is a MainActivity.
 */
package com.jalrolix.keeng.holder;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;

import com.jalrolix.keeng.activity.MainActivity;
import com.jalrolix.keeng.activity.personal.AlbumImageNewActivity;
import com.jalrolix.keeng.control.AspectRatioView;
import com.jalrolix.keeng.dialog.ShowImageDialog;
import com.jalrolix.keeng.image.ImageLoader;
import com.jalrolix.keeng.model.ImageModel;
import com.jalrolix.keeng.model.LoginObject;
import com.jalrolix.keeng.model.UserInfo;
import com.vttm.keeng.R;

import app.util.ExceptionUtils;

import java.util.List;

public class ImagePersonalHolder extends BaseHolder {
    public TextView titleView, countView;
    public AppCompatImageView image, image1, image2, image3, image4, image5;
    public View noDataLayout, loadingLayout;
    public AspectRatioView layoutImage, layoutImage1, layoutImage2, layoutImage3, layoutImage4, layoutImage5;
    /**
     * Set at construction. openAlbum, openImageViewer and bind return early when it is null, and
     * it must be a MainActivity for any tap to open a screen.
     */
    private Context context;
    /**
     * Holds the last list passed to bind. openImageViewer reads it when the tap happens, so a tap
     * indexes the most recent list, not the one that was current when the listener was attached.
     */
    private List<ImageModel> images;
    /**
     * Set only by bind and false before the first bind, so the title tap installed by the
     * constructor does nothing until bind has run with the flag on.
     */
    boolean albumEnabled;

    /**
     * Passed to ShowImageDialog. bind overwrites it only for a non-null user, so a null user
     * leaves the name from an earlier bind in place.
     */
    private String ownerName = "";

    public ImagePersonalHolder(View itemView, Context context) {
        super(itemView, null);
        this.context = context;
        titleView = (TextView) itemView.findViewById(R.id.tvTitle);
        countView = (TextView) itemView.findViewById(R.id.tvCount);
        image = (AppCompatImageView) itemView.findViewById(R.id.image);
        image1 = (AppCompatImageView) itemView.findViewById(R.id.image1);
        image2 = (AppCompatImageView) itemView.findViewById(R.id.image2);
        image3 = (AppCompatImageView) itemView.findViewById(R.id.image3);
        image4 = (AppCompatImageView) itemView.findViewById(R.id.image4);
        image5 = (AppCompatImageView) itemView.findViewById(R.id.image5);
        layoutImage = (AspectRatioView) itemView.findViewById(R.id.layout_image);
        layoutImage1 = (AspectRatioView) itemView.findViewById(R.id.layout_image1);
        layoutImage2 = (AspectRatioView) itemView.findViewById(R.id.layout_image2);
        layoutImage3 = (AspectRatioView) itemView.findViewById(R.id.layout_image3);
        layoutImage4 = (AspectRatioView) itemView.findViewById(R.id.layout_image4);
        layoutImage5 = (AspectRatioView) itemView.findViewById(R.id.layout_image5);
        noDataLayout = itemView.findViewById(R.id.layout_no_data);
        loadingLayout = itemView.findViewById(R.id.layout_loading_data);
        // This default title tap passes no user, so the album intent carries no DATA extra. bind
        // replaces the listener with one carrying the user whenever the list is non-empty.
        titleView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openAlbum(null);
            }
        });
    }

    private void openAlbum(UserInfo userInfo) {
        if (context == null) {
            return;
        }
        // Needs both the album flag and a MainActivity context; otherwise the tap is ignored
        // without any message.
        if (albumEnabled && context instanceof MainActivity) {
            MainActivity activity = ((MainActivity) context);
            Intent intent = new Intent(activity, AlbumImageNewActivity.class);
            if (userInfo != null) {
                intent.putExtra("DATA", userInfo);
            }
            activity.startActivity(intent);
        }
    }

    private void openImageViewer(int pos) {
        if (context == null) {
            return;
        }
        if (images == null || images.isEmpty()) {
            return;
        }
        if (context instanceof MainActivity) {
            MainActivity mainActivity = (MainActivity) context;
            int totalImage = images.size();
            // An out-of-range index falls back to the first image. For example, pos 4 with a
            // three-image list opens the dialog at 0.
            if (pos < 0 || pos >= totalImage) {
                pos = 0;
            }
            long userId = LoginObject.getId(context);
            ImageModel image = images.get(pos);

            // The dialog is told the image is private when the signed-in id from LoginObject is
            // positive and equals the owner id of the tapped image. An id of 0 or less never
            // matches, so for such a user the flag stays false.
            boolean isPrivateImage = false;
            if (userId > 0 && userId == image.getOwner_id()) {
                isPrivateImage = true;
            }
            ShowImageDialog imageDialog = new ShowImageDialog(mainActivity, images, pos, ownerName, isPrivateImage);
            imageDialog.show();
        }
    }

    /**
     * The single-image layout uses the large tile alone. All five small tiles are hidden so a
     * recycled holder shows nothing left over from an earlier, larger bind.
     */
    void bindOneImage(List<ImageModel> images) {
        layoutImage.setVisibility(View.VISIBLE);
        layoutImage1.setVisibility(View.GONE);
        layoutImage2.setVisibility(View.GONE);
        layoutImage3.setVisibility(View.GONE);
        layoutImage4.setVisibility(View.GONE);
        layoutImage5.setVisibility(View.GONE);
        layoutImage.setPadding(0, 0, 0, 0);
        // If loading throws, the exception is logged and the tile's click listener is not attached
        // for this bind.
        try {
            ImageLoader.loadImageByTime(images.get(0).getImage(), image, 0L);
            layoutImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    openImageViewer(0);
                }
            });
        } catch (Exception ex) {
            ExceptionUtils.logException("ImagePersonalHolder", ex);
        }
    }

    /**
     * Two images use tiles 4 and 5 rather than 1 and 2. Image 0 goes to image4 and image 1 to
     * image5, and the tap indexes follow that mapping.
     */
    void bindTwoImages(List<ImageModel> images) {
        layoutImage.setVisibility(View.GONE);
        layoutImage1.setVisibility(View.GONE);
        layoutImage2.setVisibility(View.GONE);
        layoutImage3.setVisibility(View.GONE);
        layoutImage4.setVisibility(View.VISIBLE);
        layoutImage5.setVisibility(View.VISIBLE);
        try {
            ImageLoader.loadImageByTime(images.get(0).getImage(), image4, 0L);
            ImageLoader.loadImageByTime(images.get(1).getImage(), image5, 1L);
            layoutImage4.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    openImageViewer(0);
                }
            });
            layoutImage5.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    openImageViewer(1);
                }
            });
        } catch (Exception ex) {
            ExceptionUtils.logException("ImagePersonalHolder", ex);
        }
    }

    /**
     * Three images fill tiles 1 to 3. The large tile and tiles 4 and 5 are hidden.
     */
    void bindThreeImages(List<ImageModel> images) {
        layoutImage.setVisibility(View.GONE);
        layoutImage1.setVisibility(View.VISIBLE);
        layoutImage2.setVisibility(View.VISIBLE);
        layoutImage3.setVisibility(View.VISIBLE);
        layoutImage4.setVisibility(View.GONE);
        layoutImage5.setVisibility(View.GONE);
        try {
            ImageLoader.loadImageByTime(images.get(0).getImage(), image1, 0L);
            ImageLoader.loadImageByTime(images.get(1).getImage(), image2, 1L);
            ImageLoader.loadImageByTime(images.get(2).getImage(), image3, 2L);
            layoutImage1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    openImageViewer(0);
                }
            });
            layoutImage2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    openImageViewer(1);
                }
            });
            layoutImage3.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    openImageViewer(2);
                }
            });
        } catch (Exception ex) {
            ExceptionUtils.logException("ImagePersonalHolder", ex);
        }
    }

    /**
     * Four images fill tiles 1 to 4. Tile 5 is set INVISIBLE rather than GONE, so it keeps its
     * space in the layout while showing nothing.
     */
    void bindFourImages(List<ImageModel> images) {
        layoutImage.setVisibility(View.GONE);
        layoutImage1.setVisibility(View.VISIBLE);
        layoutImage2.setVisibility(View.VISIBLE);
        layoutImage3.setVisibility(View.VISIBLE);
        layoutImage4.setVisibility(View.VISIBLE);
        layoutImage5.setVisibility(View.INVISIBLE);
        layoutImage4.setPadding(0, 0, 0, 0);
        // Each get(i) needs the list to hold at least that many entries; bind calls this only with
        // exactly four. Any exception stops the remaining loads and listener wiring and is logged.
        try {
            ImageLoader.loadImageByTime(images.get(0).getImage(), image1, 0L);
            ImageLoader.loadImageByTime(images.get(1).getImage(), image2, 1L);
            ImageLoader.loadImageByTime(images.get(2).getImage(), image3, 2L);
            ImageLoader.loadImageByTime(images.get(3).getImage(), image4, 3L);
            layoutImage1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    openImageViewer(0);
                }
            });
            layoutImage2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    openImageViewer(1);
                }
            });
            layoutImage3.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    openImageViewer(2);
                }
            });
            layoutImage4.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    openImageViewer(3);
                }
            });
        } catch (Exception ex) {
            ExceptionUtils.logException("ImagePersonalHolder", ex);
        }
    }

    /**
     * Handles five or more images, but only the first five are loaded. user and totalAlbum decide
     * only what a tap on the fifth tile does.
     */
    void bindFiveImages(List<ImageModel> images, UserInfo user, int totalAlbum) {
        layoutImage.setVisibility(View.GONE);
        layoutImage1.setVisibility(View.VISIBLE);
        layoutImage2.setVisibility(View.VISIBLE);
        layoutImage3.setVisibility(View.VISIBLE);
        layoutImage4.setVisibility(View.VISIBLE);
        layoutImage5.setVisibility(View.VISIBLE);
        try {
            ImageLoader.loadImageByTime(images.get(0).getImage(), image1, 0L);
            ImageLoader.loadImageByTime(images.get(1).getImage(), image2, 1L);
            ImageLoader.loadImageByTime(images.get(2).getImage(), image3, 2L);
            ImageLoader.loadImageByTime(images.get(3).getImage(), image4, 3L);
            ImageLoader.loadImageByTime(images.get(4).getImage(), image5, 4L);
            layoutImage1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    openImageViewer(0);
                }
            });
            layoutImage2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    openImageViewer(1);
                }
            });
            layoutImage3.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    openImageViewer(2);
                }
            });
            layoutImage4.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    openImageViewer(3);
                }
            });
            layoutImage5.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // the last tile opens the whole album when more images exist
                    if (totalAlbum > 5) {
                        openAlbum(user);
                    } else {
                        openImageViewer(4);
                    }
                }
            });
        } catch (Exception ex) {
            ExceptionUtils.logException("ImagePersonalHolder", ex);
        }
    }

    /**
     * Called on every bind of a recycled row. It must run before taps can open anything, because
     * the click handlers read the list, album flag and owner name it sets.
     */
    public void bind(List<ImageModel> images, int totalAlbum, boolean isLoading, boolean albumEnabled, UserInfo user) {
        if (context == null) {
            return;
        }
        this.albumEnabled = albumEnabled;
        this.images = images;
        if (user != null) {
            ownerName = user.getNameUser();
        }
        if (images != null && !images.isEmpty()) {
            loadingLayout.setVisibility(View.GONE);
            noDataLayout.setVisibility(View.GONE);
            int totalImage = images.size();

            // The count comes from totalAlbum, not from the list size. For example, totalAlbum 12
            // shows "+7", while totalAlbum 5 or less hides the count.
            if (totalAlbum > 5) {
                countView.setVisibility(View.VISIBLE);
                countView.setText("+" + (totalAlbum - 5));

            } else {
                countView.setVisibility(View.GONE);
            }
            // Sizes 1 to 4 each have their own layout, and default handles five or more. Zero
            // cannot reach here because of the emptiness check above.
            switch (totalImage) {
                case 1:
                    bindOneImage(images);
                    break;
                case 2:
                    bindTwoImages(images);
                    break;
                case 3:
                    bindThreeImages(images);
                    break;
                case 4:
                    bindFourImages(images);
                    break;
                default:
                    bindFiveImages(images, user, totalAlbum);
                    break;
            }
            // Replaces the constructor's null-user title listener with one that passes this user
            // to the album screen.
            titleView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    openAlbum(user);
                }
            });
        } else {
            // For a null or empty list every tile is hidden. The loading view shows while
            // isLoading is true, otherwise the no-data view. The title listener is left as it was
            // before.
            layoutImage.setVisibility(View.GONE);
            layoutImage1.setVisibility(View.GONE);
            layoutImage2.setVisibility(View.GONE);
            layoutImage3.setVisibility(View.GONE);
            layoutImage4.setVisibility(View.GONE);
            layoutImage5.setVisibility(View.GONE);

            if (isLoading) {
                loadingLayout.setVisibility(View.VISIBLE);
                noDataLayout.setVisibility(View.GONE);
            } else {
                loadingLayout.setVisibility(View.GONE);
                noDataLayout.setVisibility(View.VISIBLE);
            }
        }
    }
}
