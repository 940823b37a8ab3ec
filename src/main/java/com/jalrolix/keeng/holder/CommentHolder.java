/*
 * Shows one comment as a list row and handles its expand, share and like buttons. Call the setters
 * for click listener, tag listener, compact mode and dark theme before inflateViews, which reads
 * them while building the row from getLayoutId; setTextColor is read later, by bindComment.
 * bindComment needs the inflated views, records the comment as the bound one and cuts long text to
 * three lines. A like is flipped at once and flipped back if the request fails, and toggleLike
 * changes the views only while that comment is still bound.
 */
package com.jalrolix.keeng.holder;

import android.app.Activity;
import android.content.res.Resources;
import android.text.Html;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.costum.android.widget.EmojiTextView;
import de.hdodenhof.circleimageview.CircleImageView;
import com.jalrolix.keeng.helper.ShareHelper;
import com.jalrolix.keeng.image.ImageLoader;
import com.jalrolix.keeng.model.AllModel;
import com.jalrolix.keeng.model.LoginObject;
import com.jalrolix.keeng.model.UserInfo;
import com.jalrolix.keeng.model.personal.FeedsModel;
import com.jalrolix.keeng.model.personal.ReplyComment;
import com.jalrolix.keeng.api.UserApi;
import com.jalrolix.keeng.network.response.RestDataMessage;
import com.jalrolix.keeng.util.ToastUtils;
import com.jalrolix.keeng.util.Utilities;
import com.vttm.keeng.R;

import app.util.DateTimeUtils;
import app.util.ExceptionUtils;

public class CommentHolder extends ItemView implements View.OnClickListener {

    CircleImageView avatar;
    TextView userName;
    EmojiTextView content;
    TextView time;
    View likeButton;
    View shareButton;
    View commentButton;
    TextView viewAllButton;
    LinearLayout background;
    TextView likeCount;
    TextView commentCount;
    TextView shareCount;
    ImageView likeIcon;
    ImageView commentIcon;
    ImageView shareIcon;

    /**
     * Item the comments belong to, possibly null; in compact mode its type picks the like request,
     * in full mode its id and type are sent with the like.
     */
    AllModel model;
    protected Activity activity;
    /**
     * Comment currently bound, set by bindComment; toggleLike compares against it by identity so
     * callbacks for an earlier comment leave the views alone.
     */
    ReplyComment comment;
    EmojiTextView.OnTagClickListener tagListener;
    /**
     * Color resource id applied to name and content text when non-zero; 0 keeps the colors chosen
     * in bindComment.
     */
    protected int textColor;
    View.OnClickListener clickListener;
    /**
     * Width minus padding is the width the content text is measured at when deciding whether to
     * collapse it.
     */
    protected int availableWidth;
    protected int padding;
    /**
     * In compact mode the comment button is hidden and likes use the feed or status request
     * instead of getLikeStatusUser.
     */
    boolean compact;
    /**
     * Picks the light icon set when true; it is read only in inflateViews, so it must be set
     * before that call.
     */
    boolean darkTheme = false;

    public CommentHolder(Activity activity, AllModel song, String keySearch, int availableWidth, int padding, String type) {
        super(activity, type);
        this.model = song;
        Resources resources = activity.getResources();
        this.activity = activity;
        this.availableWidth = availableWidth;
        this.padding = padding;
        LoginObject.getId(activity);
    }

    /**
     * Shows the formatted count only when it is above zero; zero or a negative count hides the
     * view, and a null view is ignored.
     */
    private void setCount(TextView textView, long count) {
        if (textView == null) return;
        if (count > 0) {
            textView.setText(Utilities.formatCount(count));
            textView.setVisibility(View.VISIBLE);
        } else {
            textView.setVisibility(View.GONE);
        }
    }

    /**
     * Flips the like state and, while the comment is still the bound one, refreshes the icon and
     * count. Calling it twice restores the original state, which is how a failed request undoes
     * the change.
     */
    private void toggleLike(ReplyComment comment) {
        if (comment == null) return;
        if (comment.isLike()) {
            comment.unlike();
        } else {
            comment.like();
        }
        // The comment's own state is flipped either way, but if the holder has been rebound to
        // another comment since the click, the views now show that one and must not change.
        if (comment != this.comment) return;
        likeIcon.setSelected(comment.isLike());
        setCount(likeCount, comment.getTotalLike());
    }

    /**
     * Toggles the main text between 3 and 300 max lines. The button's Boolean tag, set by
     * bindComment, is true while collapsed. The text view is looked up under the button's parent,
     * so both must share that container. A missing or non-Boolean tag makes the cast or unboxing
     * throw, which is caught and logged.
     */
    private void toggleExpand(View btnMore) {
        try {
            View itemView = (View) btnMore.getParent();
            TextView viewAllButton = (TextView) btnMore;
            ReplyComment cmt = this.comment;
            EmojiTextView tvContent = (EmojiTextView) itemView.findViewById(R.id.cmt_content);
            boolean isCollapsed = (Boolean) btnMore.getTag();

            if (isCollapsed) {
                btnMore.setTag(false);
                tvContent.setMaxLines(300);
                viewAllButton.setText(activity.getString(R.string.rut_gon));
            } else {
                btnMore.setTag(true);
                viewAllButton.setText(activity.getString(R.string.view_all2));
                tvContent.setMaxLines(3);
            }
            tvContent.setEmojiTextTag(cmt.getContent());
        } catch (Exception e) {
            ExceptionUtils.logException("CommentHolderLevel1", e);
        }
    }

    /**
     * When getDensityPx gives 240 or less, the label is the plain answer text with no count, and
     * its gravity and background are left as they were. Above that, a positive count is appended,
     * centered on bg_red: 12 answers gives the answer text, a space and formatCount(12). Zero
     * gives the plain text, left-aligned on bg_white. The label is made visible in every case.
     */
    private void setAnswerLabel(TextView label, long totalAnswer) {
        if (label == null) return;
        if (Utilities.getDensityPx(context) <= 240) {
            label.setVisibility(View.VISIBLE);
            label.setText(context.getResources().getString(R.string.answer));
        } else {
            if (totalAnswer > 0) {
                label.setText(context.getResources().getString(R.string.answer) + " " + Utilities.formatCount(totalAnswer));
                label.setVisibility(View.VISIBLE);
                label.setGravity(Gravity.CENTER);
                label.setBackgroundResource(R.drawable.bg_red);
            } else {
                label.setText(context.getResources().getString(R.string.answer));
                label.setVisibility(View.VISIBLE);
                label.setGravity(Gravity.LEFT);
                label.setBackgroundResource(R.drawable.bg_white);
            }
        }
    }

    /**
     * Same collapse toggle as toggleExpand, but for the quoted status of the bound comment, shown
     * in cmt_content2 and driven by btnMore2; it returns with nothing changed when the comment has
     * no status.
     */
    private void toggleStatusExpand(View view) {
        try {
            View itemView = (View) view.getParent();
            TextView button = (TextView) view;
            ReplyComment cmt = comment.getCommentStatus();
            if (cmt == null) return;
            EmojiTextView tvContent = (EmojiTextView) itemView.findViewById(R.id.cmt_content2);
            boolean isCollapsed = (Boolean) view.getTag();
            if (isCollapsed) {
                view.setTag(false);
                tvContent.setMaxLines(300);
                button.setText(activity.getString(R.string.rut_gon));
            } else {
                view.setTag(true);
                button.setText(activity.getString(R.string.view_all2));
                tvContent.setMaxLines(3);
            }
            tvContent.setEmojiTextTag(cmt.getContent());
        } catch (Exception e) {
            ExceptionUtils.logException("CommentHolderLevel1", e);
        }
    }

    /**
     * Shares the currently bound comment through ShareHelper, using the activity; the clicked view
     * is not used.
     */
    private void openShare(View v) {
        ReplyComment cmt = comment;
        ShareHelper.shareReplyComment(activity, cmt);
    }

    /**
     * A user who is not logged in only gets the login dialog. A comment with an empty id sends
     * no request.
     */
    private void onLikeClick() {
        // Captured in a final local so every callback rolls back the comment that was clicked,
        // even if the holder is rebound before the reply arrives.
        final ReplyComment comment = this.comment;
        if (!LoginObject.isLogin(activity)) {
            showLoginDialog();
        } else if (!TextUtils.isEmpty(comment.getId())) {
            UserApi api = new UserApi(activity);
            long objectId = 0;
            int objecType = 0;
            // In every branch, the like state is flipped before the request is sent. Each error
            // handler flips it back and shows a connection error; an error reply without data
            // flips it back and shows the error message.
            if (compact) {
                // Compact mode hides the answer count and picks the request by the item's type: 25
                // or 26 goes to likeCommentFeed, anything else, including a null model, to
                // likeCommentStatus.
                commentCount.setVisibility(View.GONE);
                if (model != null && (model.type == 25 || model.type == 26)) {
                    toggleLike(comment);
                    api.likeCommentFeed(comment.getId(),
                            new com.android.volley.Response.Listener<RestDataMessage>() {
                                @Override
                                public void onResponse(RestDataMessage response) {
                                    // A non-null reply whose data is null counts as a failure; a
                                    // reply that carries data keeps the new like state.
                                    if (response != null && response.getDataOrLogout(activity) == null) {
                                        response.showErrorMessage(activity);
                                        toggleLike(comment);
                                    }
                                }
                            }, new com.android.volley.Response.ErrorListener() {
                                @Override
                                public void onErrorResponse(com.android.volley.VolleyError error) {
                                    ToastUtils.showToast(activity, R.string.connection_error);
                                    toggleLike(comment);
                                }
                            });
                } else {
                    toggleLike(comment);
                    api.likeCommentStatus(comment.getId(),
                            new com.android.volley.Response.Listener<RestDataMessage>() {
                                @Override
                                public void onResponse(RestDataMessage response) {
                                    if (response != null && response.getDataOrLogout(activity) == null) {
                                        response.showErrorMessage(activity);
                                        toggleLike(comment);
                                    }
                                }
                            }, new com.android.volley.Response.ErrorListener() {
                                @Override
                                public void onErrorResponse(com.android.volley.VolleyError error) {
                                    ToastUtils.showToast(activity, R.string.connection_error);
                                    toggleLike(comment);
                                }
                            });
                }
            } else {
                // Full mode shows the answer count and sends the comment id, the item's id and
                // type, and the comment author's id; without a model, id and type go out as 0.
                commentCount.setVisibility(View.VISIBLE);
                toggleLike(comment);
                if (model != null) {
                    objectId = model.getId();
                    objecType = model.getType();
                }
                api.getLikeStatusUser(comment.getId(), objectId, objecType, comment.getUserID(),
                        new com.android.volley.Response.Listener<RestDataMessage>() {
                            @Override
                            public void onResponse(RestDataMessage response) {
                                if (response != null && response.getDataOrLogout(activity) == null) {
                                    response.showErrorMessage(activity);
                                    toggleLike(comment);
                                }
                            }
                        }, new com.android.volley.Response.ErrorListener() {
                            @Override
                            public void onErrorResponse(com.android.volley.VolleyError error) {
                                ToastUtils.showToast(activity, R.string.connection_error);
                                toggleLike(comment);
                            }
                        });
            }
        }
    }

    /**
     * The color is a color value, not a resource id; it does nothing until inflateViews has found
     * the bg container.
     */
    public void setBackground(int color) {
        if (background != null) {
            background.setBackgroundColor(color);
        }
    }

    /**
     * Must be set before inflateViews, which hands it to the avatar, the name and the comment
     * button; a later change does not reach those views.
     */
    public void setClickListener(View.OnClickListener clickListener) {
        this.clickListener = clickListener;
    }

    /**
     * Inflates a fresh row from getLayoutId on each call and does not use convertView, so a
     * subclass gets its own layout by overriding getLayoutId. The holder handles view-all, like
     * and share clicks itself; avatar, name and comment button go to the external listener, which
     * can read the row position from the tags bindComment sets.
     */
    public void inflateViews(ViewGroup parent, View convertView, int position, LayoutInflater inflater) {
        View view = inflater.inflate(getLayoutId(), null);
        background = (LinearLayout) view.findViewById(R.id.bg);
        avatar = (CircleImageView) view.findViewById(R.id.cmt_image);
        content = (EmojiTextView) view.findViewById(R.id.cmt_content);
        userName = (TextView) view.findViewById(R.id.cmt_user_name);
        time = (TextView) view.findViewById(R.id.cmt_time);
        viewAllButton = (TextView) view.findViewById(R.id.btnXemToanBo);
        likeButton = view.findViewById(R.id.button_like);
        shareButton = view.findViewById(R.id.button_share);
        commentButton = view.findViewById(R.id.button_comment_2);
        likeIcon = (ImageView) view.findViewById(R.id.iconLike);
        commentIcon = (ImageView) view.findViewById(R.id.iconComment);
        shareIcon = (ImageView) view.findViewById(R.id.iconShare);
        likeCount = (TextView) view.findViewById(R.id.tvCountLike);
        commentCount = (TextView) view.findViewById(R.id.tvCountComment);
        shareCount = (TextView) view.findViewById(R.id.tvCountShare);

        // The tag listener is attached only here, so setTagListener has to be called before
        // inflateViews.
        content.setOnClickTags(tagListener);
        avatar.setOnClickListener(clickListener);
        userName.setOnClickListener(clickListener);
        viewAllButton.setOnClickListener(this);
        likeButton.setOnClickListener(this);
        shareButton.setOnClickListener(this);
        commentButton.setOnClickListener(clickListener);

        // Compact mode hides only the comment button, while the share button is hidden in every
        // mode.
        if (compact) {
            commentButton.setVisibility(View.GONE);
        } else {
            likeButton.setVisibility(View.VISIBLE);
            commentButton.setVisibility(View.VISIBLE);
        }
        shareButton.setVisibility(View.GONE);

        if (darkTheme) {
            likeIcon.setImageResource(R.drawable.icon_like_player);
            commentIcon.setImageResource(R.drawable.ic_comment_white);
            shareIcon.setImageResource(R.drawable.ic_share_white);
        } else {
            likeIcon.setImageResource(R.drawable.icon_like_status);
            commentIcon.setImageResource(R.drawable.ic_comment_black);
            shareIcon.setImageResource(R.drawable.ic_share_black);
        }
        // The holder is stored as the row's tag so code that has only the view can get back to it.
        view.setTag(this);
        setView(view);
    }

    public void setTagListener(EmojiTextView.OnTagClickListener tagListener) {
        this.tagListener = tagListener;
    }

    /**
     * Requires inflateViews to have run; a null comment is ignored and the row keeps its previous
     * data.
     */
    public void bindComment(ReplyComment comment, int position) {
        if (comment == null) return;
        this.comment = comment;
        UserInfo user = comment.user;
        content.setEmojiTextTag(comment.getContent());

        if (user != null) {
            ImageLoader.loadUserAvatar(avatar, user);
            userName.setText(Html.fromHtml(user.getNameUser()));
            // Singers get the PINK name color and others item_header; a non-zero textColor below
            // then overrides both name and content.
            if (user.isSinger()) userName.setTextColor(context.getResources().getColor(R.color.PINK));
            else userName.setTextColor(context.getResources().getColor(R.color.item_header));
        } else {
            // Without a user, the name is cleared and the default avatar shown, so the previous
            // user's data does not stay on the row.
            userName.setText("");
            avatar.setImageResource(R.drawable.df_avatar);
        }
        if (textColor != 0) {
            userName.setTextColor(context.getResources().getColor(textColor));
            content.setTextColor(context.getResources().getColor(textColor));
        }
        time.setText(DateTimeUtils.getRelativeTime(context, comment.getTime()));
        setCount(likeCount, comment.getTotalLike());
        setAnswerLabel(commentCount, comment.getTotalCommentStatus());
        // Passing 0 means the share count is always hidden.
        setCount(shareCount, 0);
        likeIcon.setSelected(this.comment.isLike());

        // Each clickable view carries the position as an Integer tag for the external click
        // listener.
        commentButton.setTag(Integer.valueOf(position));
        shareButton.setTag(Integer.valueOf(position));
        likeButton.setTag(Integer.valueOf(position));
        avatar.setTag(Integer.valueOf(position));
        userName.setTag(Integer.valueOf(position));

        // The text is measured by countText at availableWidth minus padding, e.g. 720 and 48
        // measure at 672. Over three lines it is cut to three and the view-all button shown with
        // tag true, which toggleExpand reads as collapsed; otherwise the button is hidden with tag
        // false.
        String text = content.getText().toString();
        int linesCount = FeedsModel.countText(content, text, availableWidth - padding);
        if (linesCount > 3) {
            content.setMaxLines(3);
            viewAllButton.setVisibility(View.VISIBLE);
            viewAllButton.setText(context.getString(R.string.view_all2));
            viewAllButton.setTag(true);
        } else {
            viewAllButton.setTag(false);
            viewAllButton.setVisibility(View.GONE);
        }
    }


    /**
     * The object must be a ReplyComment, or the cast throws ClassCastException; null passes the
     * cast and is ignored by bindComment.
     */
    public void bind(Object object, int position) {
        bindComment((ReplyComment) object, position);
    }

    public void setTextColor(int textColor) {
        this.textColor = textColor;
    }

    /**
     * Read by inflateViews for button visibility and again by every like click to choose the
     * request.
     */
    public void setCompact(boolean compact) {
        this.compact = compact;
    }

    public void setDarkTheme(boolean darkTheme) {
        this.darkTheme = darkTheme;
    }

    /**
     * Layout for a top-level comment; CommentReplyHolder returns its own layout here, which
     * inflateViews then uses.
     */
    protected int getLayoutId() {
        return R.layout.holder_comment_level_01;
    }

    public View.OnClickListener getClickListener() {
        return clickListener;
    }

    /**
     * Routes only the holder's own buttons, with btnMore2 wired by CommentReplyHolder; any other
     * id is ignored.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnXemToanBo:
                toggleExpand(v);
                break;
            case R.id.btnMore2:
                toggleStatusExpand(v);
                break;
            case R.id.button_share:
                openShare(v);
                break;
            case R.id.button_like:
                onLikeClick();
                break;
        }
    }
}
