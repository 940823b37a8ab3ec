/*
 * Shows a reply together with the status comment it answers, reusing CommentHolder for the reply
 * and filling a second block from getCommentStatus. inflateViews first lets the parent build the
 * level-2 layout, then finds the second set of views. bindComment likewise runs the parent's
 * binding before the status part. The status text is cut to three lines with its own more button,
 * whose clicks reach toggleStatusExpand through the inherited onClick.
 */
package com.jalrolix.keeng.holder;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.costum.android.widget.EmojiTextView;
import de.hdodenhof.circleimageview.CircleImageView;
import com.jalrolix.keeng.image.ImageLoader;
import com.jalrolix.keeng.model.AllModel;
import com.jalrolix.keeng.model.UserInfo;
import com.jalrolix.keeng.model.personal.FeedsModel;
import com.jalrolix.keeng.model.personal.ReplyComment;
import com.vttm.keeng.R;

import app.util.DateTimeUtils;

public class CommentReplyHolder extends CommentHolder implements View.OnClickListener {
    LinearLayout background2;
    TextView userName2;
    TextView time2;
    TextView viewAllButton2;
    CircleImageView avatar2;
    EmojiTextView content2;
    /**
     * Subtracted from availableWidth, in place of padding, when measuring the status text.
     */
    int textInset;
    TextView answerCountText;

    public CommentReplyHolder(Activity activity, AllModel song, String keySearch, int availableWidth, int padding, int textInset, String type) {
        super(activity, song, keySearch, availableWidth, padding, type);
        this.textInset = textInset;
    }

    @Override
    public void setBackground(int color) {
        if (background2 != null) {
            background2.setBackgroundColor(color);
        }
    }

    @Override
    public void inflateViews(ViewGroup parent, View convertView, int position, LayoutInflater inflater) {
        // Must run first: it inflates the layout from the overridden getLayoutId, so the lookups
        // below find the level-2 views.
        super.inflateViews(parent, convertView, position, inflater);
        background2 = (LinearLayout) view.findViewById(R.id.bg);
        userName2 = (TextView) view.findViewById(R.id.cmt_user_name2);
        time2 = (TextView) view.findViewById(R.id.cmt_time2);
        viewAllButton2 = (TextView) view.findViewById(R.id.btnMore2);
        avatar2 = (CircleImageView) view.findViewById(R.id.cmt_image2);
        content2 = (EmojiTextView) view.findViewById(R.id.cmt_content2);
        answerCountText = (TextView) view.findViewById(R.id.tvCountComment);

        // The more button is handled by this holder, while the status author's name and avatar
        // share the external click listener, which must therefore be set before inflation.
        viewAllButton2.setOnClickListener(this);
        userName2.setOnClickListener(getClickListener());
        avatar2.setOnClickListener(getClickListener());
    }

    @Override
    public void bindComment(ReplyComment comment, int position) {
        super.bindComment(comment, position);

        // The answer label that the parent binding just showed is hidden for replies.
        answerCountText.setVisibility(View.GONE);
        avatar2.setTag(position);
        userName2.setTag(position);
        // The reply must carry a status comment; when the status has no user, the second avatar is
        // not loaded and keeps what it showed before.
        ReplyComment status = comment.getCommentStatus();
        UserInfo statusUser = status.user;
        if (statusUser != null) {
            ImageLoader.loadUserAvatar(avatar2, statusUser);
        }
        avatar2.setTag(position);
        content2.setEmojiTextTag(status.getContent());
        userName2.setText(status.getNameUser());
        if (textColor != 0) {
            content2.setTextColor(activity.getResources().getColor(textColor));
            userName2.setTextColor(activity.getResources().getColor(textColor));
        }
        time2.setText(DateTimeUtils.getRelativeTime(activity, status.getTime()));

        String statusText = content2.getText().toString();
        // Same three-line rule as the reply text, but measured at availableWidth minus textInset;
        // tag true marks the status as collapsed for toggleStatusExpand.
        int statusLineCount = FeedsModel.countText(content2, statusText, availableWidth - textInset);
        if (statusLineCount > 3) {
            content2.setMaxLines(3);
            viewAllButton2.setVisibility(View.VISIBLE);
            viewAllButton2.setTag(true);
            viewAllButton2.setText(activity.getString(R.string.view_all2));
        } else {
            viewAllButton2.setTag(false);
            viewAllButton2.setVisibility(View.GONE);
        }
    }

    @Override
    public void bind(Object object, int position) {
        bindComment((ReplyComment) object, position);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.holder_comment_level2;
    }
}
