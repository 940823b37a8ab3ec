/*
 * Fills a promotional banner row from a DeepLinkModel whose type picks the layout. Type 2 shows
 * the image, an HTML title and description, and up to two action buttons. Type 1 shows only the
 * image and makes the whole banner clickable, and any other type hides the banner. Both shown
 * types size the banner by imageSize before loading the image. A tap hands a deep link and a label
 * to BaseActivity.isSpecialAction, but only when the context passed to bind is a BaseActivity.
 */
package com.jalrolix.keeng.holder;

import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalrolix.keeng.activity.abs.BaseActivity;
import com.jalrolix.keeng.control.AspectRatioView;
import com.jalrolix.keeng.image.ImageLoader;
import com.jalrolix.keeng.model.DeepLinkModel;
import com.jalrolix.keeng.ui.movies.customview.base.BaseViewHolder;
import com.vttm.keeng.R;

public class DeepLinkBannerHolder extends BaseViewHolder {
    AspectRatioView banner;
    ImageView bannerImage;
    TextView titleText;
    TextView contentText;
    TextView leftButton;
    TextView rightButton;

    public DeepLinkBannerHolder(View view) {
        super(view);
        banner = view.findViewById(R.id.section_banner);
        bannerImage = view.findViewById(R.id.image_banner);
        titleText = view.findViewById(R.id.title_banner);
        contentText = view.findViewById(R.id.content_banner);
        leftButton = view.findViewById(R.id.button_left_banner);
        rightButton = view.findViewById(R.id.button_right_banner);
    }

    /**
     * Each path sets visibility explicitly because the same holder can be bound again with a model
     * of another type. A null model returns without touching any view, so the views keep whatever
     * the previous bind set.
     */
    public void bind(final Context context, final DeepLinkModel model) {
        if (model != null) {
            switch (model.getType()) {
                case 2:
                    this.banner.setVisibility(View.VISIBLE);
                    // Clears any banner click left by an earlier type 1 bind, so in this layout
                    // only the buttons react to taps.
                    this.banner.setOnClickListener(null);
                    // Aspect ratio by imageSize: 2 gives 1.0, 3 gives 2.33, 4 gives 4.22, and any
                    // other value gives 1.78. The same mapping is repeated in the type 1 branch.
                    switch (model.getImageSize()) {
                        case 2:
                            this.banner.setAspectRatio(1.0f);
                            break;
                        case 3:
                            this.banner.setAspectRatio(2.33f);
                            break;
                        case 4:
                            this.banner.setAspectRatio(4.22f);
                            break;
                        default:
                            this.banner.setAspectRatio(1.78f);
                            break;
                    }
                    // Requests a new layout pass so the ratio just set is applied to a view that
                    // may already be laid out.
                    this.banner.requestLayout();
                    ImageLoader.loadVideoImageWithFallback(model.getImage(), bannerImage, model.getPosition());
                    String emptyText = "";
                    // TextUtils.isEmpty also covers null, so a missing title hides the view and
                    // blanks its text instead of showing the previous model's title. A present
                    // title is parsed as HTML so its markup renders.
                    if (TextUtils.isEmpty(model.getTitle())) {
                        this.titleText.setVisibility(View.GONE);
                        this.titleText.setText(emptyText);
                    } else {
                        this.titleText.setVisibility(View.VISIBLE);
                        this.titleText.setText(Html.fromHtml(model.getTitle()));
                    }

                    // The description follows the same rule as the title: hidden and blanked when
                    // empty, otherwise shown as parsed HTML.
                    if (TextUtils.isEmpty(model.getDescription())) {
                        this.contentText.setVisibility(View.GONE);
                        this.contentText.setText(emptyText);
                    } else {
                        this.contentText.setVisibility(View.VISIBLE);
                        this.contentText.setText(Html.fromHtml(model
                                .getDescription()));
                    }

                    // The button count decides the footer. One entry fills only the left button,
                    // two or more fill left and right from the first two entries, and zero hides
                    // both. Every branch returns, so control never falls through into case 1.
                    switch (model.getButtonDeepLink().size()) {
                        case 1:
                            this.rightButton.setVisibility(View.GONE);
                            final DeepLinkModel.ButtonDeepLink button = model.getButtonDeepLink().get(0);
                            // A null single entry hides the left button, leaving this row with no
                            // buttons at all.
                            if (button != null) {
                                this.leftButton.setVisibility(View.VISIBLE);
                                this.leftButton.setText(button.getText());
                                this.leftButton.setOnClickListener(new View.OnClickListener() {
                                    public void onClick(View view) {
                                        // The context is captured from bind; a tap does nothing
                                        // unless that context is a BaseActivity.
                                        if (context instanceof BaseActivity) {
                                            ((BaseActivity) context).isSpecialAction(button.getDeepLink(),
                                                    button.getText(), "");
                                        }
                                    }
                                });
                                return;
                            }
                            this.leftButton.setVisibility(View.GONE);
                            return;
                        default:
                            // Reached for every size except 1, but only sizes above 1 show
                            // buttons. For example, a size of 3 uses entries 0 and 1 and ignores
                            // entry 2.
                            if (model.getButtonDeepLink().size() > 1) {
                                final DeepLinkModel.ButtonDeepLink firstButton = model.getButtonDeepLink().get(0);
                                DeepLinkModel.ButtonDeepLink secondButton;
                                if (firstButton != null) {
                                    this.leftButton.setVisibility(View.VISIBLE);
                                    this.leftButton.setText(firstButton.getText());
                                    this.leftButton.setOnClickListener(new View.OnClickListener() {
                                        public void onClick(View view) {
                                            if (context instanceof BaseActivity) {
                                                ((BaseActivity) context).isSpecialAction(firstButton.getDeepLink(),
                                                        firstButton.getText(), "");
                                            }
                                        }
                                    });
                                } else {
                                    this.leftButton.setVisibility(View.GONE);
                                }
                                // The second entry is checked independently of the first, so a
                                // null first entry can still leave the right button visible on its
                                // own.
                                secondButton = model.getButtonDeepLink().get(1);
                                if (secondButton != null) {
                                    this.rightButton.setVisibility(View.VISIBLE);
                                    this.rightButton.setText(secondButton.getText());
                                    this.rightButton.setOnClickListener(new View.OnClickListener() {
                                        public void onClick(View view) {
                                            if (context instanceof BaseActivity) {
                                                ((BaseActivity) context).isSpecialAction(secondButton.getDeepLink(),
                                                        secondButton.getText(), "");
                                            }
                                        }
                                    });
                                    return;
                                }
                                this.rightButton.setVisibility(View.GONE);
                                return;
                            }
                            this.leftButton.setVisibility(View.GONE);
                            this.rightButton.setVisibility(View.GONE);
                            return;
                    }

                // Image-only banner: the text views and both buttons are hidden, and a tap on the
                // banner itself opens the model's own deep link with its title as the label.
                case 1:
                    this.banner.setVisibility(View.VISIBLE);
                    switch (model.getImageSize()) {
                        case 2:
                            this.banner.setAspectRatio(1.0f);
                            break;
                        case 3:
                            this.banner.setAspectRatio(2.33f);
                            break;
                        case 4:
                            this.banner.setAspectRatio(4.22f);
                            break;
                        default:
                            this.banner.setAspectRatio(1.78f);
                            break;
                    }
                    this.banner.requestLayout();
                    ImageLoader.loadVideoImageWithFallback(model.getImage(), bannerImage, model.getPosition());
                    this.titleText.setVisibility(View.GONE);
                    this.contentText.setVisibility(View.GONE);
                    this.leftButton.setVisibility(View.GONE);
                    this.rightButton.setVisibility(View.GONE);
                    this.banner.setOnClickListener(new View.OnClickListener() {
                        public void onClick(View view) {
                            if (context instanceof BaseActivity) {
                                ((BaseActivity) context).isSpecialAction(model.getDeepLink(), model.getTitle(), "");
                            }
                        }
                    });
                    return;
                // Any type other than 1 or 2 hides the whole banner.
                default:
                    this.banner.setVisibility(View.GONE);
                    return;
            }
        }
    }
}
