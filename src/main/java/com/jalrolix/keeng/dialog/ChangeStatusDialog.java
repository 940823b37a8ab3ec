/*
 * Dialog for editing the text of either a feed comment or a reply, depending on which constructor
 * is used. On opening, mention markers in the stored text are rewritten as bold links, passed
 * through TextNormalizer and rendered as HTML, with image tags resolved to app drawables. The edit
 * field suggests users from the supplied adapter. Pressing yes writes the edited text, tags
 * included, back into the comment or reply object before checking that it is non-empty.
 */
package com.jalrolix.keeng.dialog;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;

import com.google.gson.Gson;
import com.tokenautocomplete.TagsCompletionView;
import com.tokenautocomplete.FilteredArrayAdapter;
import com.jalrolix.keeng.data.config.ContactDao;
import com.jalrolix.keeng.helper.TextNormalizer;
import com.jalrolix.keeng.model.ContactInfo;
import com.jalrolix.keeng.model.UserInfo;
import com.jalrolix.keeng.model.personal.CommentFeed;
import com.jalrolix.keeng.model.personal.ReplyComment;
import com.jalrolix.keeng.util.ToastUtils;
import com.vttm.keeng.R;

import java.util.ArrayList;

public abstract class ChangeStatusDialog extends BaseDialog implements
        OnClickListener {

    public abstract void onYesClick();

    public abstract void onNoClick();

    Button yesButton;
    Button noButton;

    /**
     * Suggestion source for the tag field; when it is null, no adapter is attached.
     */
    private FilteredArrayAdapter<UserInfo> adapter;
    private TagsCompletionView statusEdit;
    /**
     * Only one of replyComment and commentFeed is set, depending on the constructor.
     */
    private ReplyComment replyComment;
    private CommentFeed commentFeed;


    public ChangeStatusDialog(Context context, FilteredArrayAdapter<UserInfo> adapter, CommentFeed commentFeed) {
        super(context, R.style.style_dialog2);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.adapter = adapter;
        this.commentFeed = commentFeed;
        setContentView(R.layout.dialog_change_status);
        initViews();
    }

    public ChangeStatusDialog(Context context, FilteredArrayAdapter<UserInfo> adapter, ReplyComment replyComment) {
        super(context, R.style.style_dialog2);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.adapter = adapter;
        this.replyComment = replyComment;
        setContentView(R.layout.dialog_change_status);
        initViews();
    }

    private boolean validateInput() {
        // Checks the same tagged text that saveStatus writes into the model.
        if (TextUtils.isEmpty(statusEdit.getTextWithTags())) {
            ToastUtils.showToast(getContext(), R.string.message_send_warning);
            return false;
        }
        return true;
    }

    private void initViews() {
        setCancelable(true);
        yesButton = (Button) findViewById(R.id.dialogx__button_yes);
        noButton = (Button) findViewById(R.id.dialogx__button_no);
        yesButton.setOnClickListener(this);
        noButton.setOnClickListener(this);
        getWindow().getAttributes().windowAnimations = R.style.PopupAnimation;
        statusEdit = (TagsCompletionView) findViewById(R.id.edtsend);
        if (adapter != null) {
            statusEdit.setAdapter(adapter);
        }
        String tempComment = "";
        // A reply takes precedence; with neither model set, the field starts empty.
        if(replyComment != null) {
            tempComment = replyComment.getContent();
        } else if(commentFeed != null){
            tempComment = commentFeed.getComment();
        }
        // Markers become [lt]/[gt] placeholder markup first; that result is normalized, and
        // Html.fromHtml then renders it.
        String message = TextNormalizer.normalizeText(replaceTagsWithLinks(tempComment));
        String tag = "content comment: " + message;
        statusEdit.setText(Html.fromHtml(message, imageGetter, null));
        // This later assignment is the one in effect, overwriting the PopupAnimation set above.
        getWindow().getAttributes().windowAnimations = R.style.DialogAnimation_Zoom;
    }
    /**
     * source is a drawable resource name in package com.vttm.keeng, drawn at its intrinsic size.
     * An unknown name gives id 0, for which no drawable is returned.
     */
    private Html.ImageGetter imageGetter = new Html.ImageGetter() {
        @Override
        public Drawable getDrawable(String source) {
            int id;
            id = getContext().getResources().getIdentifier(source,
                    "drawable", "com.vttm.keeng");
            if (id == 0) {
                return null;
            }
            Drawable d = getContext().getResources().getDrawable(id);
            // Bounds must be set or the image span has no size; this uses the drawable's intrinsic
            // width and height unscaled.
            d.setBounds(0, 0, 1 * d.getIntrinsicWidth(), 1 * d.getIntrinsicHeight());
            return d;
        }
    };
    /**
     * Receives each user decoded by replaceTagsWithLinks, in order, and keeps them across calls.
     */
    private ArrayList<UserInfo> mentionedUsers = new ArrayList<>();

    /**
     * A mention is "#tag_start_@" + UserInfo JSON + "#tag_end_@". Each pass takes the first start
     * marker and the next end marker after it, replaces every identical whole segment, then
     * searches again from the beginning. A start marker with no later end marker leaves the rest
     * of the text untouched.
     */
    public String replaceTagsWithLinks(String comment) {
        if (comment == null) {
            return "";
        }
        int tagStart = comment.indexOf("#tag_start_@");
        int tagEnd = comment.indexOf("#tag_end_@", tagStart + "#tag_start_@".length());
        while (tagStart >= 0 && tagEnd >= 0) {
            tagStart += "#tag_start_@".length();
            if (comment.length() > tagStart && comment.length() > tagEnd) {
                String tempData = comment.substring(tagStart, tagEnd);
                Gson gson = new Gson();
                UserInfo userInfo = null;
                try {
                    userInfo = gson.fromJson(tempData, UserInfo.class);
                } catch (com.google.gson.JsonParseException e) {
                    userInfo = null;
                }
                if (userInfo != null) {
                    // A saved contact matched by user id or phone number supplies the name given
                    // to setName.
                    ContactInfo contactInfo = ContactDao.getInstance().getByUserIdOrMsisdn(userInfo.getId(), userInfo.getPhoneNumber());
                    if (contactInfo != null) {
                        userInfo.setName(contactInfo.getNameUser());
                    }
                    String suffix = "/tag#";
                    String uid = String.valueOf(userInfo.getId());
                    String msisdn = String.valueOf(userInfo.getMsisdn());
                    // Single quotes are removed because they would close the single-quoted href
                    // early; for example, "a'b" becomes "ab" inside the link.
                    String name = userInfo.getNameUser().replace("'", "").trim();

                    // Builds name/tag#uid/tag#msisdn'[gt]. For example, name "An", id 7 and msisdn
                    // "0901" give "An/tag#7/tag#0901'[gt]", which closes the href and the opening
                    // a tag.
                    String finalResult = name + suffix + uid + suffix + msisdn + "'"+"[gt]";

                    mentionedUsers.add(userInfo);
                    // The visible link text is getNameUser() again, without the quote removal
                    // applied to the href.
                    tempData = "[lt]b[gt][lt]a href='" + finalResult + userInfo.getNameUser()
                            + "[lt]/a[gt][lt]/b[gt]";
                } else {
                    // JSON that yields null, e.g. "null" or empty, or does not parse removes the
                    // segment entirely.
                    tempData = "";
                }
                String wholePart = "#tag_start_@" + comment.substring(tagStart, tagEnd) + "#tag_end_@";
                // String.replace swaps every copy of this exact segment, so repeated identical
                // mentions are handled in one pass. Because the markers are removed, the next
                // search cannot find this segment again.
                comment = comment.replace(wholePart, tempData);
            }
            tagStart = comment.indexOf("#tag_start_@");
            tagEnd = comment.indexOf("#tag_end_@", tagStart + "#tag_start_@".length());
        }
        return comment;
    }


    @Override
    public String getScreenName() {
        return "DialogChangeStatus";
    }

    /**
     * Writes the tagged text into whichever model the dialog edits; a reply receives it as both
     * comment and status.
     */
    public void saveStatus() {
        if(replyComment != null) {
            replyComment.setComment(statusEdit.getTextWithTags());
            replyComment.setStatus(statusEdit.getTextWithTags());
        }
        if(commentFeed != null) {
            commentFeed.setComment(statusEdit.getTextWithTags());
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.dialogx__button_yes:
                // Runs before validateInput, so the model receives the text even when it is empty
                // and onYesClick is then skipped.
                saveStatus();
                if (validateInput())
                    onYesClick();
                break;
            case R.id.dialogx__button_no:
                onNoClick();
                break;
            default:
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
}
