package com.jalrolix.keeng.control;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.OvalShape;
import android.graphics.drawable.shapes.RectShape;

/**
 * A coloured square or circle with short text (e.g. initials) centred on it in white. It has no
 * size of its own and fills whatever bounds it is given; the text height is 40% of the shorter
 * side.
 */
public class LetterDrawable extends ShapeDrawable {
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final String text;

    private LetterDrawable(boolean round, String text, int color) {
        super(round ? new OvalShape() : new RectShape());
        this.text = text == null ? "" : text;
        getPaint().setColor(color);
        // -1: no size of its own, so an ImageView draws it over its whole area (a size of 0 draws nothing).
        setIntrinsicWidth(-1);
        setIntrinsicHeight(-1);
        textPaint.setColor(Color.WHITE);
        textPaint.setTypeface(Typeface.create(Typeface.SANS_SERIF, Typeface.BOLD));
        textPaint.setTextAlign(Paint.Align.CENTER);
    }

    public static Builder builder() {
        return new Builder();
    }

    @Override
    public void draw(Canvas canvas) {
        super.draw(canvas);
        Rect bounds = getBounds();
        textPaint.setTextSize(Math.min(bounds.width(), bounds.height()) * 0.4f);
        float baseline = bounds.exactCenterY() - (textPaint.descent() + textPaint.ascent()) / 2f;
        canvas.drawText(text, bounds.exactCenterX(), baseline, textPaint);
    }

    @Override
    public void setAlpha(int alpha) {
        super.setAlpha(alpha);
        textPaint.setAlpha(alpha);
    }

    public static class Builder {
        private boolean round;

        /**
         * Makes the shape a circle instead of a square.
         */
        public Builder round() {
            round = true;
            return this;
        }

        public LetterDrawable build(String text, int color) {
            return new LetterDrawable(round, text, color);
        }
    }
}
