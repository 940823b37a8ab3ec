package com.jalrolix.keeng.control;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * Image view that draws its image cropped to the largest circle that fits inside its padding. The
 * image is scaled to fill the circle and centred. setDisableCircularTransformation(true) makes it
 * draw like a plain ImageView, e.g. for a drawable that is already round.
 */
public class CircleImageView extends AppCompatImageView {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
    private final Matrix shaderMatrix = new Matrix();
    private boolean disableCircularTransformation;
    /**
     * Bitmap the current drawable was last drawn into, for drawables that are not bitmaps.
     */
    private Bitmap canvasBitmap;
    private Canvas bitmapCanvas;

    public CircleImageView(Context context) {
        super(context);
    }

    public CircleImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CircleImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setDisableCircularTransformation(boolean disable) {
        if (disableCircularTransformation == disable) return;
        disableCircularTransformation = disable;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        Drawable drawable = getDrawable();
        int width = getWidth() - getPaddingLeft() - getPaddingRight();
        int height = getHeight() - getPaddingTop() - getPaddingBottom();
        if (disableCircularTransformation || drawable == null || width <= 0 || height <= 0) {
            super.onDraw(canvas);
            return;
        }
        Bitmap bitmap = toBitmap(drawable, width, height);
        if (bitmap == null) {
            super.onDraw(canvas);
            return;
        }
        float diameter = Math.min(width, height);
        float centerX = getPaddingLeft() + width / 2f;
        float centerY = getPaddingTop() + height / 2f;

        // Centre-crop the bitmap onto the circle's square.
        float scale = Math.max(diameter / bitmap.getWidth(), diameter / bitmap.getHeight());
        shaderMatrix.setScale(scale, scale);
        shaderMatrix.postTranslate(centerX - bitmap.getWidth() * scale / 2f,
                centerY - bitmap.getHeight() * scale / 2f);
        BitmapShader shader = new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
        shader.setLocalMatrix(shaderMatrix);
        paint.setShader(shader);
        paint.setColorFilter(getColorFilter());
        canvas.drawCircle(centerX, centerY, diameter / 2f, paint);
    }

    /**
     * A bitmap drawable gives its own bitmap. Any other drawable is drawn, as it is now, into a
     * bitmap the size of the bounds the image view gave it, so animated or changing drawables stay
     * current.
     */
    private Bitmap toBitmap(Drawable drawable, int width, int height) {
        if (drawable instanceof BitmapDrawable) {
            return ((BitmapDrawable) drawable).getBitmap();
        }
        Rect bounds = drawable.getBounds();
        int bitmapWidth = bounds.width() > 0 ? bounds.width() : width;
        int bitmapHeight = bounds.height() > 0 ? bounds.height() : height;
        try {
            if (canvasBitmap == null || canvasBitmap.getWidth() != bitmapWidth
                    || canvasBitmap.getHeight() != bitmapHeight) {
                canvasBitmap = Bitmap.createBitmap(bitmapWidth, bitmapHeight, Bitmap.Config.ARGB_8888);
                bitmapCanvas = new Canvas(canvasBitmap);
            } else {
                bitmapCanvas.drawColor(0, PorterDuff.Mode.CLEAR);
            }
        } catch (OutOfMemoryError e) {
            canvasBitmap = null;
            return null;
        }
        int count = bitmapCanvas.save();
        bitmapCanvas.translate(-bounds.left, -bounds.top);
        drawable.draw(bitmapCanvas);
        bitmapCanvas.restoreToCount(count);
        return canvasBitmap;
    }
}
