/*
 * Binds one media item into a list row and routes taps on it. The constructor finds the child
 * views and sets this holder as click listener on the row and option button. Chained setters fix
 * display flags and the screen type before bind fills text, counts, index and option icon, then
 * picks an image loader by model type. onClick uses the model, context and screen type kept from
 * the last bind to play, show a dialog or follow.
 */
package com.jalrolix.keeng.holder;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;

import com.jalrolix.keeng.activity.abs.BaseActivity;
import com.jalrolix.keeng.callback.ItemActionListener;
import com.jalrolix.keeng.callback.ItemRangeListener;
import com.jalrolix.keeng.image.ImageLoader;
import com.jalrolix.keeng.model.AllModel;
import com.vttm.keeng.R;

public class MediaItemView extends BaseHolder implements View.OnClickListener {
    private Context context;
    public AppCompatImageView imageView;
    public TextView titleView, singerView, listenView, positionView;
    public AppCompatImageView optionButton;
    protected AllModel model;
    private ItemRangeListener clickListener;
    /**
     * screenType defaults to 0; it gates the option icon in bind and the play rule in onClick.
     */
    private int position, screenType;
    private boolean showListenCount = true;
    private boolean showImage = true;
    private boolean showIndex = false;
    private boolean showOption = false;
    private boolean showLossless = false;
    private boolean useLargeImage = false;
    private boolean showDocQuyen = true;
    private boolean showPlayState = false;
    public View mediaLayout;
    public View socialLayout;

    public MediaItemView(View convertView, ItemActionListener listener) {
        super(convertView, listener);
        imageView = (AppCompatImageView) convertView
                .findViewById(R.id.image);
        titleView = (TextView) convertView.findViewById(R.id.title);
        singerView = (TextView) convertView.findViewById(R.id.singer);
        listenView = (TextView) convertView.findViewById(R.id.listen_no);
        positionView = (TextView) convertView.findViewById(R.id.position);
        optionButton = (AppCompatImageView) convertView.findViewById(R.id.button_option);

        mediaLayout = convertView.findViewById(R.id.layout_media);
        socialLayout = convertView.findViewById(R.id.layout_social);
        // Every layout must include layout_social, hidden here without a null check; layout_media
        // and button_option may be absent.
        socialLayout.setVisibility(View.GONE);
        if (mediaLayout != null) {
            mediaLayout.setOnClickListener(this);
        }
        if (optionButton != null) {
            optionButton.setOnClickListener(this);
        }
    }

    /**
     * Chained setters return this, so a holder can be configured in one expression before bind.
     */
    public MediaItemView setShowDocQuyen(boolean showDocQuyen) {
        this.showDocQuyen = showDocQuyen;
        return this;
    }

    /**
     * Stores context and model for onClick, then fills the row; a null context or model hides the
     * media layout and binds nothing.
     */
    public void bind(Context context, AllModel model) {
        this.context = context;
        this.model = model;
        if (this.context != null && this.model != null) {
            int type = this.model.getType();
            if (mediaLayout != null) {
                mediaLayout.setVisibility(View.VISIBLE);
            }
            titleView.setText(this.model.getName());
            // Badges are cleared first because a reused row keeps drawables from its previous
            // item; the lossless and showDocQuyen badges are added back at the end only where they
            // apply.
            titleView.setCompoundDrawablesWithIntrinsicBounds(null,
                    null, null, null);
            singerView.setCompoundDrawablesWithIntrinsicBounds(null,
                    null, null, null);

            // A null or empty singer hides the singer line.
            if (TextUtils.isEmpty(this.model.getSinger())) {
                singerView.setVisibility(View.GONE);
            } else {
                singerView.setVisibility(View.VISIBLE);
                singerView.setText(this.model.getSinger());
            }

            // Type 3 uses the view strings, other types the listen strings. A count below 1 hides
            // the line, exactly 1 uses the singular text with a literal "1", and larger counts use
            // getListenNo(): listened 2500 shows the plural form.
            if (isShowListenCount()) {
                if (type == 3) {
                    if (this.model.getListened() < 1) {
                        listenView.setVisibility(View.GONE);
                    } else {
                        if (this.model.getListened() != 1) {
                            listenView.setText(context.getString(R.string.m_views_no,
                                    this.model.getListenNo()));
                        } else {
                            listenView.setText(context.getString(R.string.m_view_no, "1"));
                        }
                        listenView.setVisibility(View.VISIBLE);
                    }
                } else {
                    if (this.model.getListened() < 1) {
                        listenView.setVisibility(View.GONE);
                    } else {
                        if (this.model.getListened() != 1) {
                            listenView.setText(context.getString(R.string.m_listens_no,
                                    this.model.getListenNo()));
                        } else {
                            listenView.setText(context.getString(R.string.m_listen_no, "1"));

                        }
                        listenView.setVisibility(View.VISIBLE);
                    }
                }
            } else {
                listenView.setVisibility(View.GONE);
            }

            if (isShowIndex()) {
                positionView.setVisibility(View.VISIBLE);
                // Adapter position 0 shows as 1.
                positionView.setText((getAdapterPosition() + 1) + "");
            } else {
                positionView.setVisibility(View.GONE);
            }
            if (isShowOption()) {
                optionButton.setVisibility(View.VISIBLE);
            } else {
                optionButton.setVisibility(View.GONE);
            }
            // Screen 111 keeps the current icon; elsewhere isPermission 1 sets the VIP icon, 0 the
            // more icon, and any other value leaves the icon from the previous bind.
            if (screenType != 111) {
                if (this.model.getIsPermission() == 1) {
                    optionButton.setImageResource(R.drawable.ic_vip);
                } else if (this.model.getIsPermission() == 0) {
                    optionButton.setImageResource(R.drawable.ic_more_media);
                }
            }
            // Only types 1 and 415 go on to the song image and the badges below
            switch (type) {
                case 1:
                case 415:
                    break;
                // These early returns also bypass showImage, so album and video rows load an image
                // even when it is turned off.
                case 2:
                    ImageLoader.loadAlbumImageByTime(imageView,
                            this.model.getImage(), getAdapterPosition());
                    return;
                case 20:
                case 50:
                case 51:
                case 52:
                    ImageLoader.loadAlbumImageByTime(imageView,
                            this.model.getImage(), getAdapterPosition());
                    return;
                case 3:
                case 911:
                case 416:
                    // The 310 image is used only with useLargeImage and at least 100000 listens:
                    // 99999 falls back to the regular video image.
                    if (isUseLargeImage() && this.model.getListened() >= 100000) {
                        ImageLoader.loadVideoImageById(this.model.getImage310(), imageView, getAdapterPosition());
                    } else {
                        ImageLoader.loadVideoByTime(this.model.getImage(),
                                imageView, getAdapterPosition());
                    }
                    return;
                default:
                    // Any type not listed uses the generic loader.
                    ImageLoader.loadImageByTime(this.model.getImage(),
                            imageView, getAdapterPosition());
                    return;
            }
            // With showImage off the image view is not touched at all.
            if (isShowImage()) {
                if (isUseLargeImage()) {
                    ImageLoader.loadSongImageByTime(imageView,
                            this.model.getImage310(), getAdapterPosition());
                } else {
                    ImageLoader.loadSongImageByTime(imageView,
                            this.model.getImage(), getAdapterPosition());
                }
            }
            // The lossless badge goes at the end of the title only when both the flag and the
            // model agree.
            if (isShowLossless() && this.model.isLossless()) {
                titleView.setCompoundDrawablesWithIntrinsicBounds(null,
                        null, context.getResources().getDrawable(R.drawable.ic_lossless), null);
            }
            // Badge at the start of the singer line; on by default and switched off with
            // setShowDocQuyen(false).
            if (showDocQuyen) {
                if (this.model.isDocQuyen()) {
                    singerView.setCompoundDrawablesWithIntrinsicBounds(context.getResources().getDrawable(R.drawable.ic_docquyen),
                            null, null, null);
                }
            }
        } else {
            if (mediaLayout != null) {
                mediaLayout.setVisibility(View.GONE);
            }
        }
    }


    public boolean isUseLargeImage() {
        return useLargeImage;
    }

    public MediaItemView setUseLargeImage(boolean useLargeImage) {
        this.useLargeImage = useLargeImage;
        return this;
    }

    public void setScreenType(int screenType) {
        this.screenType = screenType;
    }

    public boolean isShowListenCount() {
        return showListenCount;
    }

    /**
     * Same effect as setScreenType, but returns this so it can join the setter chain.
     */
    public MediaItemView withScreenType(int screenType) {
        this.screenType = screenType;
        return this;
    }

    /**
     * Turning this off hides the count line for every type.
     */
    public MediaItemView setShowListenCount(boolean showListenCount) {
        this.showListenCount = showListenCount;
        return this;
    }

    public boolean isShowLossless() {
        return showLossless;
    }

    public MediaItemView setShowLossless(boolean showLossless) {
        this.showLossless = showLossless;
        return this;
    }

    public boolean isShowOption() {
        return showOption;
    }

    public MediaItemView setShowOption(boolean showOption) {
        this.showOption = showOption;
        return this;
    }

    public boolean isShowIndex() {
        return showIndex;
    }

    public MediaItemView setShowIndex(boolean showIndex) {
        this.showIndex = showIndex;
        return this;
    }

    public boolean isShowImage() {
        return showImage;
    }

    public MediaItemView setShowImage(boolean showImage) {
        this.showImage = showImage;
        return this;
    }

    public boolean isShowPlayState() {
        return showPlayState;
    }

    public MediaItemView setShowPlayState(boolean showPlayState) {
        this.showPlayState = showPlayState;
        return this;
    }


    @Override
    public void onClick(View v) {
        // Taps are routed by the id of the clicked view, either the row layout or the option
        // button.
        switch (v.getId()) {
            case R.id.layout_media:
                // A play or dialog needs both a listener and a bound model.
                if (listener != null && model != null) {
                    // On these screens a tap plays the item whatever its view type
                    if (screenType == 59
                            || screenType == 60
                            || screenType == 36
                            || screenType == 111
                            || screenType == 116
                            || screenType == 94
                            || screenType == 97
                            || screenType == 35
                            || screenType == 41
                            || model.getTypeView() == 1) {
                        listener.onItemPlay(v, getAdapterPosition());
                    } else if (model.getTypeView() == 0) {
                        if (context instanceof BaseActivity) {
                            ((BaseActivity) context).showRegisVipDialogSimple();
                        }
                    } else if (model.getTypeView() == 2) {
                        ((BaseActivity) context).showCopyrightDialogSimple();
                    }
                }
                // When a range listener is set it is told as well, whichever branch ran above.
                if (clickListener != null) {
                    clickListener.onItemRangeLongClick(v, position, getAdapterPosition());
                }
                break;
            case R.id.button_option:
                // Only items with isPermission 0 reach onItemFollow; those with 1, shown with the
                // VIP icon in bind, do not.
                if (listener != null && model.getIsPermission() == 0) {
                    listener.onItemFollow(v, getAdapterPosition());
                }
                if (clickListener != null) {
                    clickListener.onItemRangeClick(v, position, getAdapterPosition());
                }
                break;
        }
    }

}
