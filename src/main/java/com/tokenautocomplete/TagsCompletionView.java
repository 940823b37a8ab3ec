package com.tokenautocomplete;

import android.content.Context;
import android.graphics.Typeface;
import android.text.Editable;
import android.text.TextUtils;
import android.text.style.URLSpan;
import android.util.AttributeSet;
import android.view.View;
import android.widget.MultiAutoCompleteTextView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.jalrolix.keeng.model.UserInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * The app's token field for comments that mention users: a TokenCompleteTextView whose tokens are
 * UserInfo objects picked from its adapter, each shown as the user's name in bold. Typed text
 * that matches no user stays plain text.
 *
 * getTextWithTags() gives the text in the form comments are stored in: each mention, whether a
 * picked token or a mention link shown from an existing comment (href "name/tag#id/tag#msisdn"),
 * is written as "#tag_start_@" + the user's JSON + "#tag_end_@"; all other text is kept as typed.
 */
public class TagsCompletionView extends TokenCompleteTextView<UserInfo> {

    private static final String TAG_START = "#tag_start_@";
    private static final String TAG_END = "#tag_end_@";
    private static final String LINK_SEPARATOR = "/tag#";

    public TagsCompletionView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // No typed character ends a mention: the library's ',' and ';' would vanish as they are typed.
        setSplitChar('\u0000');
        // A mention runs from the '@' being typed to the cursor, so the words before it stay.
        setTokenizer(new MultiAutoCompleteTextView.Tokenizer() {
            @Override
            public int findTokenStart(CharSequence text, int cursor) {
                int at = TextUtils.lastIndexOf(text, '@', cursor - 1);
                return at < 0 ? cursor : at;
            }

            @Override
            public int findTokenEnd(CharSequence text, int cursor) {
                return cursor;
            }

            /** The space ends the token's span and keeps what is typed next apart from it. */
            @Override
            public CharSequence terminateToken(CharSequence text) {
                return text + " ";
            }
        });
    }

    @Override
    protected View getViewForObject(UserInfo user) {
        TextView view = new TextView(getContext());
        view.setText(user.getNameUser());
        view.setTypeface(Typeface.DEFAULT_BOLD);
        return view;
    }

    /** Text that matches no user from the adapter does not become a token. */
    @Override
    protected UserInfo defaultObject(String completionText) {
        return null;
    }

    /** The text with every mention written as a stored tag (see the class comment). */
    public String getTextWithTags() {
        Editable text = getText();
        List<Mention> mentions = new ArrayList<>();
        for (TokenImageSpan span : text.getSpans(0, text.length(), TokenImageSpan.class)) {
            mentions.add(new Mention(text.getSpanStart(span), text.getSpanEnd(span), span.getToken()));
        }
        for (URLSpan span : text.getSpans(0, text.length(), URLSpan.class)) {
            UserInfo user = userFromLink(span.getURL());
            if (user != null) {
                mentions.add(new Mention(text.getSpanStart(span), text.getSpanEnd(span), user));
            }
        }
        Collections.sort(mentions, new Comparator<Mention>() {
            @Override
            public int compare(Mention a, Mention b) {
                return Integer.compare(a.start, b.start);
            }
        });
        Gson gson = new Gson();
        StringBuilder result = new StringBuilder();
        int position = 0;
        for (Mention mention : mentions) {
            if (mention.start < position) {
                continue;
            }
            result.append(text, position, mention.start);
            result.append(TAG_START).append(gson.toJson(mention.user)).append(TAG_END);
            position = mention.end;
        }
        result.append(text, position, text.length());
        return result.toString();
    }

    /** The user of a mention link "name/tag#id/tag#msisdn", or null for any other link. */
    private static UserInfo userFromLink(String url) {
        if (url == null) {
            return null;
        }
        String[] parts = url.split(LINK_SEPARATOR);
        if (parts.length < 3) {
            return null;
        }
        UserInfo user = new UserInfo();
        user.name = parts[0];
        try {
            user.id = Long.parseLong(parts[1]);
        } catch (NumberFormatException e) {
            return null;
        }
        user.msisdn = parts[2];
        return user;
    }

    private static final class Mention {
        final int start;
        final int end;
        final UserInfo user;

        Mention(int start, int end, UserInfo user) {
            this.start = start;
            this.end = end;
            this.user = user;
        }
    }
}
