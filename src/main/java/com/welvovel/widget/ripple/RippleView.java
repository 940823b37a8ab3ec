/*
 * Draws a faint white circle that grows from a touch point until it spans the view, then hides the
 * view. startRipple records the point and posts the animator. The animator redraws with a larger
 * radius every 5 ms until the frame count passes 60.
 */
package com.welvovel.widget.ripple;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

final class RippleView extends View {
    private Paint paint;
    private long frame = 0;
    private int maxRadius = 0;
    private float radius = 1;
    private float touchX = 0;
    private float touchY = 0;
    private Runnable animator = new Runnable() {
        @Override
        public void run() {
            setVisibility(VISIBLE);
            if (frame > 60)
                setVisibility(INVISIBLE);
            else {
                // The size is read once, at the first frame of the first ripple, so later size
                // changes are not picked up.
                if (maxRadius == 0) {
                    maxRadius = Math.max(getHeight(), getWidth());
                }
                // Starting at frame 10 gives the first circle a sixth of the full radius: in a
                // 600x300 view it starts at 100 and grows by 10 px per frame.
                final float progress = frame / (float) 60;
                radius = maxRadius * progress;
                frame++;
                invalidate();
                postDelayed(this, 5);
            }
        }
    };

    public RippleView(Context context) {
        this(context, null);
    }

    public RippleView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RippleView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setClickable(false);
        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(Color.parseColor("#FFFFFFFF"));
        // An alpha of 10 out of 255 keeps the fill barely visible.
        paint.setAlpha(10);
    }

    public void startRipple(MotionEvent event) {
        this.touchX = event.getX();
        this.touchY = event.getY();
        this.frame = 10;
        // Removing any pending run first keeps a single animation loop going when touches come
        // quickly.
        removeCallbacks(this.animator);
        post(this.animator);
    }

    @Override
    public void draw(Canvas canvas) {
        super.draw(canvas);
        canvas.drawCircle(this.touchX, this.touchY, this.radius, this.paint);
    }
}
