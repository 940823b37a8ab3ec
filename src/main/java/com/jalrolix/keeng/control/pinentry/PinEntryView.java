package com.jalrolix.keeng.control.pinentry;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.util.AttributeSet;
import android.view.inputmethod.EditorInfo;

import androidx.appcompat.widget.AppCompatEditText;

/**
 * Field for a numeric code that shows each digit in its own slot above a short line. The number
 * of slots is android:maxLength (6 when not set), and no more digits than that can be typed. The
 * keyboard offers the "done" action, which reaches setOnEditorActionListener.
 */
public class PinEntryView extends AppCompatEditText {
    private static final String ANDROID_NS = "http://schemas.android.com/apk/res/android";
    private static final int DEFAULT_DIGITS = 6;

    private int digits = DEFAULT_DIGITS;
    private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint activeLinePaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public PinEntryView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(attrs);
    }

    private void init(AttributeSet attrs) {
        if (attrs != null) {
            digits = attrs.getAttributeIntValue(ANDROID_NS, "maxLength", DEFAULT_DIGITS);
        }
        if (digits <= 0) digits = DEFAULT_DIGITS;
        setFilters(new InputFilter[]{new InputFilter.LengthFilter(digits)});
        setInputType(InputType.TYPE_CLASS_NUMBER);
        setImeOptions(EditorInfo.IME_ACTION_DONE);
        setSingleLine(true);
        setCursorVisible(false);
        setBackground(null);
        float density = getResources().getDisplayMetrics().density;
        linePaint.setStrokeWidth(1 * density);
        linePaint.setColor(getCurrentHintTextColor());
        activeLinePaint.setStrokeWidth(2 * density);
        activeLinePaint.setColor(getCurrentTextColor());
    }

    @Override
    protected void onSelectionChanged(int selStart, int selEnd) {
        // The caret always stays after the last digit.
        Editable text = getText();
        if (text != null && (selStart != text.length() || selEnd != text.length())) {
            setSelection(text.length());
            return;
        }
        super.onSelectionChanged(selStart, selEnd);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float density = getResources().getDisplayMetrics().density;
        float gap = 8 * density;
        float left = getPaddingLeft();
        float available = getWidth() - getPaddingLeft() - getPaddingRight();
        float slot = (available - gap * (digits - 1)) / digits;
        float bottom = getHeight() - getPaddingBottom();
        Paint textPaint = getPaint();
        textPaint.setColor(getCurrentTextColor());
        textPaint.setTextAlign(Paint.Align.CENTER);
        Editable text = getText();
        int length = text == null ? 0 : text.length();
        float baseline = (getPaddingTop() + bottom) / 2f - (textPaint.descent() + textPaint.ascent()) / 2f;
        for (int i = 0; i < digits; i++) {
            float start = left + i * (slot + gap);
            // The slot for the next digit is underlined more strongly while the field has focus.
            Paint line = (isFocused() && i == Math.min(length, digits - 1)) ? activeLinePaint : linePaint;
            canvas.drawLine(start, bottom, start + slot, bottom, line);
            if (i < length) {
                canvas.drawText(text, i, i + 1, start + slot / 2f, baseline, textPaint);
            }
        }
    }
}
