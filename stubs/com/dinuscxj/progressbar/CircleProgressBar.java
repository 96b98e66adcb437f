// Stand-in for com.dinuscxj:circleprogressbar (not served): a grey ring, an arc for the progress
// (clockwise from 12 o'clock, in the theme's accent colour) and the percentage in the middle.
package com.dinuscxj.progressbar;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

public class CircleProgressBar extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();
    private final int color;
    private int max = 100, progress;

    public CircleProgressBar(Context context) { this(context, null); }

    public CircleProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Only the theme's accent is read, and the XML attributes in attrs are ignored here. The
        // library's view takes its style, colours and widths from its own attributes there.
        TypedArray a = context.obtainStyledAttributes(new int[]{android.R.attr.colorAccent});
        color = a.getColor(0, 0xFF3F51B5);
        a.recycle();
    }

    public void setMax(int max) {
        this.max = max;
        invalidate();
    }

    public void setProgress(int progress) {
        this.progress = progress;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float size = Math.min(getWidth(), getHeight()), stroke = size / 12, cx = getWidth() / 2f, cy = getHeight() / 2f;
        float r = (size - stroke) / 2;
        if (size <= 0) return;
        float fraction = max <= 0 ? 0 : Math.max(0, Math.min(1, progress / (float) max));
        oval.set(cx - r, cy - r, cx + r, cy + r);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(stroke);
        paint.setColor(0xFFE0E0E0);
        canvas.drawOval(oval, paint);
        paint.setColor(color);
        canvas.drawArc(oval, -90, 360 * fraction, false, paint);
        paint.setStyle(Paint.Style.FILL);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTextSize(size / 5);
        canvas.drawText(Math.round(fraction * 100) + "%", cx, cy - (paint.descent() + paint.ascent()) / 2, paint);
    }
}
