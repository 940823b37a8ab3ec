/*
 * Stand-in for CropIwa's com.steelkiwi.cropiwa.CropIwaView (CropIwa is not served by any
 * registry): a view that shows an image under a crop area (rectangle or oval, see
 * configureOverlay()). The user moves the image with one finger and zooms it with two; the image
 * always covers the crop area. crop(..) cuts the covered part out at the image's own resolution,
 * masks it with the crop shape and writes it to the save config's Uri on a background thread, then
 * reports through CropIwaResultReceiver. setImageUri loads an image in the background; setImage
 * shows a bitmap at once. rotateImage() turns the image by 90 degrees (the app's
 * rotate button; the published library has no such member).
 */
package com.steelkiwi.cropiwa;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.FrameLayout;

import androidx.exifinterface.media.ExifInterface;

import com.steelkiwi.cropiwa.config.CropIwaOverlayConfig;
import com.steelkiwi.cropiwa.config.CropIwaSaveConfig;
import com.steelkiwi.cropiwa.image.CropIwaResultReceiver;
import com.steelkiwi.cropiwa.shape.CropIwaShape;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class CropIwaView extends FrameLayout {

    /** Longest side an image is loaded with. */
    private static final int MAX_IMAGE_SIDE = 2048;
    /** Share of the view's shorter side the crop area takes. */
    private static final float CROP_AREA_SHARE = 0.8f;
    /** How far the image can be zoomed past the size that just covers the crop area. */
    private static final float MAX_ZOOM = 3f;

    private final CropIwaOverlayConfig overlayConfig = new CropIwaOverlayConfig();
    private final Matrix imageMatrix = new Matrix();
    private final RectF cropRect = new RectF();
    private final Paint imagePaint = new Paint(Paint.FILTER_BITMAP_FLAG | Paint.ANTI_ALIAS_FLAG);
    private final Paint dimPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final ScaleGestureDetector scaleDetector;
    private final GestureDetector moveDetector;

    private Bitmap bitmap;
    private int loadGeneration;

    public CropIwaView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CropIwaView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setWillNotDraw(false);
        dimPaint.setColor(0x99000000);
        dimPaint.setStyle(Paint.Style.FILL);
        borderPaint.setColor(Color.WHITE);
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setStrokeWidth(2 * getResources().getDisplayMetrics().density);
        overlayConfig.setOnApplyListener(new Runnable() {
            @Override
            public void run() {
                updateCropRect();
                resetImagePosition();
                invalidate();
            }
        });
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                zoomBy(detector.getScaleFactor(), detector.getFocusX(), detector.getFocusY());
                return true;
            }
        });
        moveDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                imageMatrix.postTranslate(-distanceX, -distanceY);
                keepCropAreaCovered();
                invalidate();
                return true;
            }
        });
    }

    /** The crop area's settings; call apply() on them after changing them. */
    public CropIwaOverlayConfig configureOverlay() {
        return overlayConfig;
    }

    /** Loads the image at imageUri in the background and shows it covering the crop area. */
    public void setImageUri(final Uri imageUri) {
        final int generation = ++loadGeneration;
        final Context context = getContext().getApplicationContext();
        new Thread(new Runnable() {
            @Override
            public void run() {
                final Bitmap loaded = loadBitmap(context, imageUri);
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (generation == loadGeneration && loaded != null) {
                            bitmap = loaded;
                            resetImagePosition();
                            invalidate();
                        }
                    }
                });
            }
        }, "CropIwaView-load").start();
    }

    /** Shows bitmap covering the crop area, in place of any image still loading. */
    public void setImage(Bitmap bitmap) {
        ++loadGeneration;
        this.bitmap = bitmap;
        resetImagePosition();
        invalidate();
    }

    /** Turns the image by 90 degrees clockwise around the centre of the crop area. */
    public void rotateImage() {
        if (bitmap == null) {
            return;
        }
        imageMatrix.postRotate(90, cropRect.centerX(), cropRect.centerY());
        keepCropAreaCovered();
        invalidate();
    }

    /**
     * Writes the part of the image inside the crop area to saveConfig's Uri; the outcome goes to
     * registered CropIwaResultReceivers.
     */
    public void crop(final CropIwaSaveConfig saveConfig) {
        final Context context = getContext().getApplicationContext();
        if (bitmap == null || cropRect.isEmpty()) {
            CropIwaResultReceiver.onCropFailed(context, new IllegalStateException("No image to crop"));
            return;
        }
        final Bitmap source = bitmap;
        final Matrix matrix = new Matrix(imageMatrix);
        final RectF area = new RectF(cropRect);
        final CropIwaShape shape = overlayConfig.getCropShape();
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    Bitmap cropped = cropBitmap(source, matrix, area, shape);
                    // A file Uri is written directly, as ContentResolver.openInputStream reads one.
                    OutputStream out = "file".equals(saveConfig.getDstUri().getScheme())
                            ? new java.io.FileOutputStream(saveConfig.getDstUri().getPath())
                            : context.getContentResolver().openOutputStream(saveConfig.getDstUri());
                    if (out == null) {
                        throw new IOException("Cannot write to " + saveConfig.getDstUri());
                    }
                    try {
                        if (!cropped.compress(saveConfig.getCompressFormat(), saveConfig.getQuality(), out)) {
                            throw new IOException("Cannot encode the cropped image");
                        }
                    } finally {
                        out.close();
                    }
                    cropped.recycle();
                    CropIwaResultReceiver.onCropCompleted(context, saveConfig.getDstUri());
                } catch (Exception | OutOfMemoryError e) {
                    CropIwaResultReceiver.onCropFailed(context, e);
                }
            }
        }, "CropIwaView-crop").start();
    }

    private static Bitmap cropBitmap(Bitmap source, Matrix matrix, RectF area, CropIwaShape shape) {
        // The image's scale is uniform (only zoom, move and quarter turns), so one number gives
        // view pixels per image pixel; the output keeps the image's own resolution.
        float scale = matrix.mapRadius(1f);
        int width = Math.max(1, Math.round(area.width() / scale));
        int height = Math.max(1, Math.round(area.height() / scale));
        Bitmap out = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(out);
        Matrix toOut = new Matrix(matrix);
        toOut.postTranslate(-area.left, -area.top);
        toOut.postScale(1f / scale, 1f / scale);
        canvas.drawBitmap(source, toOut, new Paint(Paint.FILTER_BITMAP_FLAG | Paint.ANTI_ALIAS_FLAG));
        if (shape != null && !shape.fillsBounds()) {
            Path outside = new Path();
            shape.addOutline(outside, new RectF(0, 0, width, height));
            outside.setFillType(Path.FillType.INVERSE_WINDING);
            Paint clear = new Paint(Paint.ANTI_ALIAS_FLAG);
            clear.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
            canvas.drawPath(outside, clear);
        }
        return out;
    }

    private static Bitmap loadBitmap(Context context, Uri uri) {
        try {
            BitmapFactory.Options bounds = new BitmapFactory.Options();
            bounds.inJustDecodeBounds = true;
            InputStream in = context.getContentResolver().openInputStream(uri);
            if (in == null) {
                return null;
            }
            try {
                BitmapFactory.decodeStream(in, null, bounds);
            } finally {
                in.close();
            }
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inSampleSize = 1;
            while (Math.max(bounds.outWidth, bounds.outHeight) / options.inSampleSize > MAX_IMAGE_SIDE) {
                options.inSampleSize *= 2;
            }
            Bitmap decoded;
            in = context.getContentResolver().openInputStream(uri);
            try {
                decoded = BitmapFactory.decodeStream(in, null, options);
            } finally {
                if (in != null) in.close();
            }
            if (decoded == null) {
                return null;
            }
            int degrees = readExifRotation(context, uri);
            if (degrees != 0) {
                Matrix rotation = new Matrix();
                rotation.postRotate(degrees);
                Bitmap rotated = Bitmap.createBitmap(decoded, 0, 0, decoded.getWidth(), decoded.getHeight(), rotation, true);
                if (rotated != decoded) {
                    decoded.recycle();
                }
                decoded = rotated;
            }
            return decoded;
        } catch (IOException | SecurityException | OutOfMemoryError e) {
            return null;
        }
    }

    private static int readExifRotation(Context context, Uri uri) {
        try (InputStream in = context.getContentResolver().openInputStream(uri)) {
            if (in == null) {
                return 0;
            }
            return new ExifInterface(in).getRotationDegrees();
        } catch (IOException | RuntimeException e) {
            return 0;
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        updateCropRect();
        resetImagePosition();
    }

    /**
     * The crop area in this stub is fixed by the view's size: a centred area 0.8 of the shorter
     * side, grown to the overlay's minimum width and height but never past the view. For example,
     * a 1000 by 600 view gives 480 by 480 at (260, 60). Touches only move and zoom the image, and
     * nothing here lets the user drag or resize the crop area. CropIwa's own view does let the
     * user move and resize it.
     */
    private void updateCropRect() {
        int w = getWidth();
        int h = getHeight();
        if (w == 0 || h == 0) {
            cropRect.setEmpty();
            return;
        }
        float side = Math.min(w, h) * CROP_AREA_SHARE;
        float cropWidth = Math.min(w, Math.max(side, overlayConfig.getMinWidth()));
        float cropHeight = Math.min(h, Math.max(side, overlayConfig.getMinHeight()));
        cropRect.set((w - cropWidth) / 2f, (h - cropHeight) / 2f, (w + cropWidth) / 2f, (h + cropHeight) / 2f);
    }

    /** Centres the image on the crop area at the smallest size that covers it. */
    private void resetImagePosition() {
        imageMatrix.reset();
        if (bitmap == null || cropRect.isEmpty()) {
            return;
        }
        float scale = coverScale(bitmap.getWidth(), bitmap.getHeight());
        imageMatrix.postTranslate(-bitmap.getWidth() / 2f, -bitmap.getHeight() / 2f);
        imageMatrix.postScale(scale, scale);
        imageMatrix.postTranslate(cropRect.centerX(), cropRect.centerY());
    }

    private float coverScale(float imageWidth, float imageHeight) {
        return Math.max(cropRect.width() / imageWidth, cropRect.height() / imageHeight);
    }

    private void zoomBy(float factor, float focusX, float focusY) {
        if (bitmap == null) {
            return;
        }
        float current = imageMatrix.mapRadius(1f);
        float max = coverScale(bitmap.getWidth(), bitmap.getHeight()) * MAX_ZOOM;
        if (current * factor > max) {
            factor = max / current;
        }
        imageMatrix.postScale(factor, factor, focusX, focusY);
        keepCropAreaCovered();
        invalidate();
    }

    /** Grows and moves the image as little as needed for it to cover the whole crop area. */
    private void keepCropAreaCovered() {
        if (bitmap == null || cropRect.isEmpty()) {
            return;
        }
        RectF shown = new RectF(0, 0, bitmap.getWidth(), bitmap.getHeight());
        imageMatrix.mapRect(shown);
        float grow = Math.max(cropRect.width() / shown.width(), cropRect.height() / shown.height());
        if (grow > 1f) {
            imageMatrix.postScale(grow, grow, cropRect.centerX(), cropRect.centerY());
            shown.set(0, 0, bitmap.getWidth(), bitmap.getHeight());
            imageMatrix.mapRect(shown);
        }
        float dx = 0;
        float dy = 0;
        if (shown.left > cropRect.left) {
            dx = cropRect.left - shown.left;
        } else if (shown.right < cropRect.right) {
            dx = cropRect.right - shown.right;
        }
        if (shown.top > cropRect.top) {
            dy = cropRect.top - shown.top;
        } else if (shown.bottom < cropRect.bottom) {
            dy = cropRect.bottom - shown.bottom;
        }
        imageMatrix.postTranslate(dx, dy);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (bitmap != null) {
            canvas.drawBitmap(bitmap, imageMatrix, imagePaint);
        }
        if (cropRect.isEmpty()) {
            return;
        }
        Path outline = new Path();
        CropIwaShape shape = overlayConfig.getCropShape();
        if (shape != null) {
            shape.addOutline(outline, cropRect);
        } else {
            outline.addRect(cropRect, Path.Direction.CW);
        }
        Path dim = new Path(outline);
        dim.setFillType(Path.FillType.INVERSE_WINDING);
        canvas.drawPath(dim, dimPaint);
        canvas.drawPath(outline, borderPaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN && getParent() != null) {
            getParent().requestDisallowInterceptTouchEvent(true);
        }
        scaleDetector.onTouchEvent(event);
        if (!scaleDetector.isInProgress()) {
            moveDetector.onTouchEvent(event);
        }
        return true;
    }
}
