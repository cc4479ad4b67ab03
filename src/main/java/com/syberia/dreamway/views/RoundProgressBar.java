/*
 * Draws a ring: a full track circle and, on top of it, an arc for progress/max that starts at the
 * top and runs clockwise.
 */
package com.syberia.dreamway.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * 圆环进度条(录音/播放进度)
 */
public class RoundProgressBar extends View {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();
    private int max = 100;
    private int progress;

    public RoundProgressBar(Context context) {
        this(context, null);
    }

    public RoundProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(6 * context.getResources().getDisplayMetrics().density);
    }

    public synchronized void setMax(int max) {
        // max is kept at 1 or above, so onDraw never divides by zero.
        this.max = max > 0 ? max : 1;
        // postInvalidate may be called from any thread, so this setter and setProgress also work
        // off the UI thread.
        postInvalidate();
    }

    public synchronized void setProgress(int progress) {
        // Clamped to the range 0..max. Example: with max 100, a progress of 25 sweeps 90 degrees
        // starting from -90, the top.
        this.progress = Math.max(0, Math.min(progress, max));
        postInvalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float half = paint.getStrokeWidth() / 2;
        // Insets the oval by half the stroke width so the ring is not clipped at the view edges.
        oval.set(half, half, getWidth() - half, getHeight() - half);
        paint.setColor(0xFFE0E0E0);
        canvas.drawArc(oval, 0, 360, false, paint);
        paint.setColor(0xFF59A0C4);
        canvas.drawArc(oval, -90, 360f * progress / max, false, paint);
    }
}
