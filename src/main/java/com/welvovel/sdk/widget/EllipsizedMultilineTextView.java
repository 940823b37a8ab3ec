/*
 * Multi-line text view that, after each measure pass, shortens text that overflows its maxLines by
 * cutting characters from the middle and inserting " ... ", so both the start and the end stay
 * visible.
 */
package com.welvovel.sdk.widget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

public class EllipsizedMultilineTextView extends AppCompatTextView {
    private String mEllipsis = " ... ";
    /**
     * Fixed at 5 from the initial ellipsis and subtracted in onMeasure so the shortened text plus
     * the ellipsis fits the visible character count.
     */
    private final int mEllipsisLength = mEllipsis.length();

    public EllipsizedMultilineTextView(Context context,AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    // Cuts characters out of the middle of the text and puts the ellipsis there
    private String ellipsize(String text, int maxLength) {
        if (text == null) {
            return null;
        }
        if (maxLength < 1) {
            return text;
        }
        if (text.length() <= maxLength) {
            return text;
        }
        if (maxLength == 1) {
            return text.substring(0, 1) + "...";
        }
        int middle = (int) Math.ceil((double) (text.length() / 2));
        // Example: 40 characters with maxLength 25 give middle 20, excess 15, headEnd 13 and a
        // tail from index 28, so 13 + 12 kept characters plus the 5-character ellipsis make 30.
        int excess = text.length() - maxLength;
        int headEnd = middle - ((int) Math.ceil((double) (excess / 2)));
        return text.substring(0, headEnd) + mEllipsis + text.substring(middle + (excess - ((int) Math.ceil((double) (excess / 2)))));
    }

    private int getVisibleLength() {
        int lineStart = getLayout().getLineStart(0);
        // The last shown line is the smaller of maxLines and the layout's line count.
        int lineEnd = getLayout().getLineEnd(Math.min(getMaxLines(), getLayout().getLineCount()) - 1);
        return getText().toString().substring(lineStart, lineEnd).length();
    }


    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (getMaxLines() > 1) {
            int length = getText().toString().length();
            int visibleLength = getVisibleLength();
            int ellipsisLength = mEllipsisLength ;
            if (length > visibleLength) {
                String shortened = ellipsize(getText().toString(), visibleLength - ellipsisLength);
                if (!shortened.equals(getText().toString())) {
                    setText(shortened);
                }
            }
        }
    }



}
