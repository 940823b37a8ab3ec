/*
 * Renders HTML-formatted message text in a TextView, resolving image sources to app drawables and
 * turning links into clickable spans. setEmojiText and setEmojiTextHtml only parse the text and
 * set it. setEmojiTextTag first rewrites JSON user-tag blocks into anchor markup with
 * convertTagMarkup, then normalizes and parses the result. setTextViewHTML then replaces every
 * URLSpan with a tag span and adds phone, e-mail and web-URL spans found by regex. Tag clicks go
 * to the listener set with setOnClickTags; regex link clicks go to linkClickListener, which by
 * default opens web URLs only.
 */
package com.costum.android.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.text.Spannable;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.CharacterStyle;
import android.text.style.ClickableSpan;
import android.text.style.URLSpan;
import android.util.AttributeSet;
import android.util.Patterns;
import android.view.View;
import android.widget.TextView;

import app.util.ExceptionUtils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.jalrolix.keeng.data.config.ContactDao;
import com.jalrolix.keeng.helper.TextNormalizer;
import com.jalrolix.keeng.model.ContactInfo;
import com.jalrolix.keeng.model.UserInfo;
import com.jalrolix.keeng.util.Utilities;

import java.lang.reflect.Type;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

@SuppressLint("AppCompatCustomView")
public class EmojiTextView extends TextView {
    private Context context;
    /**
     * Used as the image getter in every Html.fromHtml call in this class.
     */
    private Html.ImageGetter imageGetter = new Html.ImageGetter() {

        @Override
        public Drawable getDrawable(final String source) {

            int id;

            // The image source is used as a drawable name in package "com.vttm.keeng". A name with
            // no match gives id 0, for which no drawable is returned.
            id = getResources().getIdentifier(source, "drawable", "com.vttm.keeng");
            if (id == 0) {
                return null;
            }

            Drawable d = getResources().getDrawable(id);
            // A drawable's bounds start empty, so they are set to its intrinsic size; the factor 1
            // leaves that size unscaled.
            d.setBounds(0, 0, d.getIntrinsicWidth() * 1, d.getIntrinsicHeight() * 1);
            return d;

        }
    };


    /**
     * Receives clicks on the tag spans made by replaceUrlSpan; while it is null those clicks do
     * nothing.
     */
    private OnTagClickListener tagClickListener;



    public interface OnLinkClickListener
    {
        /**
         * type is 1 for phone, 2 for e-mail and 3 for web URL, as passed in setTextViewHTML.
         */
        void onLinkClick(String link, int type);
    }
    public interface OnTagClickListener
    {
        void onTagClick(View view, UserInfo member);
    }

    public EmojiTextView(Context context) {
        super(context);
        this.context = context;
        initLinkListener();
    }

    public EmojiTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initLinkListener();
    }

    public EmojiTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        initLinkListener();
    }

    /**
     * Every constructor installs this default handler; phone and e-mail clicks reach it but are
     * ignored.
     */
    private void initLinkListener() {
        linkClickListener = new OnLinkClickListener() {
            @Override
            public void onLinkClick(String link, int type) {
                // type 3: web URL
                if (type == 3) {
                    Utilities.openUrl(context, link);
                }
            }
        };
    }

    /**
     * Adds a ClickableLinkSpan over each regex match of at least minLenghth characters, carrying
     * the matched text and the type. Spans already on the text are not checked, so one range can
     * end up with spans from more than one pattern.
     */
    private void applyPatternSpans(Pattern pattern, Spannable spannable, int minLenghth, int type) {
        Matcher matcher = pattern.matcher(spannable);
        while (matcher.find()) {
            CharSequence foundChars = spannable.subSequence(matcher.start(), matcher.end());
            if (foundChars.length() < minLenghth) {
                continue;
            }
            spannable.setSpan(new ClickableLinkSpan(matcher.group(), type), matcher.start(), matcher.end(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
    }
    /**
     * Replaces each block of '#tag_start_@', JSON UserInfo and '#tag_end_@' with bold anchor
     * markup written with [lt] and [gt] tokens. The href joins name, id and msisdn with '/tag#',
     * which replaceUrlSpan later splits. Empty or null input gives "". Each pass uses the first
     * start marker and the first end marker. The text is returned unchanged once either marker is
     * missing or the end marker comes before the JSON could start.
     */
    public String convertTagMarkup(String convertText)
    {
        if(TextUtils.isEmpty(convertText))
        {
            return "";
        }

        int start = 0;
        int end = 0;
        while(true)
        {
            // The start marker is 12 characters long, so the JSON begins at start+12. Example:
            // '#tag_start_@{...}#tag_end_@' gives start 0, with the JSON running from index 12 up
            // to end.
            start = convertText.indexOf("#tag_start_@");
            end = convertText.indexOf("#tag_end_@");

            if(start<0 || end<=0 || start+12>end)
            {
                return convertText;
            }

            if(start+12>convertText.length() || end>convertText.length())
            {
                return convertText;
            }

            String userStr = "";
            if(convertText.length() > start+12 && convertText.length() > end)
            {
                userStr = convertText.substring(start+12, end);

                Gson gson = new Gson();
                UserInfo userInfo = null;
                try
                {
                    Type type = new TypeToken<UserInfo>() {}.getType();
                    // Unparseable JSON is logged and leaves userInfo null, so replaceStr stays
                    // empty and the whole block is deleted. The markers go with it, which lets the
                    // loop move on to the next block.
                    userInfo = gson.fromJson(userStr, type);
                }
                catch(Exception ex)
                {
                    ExceptionUtils.logException("EmojiTextView",ex);
                }

                String replaceStr = "";
                if(userInfo != null)
                {
                    // A matching local contact overrides the JSON name before the label is built.
                    ContactInfo contact = ContactDao.getInstance().getByUserIdOrMsisdn(userInfo.getId(), userInfo.getPhoneNumber());
                    if(contact != null)
                    {
                        userInfo.setName(contact.getNameUser());
                    }
                    // Apostrophes are removed because the href value is wrapped in single quotes.
                    String tagName = userInfo.getNameUser().replace("'", "");
                    tagName = tagName.trim();
                    // Example: name 'Lan', id 42 and msisdn '555' give 'Lan/tag#42/tag#555'.
                    String tag = tagName + "/tag" + "#" + userInfo.getId() + "/tag" + "#" + userInfo.getMsisdn();


                    replaceStr = "[lt]b[gt][lt]a href='" + tag + "'[gt]" + userInfo.getNameUser() + "[lt]/a[gt][lt]/b[gt]"   ;
                }
                // Rebuilds the exact block so that String.replace removes it, together with any
                // identical block elsewhere, in one pass.
                userStr = "#tag_start_@"+userStr+"#tag_end_@";
                convertText = convertText.replace(userStr, replaceStr);
            }
        }
    }
    /**
     * Puts a tag span over the URLSpan's range with the same flags, then removes the URLSpan so
     * only the tag span handles the click. Every URLSpan from Html comes through here, so an href
     * that splits into fewer than three parts gives a span whose click does nothing.
     */
    protected void replaceUrlSpan(Spannable spannable, final URLSpan urlSpan)
    {
        int start = spannable.getSpanStart(urlSpan);
        int end = spannable.getSpanEnd(urlSpan);
        int flags = spannable.getSpanFlags(urlSpan);
        spannable.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View view) {
                String name = urlSpan.getURL();
                UserInfo userInfo = new UserInfo();
                String[] ids = name.split("/tag#");
                if(ids != null && ids.length>=3)
                {
                    userInfo.name = ids[0];
                    try
                    {
                        // A non-numeric id is logged and the id stays at UserInfo's default; the
                        // listener is still called.
                        userInfo.id = Long.parseLong(ids[1]);
                    }
                    catch(Exception ex)
                    {
                        ExceptionUtils.logException("EmojiTextView",ex);
                    }
                    userInfo.msisdn = ids[2];

                    if (tagClickListener != null) {
                        tagClickListener.onTagClick(view, userInfo);
                    }
                }
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                // tag links are black and non-underlined
                ds.setColor(Color.BLACK);
                ds.setUnderlineText(false);
            }
        }, start, end, flags);
        spannable.removeSpan(urlSpan);
    }
    public OnTagClickListener getOnClick(){
        return tagClickListener;
    }
    /**
     * Normalizes the text and parses it as HTML with drawable lookup; it does no tag conversion,
     * adds no link spans and sets no movement method.
     */
    public void setEmojiText(String text)
    {
        text = TextNormalizer.normalizeText(text);
        setText(Html.fromHtml(text, imageGetter, null));
    }

    public void setEmojiText(String message, String text)
    {
        text = TextNormalizer.normalizeText(text);
        // Only text is normalized; message is prefixed as it is.
        setText(Html.fromHtml(message+text, imageGetter, null));
    }

    public void setEmojiTextHtml(String text)
    {
        // Parses text as it is, without TextNormalizer.
        setText(Html.fromHtml(text, imageGetter, null));
    }

    public void setEmojiTextTag(String text)
    {
        // convertTagMarkup must run first because it reads the raw JSON blocks; its output then
        // goes through TextNormalizer like any other text.
        text = TextNormalizer.normalizeText(convertTagMarkup(text));
        setMovementMethod(LinkMovementMethod.getInstance());
        setTextViewHTML(Html.fromHtml(text, imageGetter, null));
    }
    public void setOnClickTags(final OnTagClickListener clickListener) {
        this.tagClickListener = clickListener;
    }
    protected void setTextViewHTML(CharSequence text)
    {
        CharSequence sequence = text;

        // Copied into a fresh Spannable so spans can be added and removed.
        Spannable spannable = new Spannable.Factory().newSpannable(sequence);
        URLSpan[] urls = spannable.getSpans(0, sequence.length(), URLSpan.class);

        // URL spans are swapped before the regex pass, so the regex spans are added alongside the
        // tag spans.
        for (URLSpan url : urls)
        {
            replaceUrlSpan(spannable, url);
        }

        // A failure during the pattern pass is logged. The text is still set, keeping the spans
        // added before the failure.
        try {

            // link types: 1 phone, 2 e-mail, 3 web URL
            applyPatternSpans(Patterns.PHONE, spannable, 6, 1);
            applyPatternSpans(Patterns.EMAIL_ADDRESS, spannable, 6, 2);
            applyPatternSpans(Patterns.WEB_URL, spannable, 6, 3);

        } catch (NoSuchFieldError n) {
            ExceptionUtils.logException("EmojiTextView",n);
        } catch (Exception n) {
            ExceptionUtils.logException("EmojiTextView",n);
        }
        // LinkMovementMethod turns taps on ClickableSpans into onClick calls; the spans are
        // complete before setText.
        setText(spannable);
        setMovementMethod(LinkMovementMethod.getInstance());
    }




    /**
     * Assigned in every constructor by initLinkListener and called by ClickableLinkSpan.onClick.
     */
    private OnLinkClickListener linkClickListener;
    private boolean ignoreNextClick;

    /**
     * Span for regex-found links; it keeps the matched text and type so a click can report them to
     * linkClickListener.
     */
    private class ClickableLinkSpan extends ClickableSpan
    {
        int linkType = 0;
        String linkText = "";

        public ClickableLinkSpan(String text, int type)
        {
            this.linkText = text;
            this.linkType = type;
        }

        @Override
        public CharacterStyle getUnderlying()
        {
            return super.getUnderlying();
        }

        @Override
        public void onClick(View widget)
        {

            // When ignoreNextClick is set, one click is swallowed and the flag is cleared, so the
            // next click goes through.
            if (!ignoreNextClick)
            {
                if (linkClickListener != null)
                {
                    linkClickListener.onLinkClick(linkText, linkType);
                }
            }
            else
            {
                ignoreNextClick = false;
            }
        }


        @Override
        public void updateDrawState(TextPaint ds)
        {
            // Keeps ClickableSpan's default link colour and underline, unlike the black,
            // non-underlined tag spans.
            super.updateDrawState(ds);
        }

    }

}
