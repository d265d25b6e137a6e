package com.prinelor.activity.dialogs;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;

/**
 * Endless loader: a three-quarter ring that turns once a second. Callers only show and hide it
 * with setVisibility; onDraw asks for the next frame itself, so it turns while it is shown and
 * stops when it is gone.
 */
public class ProgressLoaderInfinite extends View {

    private static final int GREEN = 0xFF16AF96;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF ring = new RectF();

    public ProgressLoaderInfinite(Context context, AttributeSet attrs) {
        this(context, attrs, GREEN);
    }

    protected ProgressLoaderInfinite(Context context, AttributeSet attrs, int color) {
        super(context, attrs);
        paint.setColor(color);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeCap(Paint.Cap.ROUND);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // wrap_content gets 40dp rather than the whole parent.
        int size = (int) (40 * getResources().getDisplayMetrics().density);
        setMeasuredDimension(resolveSize(size, widthMeasureSpec), resolveSize(size, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float size = Math.min(getWidth(), getHeight());
        float stroke = size / 10f;
        float left = (getWidth() - size) / 2f + stroke / 2f;
        float top = (getHeight() - size) / 2f + stroke / 2f;
        paint.setStrokeWidth(stroke);
        ring.set(left, top, left + size - stroke, top + size - stroke);
        float angle = (SystemClock.uptimeMillis() % 1000) * 0.36f;
        canvas.drawArc(ring, angle, 270, false, paint);
        postInvalidateOnAnimation();
    }
}
