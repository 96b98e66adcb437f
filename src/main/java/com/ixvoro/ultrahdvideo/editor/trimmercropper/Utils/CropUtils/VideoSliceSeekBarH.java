/*
 * Draws the bar from the view's own size and maps a touch's x back to a position between 0 and
 * max. setMax and setProgress redraw, and a touch also reports the new position to the listener.
 */
package com.ixvoro.ultrahdvideo.editor.trimmercropper.Utils.CropUtils;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.core.content.ContextCompat;

import com.ixvoro.ultrahdvideo.editor.trimmercropper.R;

/**
 * A horizontal bar with the playback position as a filled part and a thumb; touching or dragging
 * it moves the position and tells the listener.
 */
public class VideoSliceSeekBarH extends View {

    public interface SeekListener {
        void onSeek(long position);
    }

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private long max, progress;
    private SeekListener listener;

    public VideoSliceSeekBarH(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setMax(long max) {
        this.max = max;
        invalidate();
    }

    public void setProgress(long progress) {
        this.progress = progress;
        invalidate();
    }

    public void setSeekListener(SeekListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float radius = getHeight() / 4f, y = getHeight() / 2f;
        // The track runs from radius to width minus radius, so the thumb circle fits at both ends;
        // with height 40 and width 440, radius is 10, and progress 50 of max 100 gives x = 10 +
        // 420 * 0.5 = 220. A max of 0 keeps the thumb at the start and avoids dividing by zero.
        float x = radius + (getWidth() - 2 * radius) * (max > 0 ? (float) progress / max : 0);
        paint.setStrokeWidth(radius / 2);
        paint.setColor(Color.GRAY);
        canvas.drawLine(radius, y, getWidth() - radius, y, paint);
        paint.setColor(ContextCompat.getColor(getContext(), R.color.progressbarcolor));
        canvas.drawLine(radius, y, x, y, paint);
        canvas.drawCircle(x, y, radius, paint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float radius = getHeight() / 4f;
        // This is onDraw's mapping run backwards. Touches beyond either end clamp to 0 or max. It
        // runs for every event type, so down, each move and up all report.
        float part = (event.getX() - radius) / (getWidth() - 2 * radius);
        setProgress((long) (Math.max(0, Math.min(1, part)) * max));
        if (listener != null) listener.onSeek(progress);
        // Returning true keeps the move and up events of the gesture coming to this view.
        return true;
    }
}
