package com.jalrolix.keeng.helper;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;

import com.jalrolix.keeng.model.AllModel;

import java.text.NumberFormat;
import java.text.Normalizer;
import java.util.Locale;
import java.util.regex.Pattern;

import app.util.ExceptionUtils;

/**
 * Text helpers: accent folding for search and sorting, the [lt]/[gt] markup of comments and feed
 * texts, score formatting, download file names and the clipboard.
 */
public final class TextNormalizer {
    private static final String TAG = "TextNormalizer";

    private static final Pattern COMBINING_MARKS = Pattern.compile("\\p{InCombiningDiacriticalMarks}+");
    /** Characters kept in a download file name; every other one becomes '_'. */
    private static final Pattern UNSAFE_FILE_CHARS = Pattern.compile("[^A-Za-z0-9 ._-]");

    private TextNormalizer() {
    }

    /**
     * Folds text for comparing and sorting: same as removeAccents, so "Đàn ông" becomes "Dan ong".
     * Case is kept. A null text gives "".
     */
    public static String normalize(String text) {
        return removeAccents(text);
    }

    /**
     * Removes the diacritics of Latin letters (all Vietnamese tone and vowel marks); đ/Đ, which
     * have no decomposition, become d/D. A null text gives "".
     */
    public static String removeAccents(String text) {
        if (text == null) {
            return "";
        }
        String decomposed = Normalizer.normalize(text, Normalizer.Form.NFD);
        return COMBINING_MARKS.matcher(decomposed).replaceAll("")
                .replace('\u0111', 'd').replace('\u0110', 'D');
    }

    /**
     * Turns the [lt]/[gt] markers that comments, mentions and feed texts use for tags back into
     * '<' and '>', so the result can be given to Html.fromHtml. User names put inside the markup
     * are already HTML-encoded by their writers. A null text gives "".
     */
    public static String normalizeText(String text) {
        if (text == null) {
            return "";
        }
        return text.replace("[lt]", "<").replace("[gt]", ">");
    }

    /**
     * A score with the grouping separators of the context's locale, e.g. 12345 as "12,345".
     */
    public static CharSequence formatScore(Context context, int score) {
        return NumberFormat.getIntegerInstance(getLocale(context)).format(score);
    }

    /**
     * A score with the default locale's grouping separators, e.g. -1500 as "-1,500".
     */
    public static String formatScoreValue(int score) {
        return NumberFormat.getIntegerInstance().format(score);
    }

    /**
     * File name for a download of the model from url: the accent-free name with unsafe
     * characters replaced by '_', plus the lower-case extension of the url's file (".mp3" or,
     * for a video (type 3), ".mp4" when the url has none). A model without a name uses its id.
     * Example: "Em của ngày hôm qua" from ".../abc.MP3" gives "Em cua ngay hom qua.mp3".
     */
    public static String fileNameFor(AllModel model, String url) {
        String name = model.getName();
        name = TextUtils.isEmpty(name) ? "" : UNSAFE_FILE_CHARS.matcher(removeAccents(name)).replaceAll("_").trim();
        if (name.length() == 0) {
            name = String.valueOf(model.getId());
        }
        return name + getExtension(url, model.getType() == 3 ? ".mp4" : ".mp3");
    }

    /**
     * Puts the text on the clipboard as plain text.
     */
    public static void copyToClipboard(Context context, String text) {
        if (context == null) {
            return;
        }
        try {
            ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
            if (clipboard != null) {
                clipboard.setPrimaryClip(ClipData.newPlainText("text", text));
            }
        } catch (Exception e) {
            ExceptionUtils.logException(TAG, e);
        }
    }

    /**
     * Same as copyToClipboard.
     */
    public static void copyText(Context context, String text) {
        copyToClipboard(context, text);
    }

    private static String getExtension(String url, String defaultExtension) {
        if (!TextUtils.isEmpty(url)) {
            String last = Uri.parse(url).getLastPathSegment();
            if (last != null) {
                int dot = last.lastIndexOf('.');
                if (dot > 0 && dot < last.length() - 1) {
                    return last.substring(dot).toLowerCase(Locale.US);
                }
            }
        }
        return defaultExtension;
    }

    @SuppressWarnings("deprecation")
    private static Locale getLocale(Context context) {
        if (context == null) {
            return Locale.getDefault();
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            return context.getResources().getConfiguration().getLocales().get(0);
        }
        return context.getResources().getConfiguration().locale;
    }
}
