/*
 * Fits the video into the view at one scale with equal margins and lays out a TextureView there
 * for the player to draw into. Outside the crop frame it paints a shade, and it marks the frame
 * with an outline and four corner dots. The frame is kept in video pixels; onLayout stores the
 * scale and offsets that dispatchDraw and onTouchEvent use to convert between view and video
 * pixels. ACTION_DOWN picks a touch mode, and the following moves apply it.
 */
package com.ixvoro.ultrahdvideo.editor.trimmercropper.Utils.CropUtils;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Region;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.TextureView;
import android.widget.FrameLayout;

import com.google.android.exoplayer2.SimpleExoPlayer;

/**
 * Shows the video fitted and centred, with a crop frame over it. Dragging inside the frame moves
 * it, dragging a corner resizes it (keeping the aspect ratio when one is set). The frame is kept in
 * the video's own pixels, so getCropRect() is what ffmpeg's crop filter needs.
 */
public class CropVideoView extends FrameLayout {
    /**
     * Touch modes, chosen at ACTION_DOWN.
     */
    private static final int NONE = 0, MOVE = 1, RESIZE = 2;

    private final TextureView textureView;
    private final Paint shade = new Paint();
    private final Paint line = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * 24 dp in screen pixels. It sets the corner reach, the smallest frame side (twice this value,
     * in video pixels), the stroke width and the dot size.
     */
    private final float handle;
    private final RectF frame = new RectF();
    private int videoWidth, videoHeight;
    /**
     * Set in onLayout: scale maps video pixels to view pixels, and the offsets are the centring
     * margins.
     */
    private float scale, offsetX, offsetY;
    // Width over height of the frame; 0 leaves it free.
    private float ratio;
    private int mode;
    /**
     * Which corner is being resized; the opposite corner stays fixed.
     */
    private boolean dragLeft, dragTop;
    /**
     * The previous touch point in video pixels; each move applies the difference from it.
     */
    private float lastX, lastY;

    public CropVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        textureView = new TextureView(context);
        addView(textureView);
        setWillNotDraw(false);
        shade.setColor(0x99000000);
        line.setColor(Color.WHITE);
        handle = 24 * getResources().getDisplayMetrics().density;
        line.setStrokeWidth(handle / 12);
    }

    public void setPlayer(SimpleExoPlayer player) {
        player.setVideoTextureView(textureView);
    }

    /** The video's size in pixels; the frame starts as the whole picture. */
    public void setVideoSize(int width, int height) {
        videoWidth = width;
        videoHeight = height;
        frame.set(0, 0, width, height);
        requestLayout();
    }

    /** Fixes the frame to x:y, the largest such frame centred on the video; 0:0 frees it. */
    public void setAspectRatio(int x, int y) {
        // 16:9 gives about 1.78. For a 1080x1920 video, w = min(1080, 1920*1.78) = 1080 and h =
        // 607.5, so the frame spans the width with top 656.25.
        ratio = y == 0 ? 0 : (float) x / y;
        if (ratio > 0) {
            float w = Math.min(videoWidth, videoHeight * ratio);
            float h = w / ratio;
            frame.set((videoWidth - w) / 2, (videoHeight - h) / 2, (videoWidth + w) / 2, (videoHeight + h) / 2);
        }
        invalidate();
    }

    /** The frame in the video's pixels, with even sides as the encoder needs. */
    public Rect getCropRect() {
        // A free 301.4x170.6 frame rounds to 301 and 171, then to 300 and 170. At 16:9, w 300
        // gives 168.75, which rounds to 169 and becomes 168.
        int w = Math.round(frame.width()) / 2 * 2;
        int h = (ratio > 0 ? Math.round(w / ratio) : Math.round(frame.height())) / 2 * 2;
        // Clamped so the rounded rectangle still ends inside the video, e.g. left 1621 with w 300
        // in a 1920-wide video becomes 1620.
        int x = Math.min(Math.round(frame.left), videoWidth - w);
        int y = Math.min(Math.round(frame.top), videoHeight - h);
        return new Rect(x, y, x + w, y + h);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        // One scale for both axes keeps the picture's shape. A 1920x1080 video in a 1080x1920 view
        // gives scale 0.5625, a 1080x608 picture and offsetY 656.
        scale = Math.min((float) (right - left) / videoWidth, (float) (bottom - top) / videoHeight);
        int w = Math.round(videoWidth * scale), h = Math.round(videoHeight * scale);
        offsetX = (right - left - w) / 2f;
        offsetY = (bottom - top - h) / 2f;
        // The child is measured and placed by hand so it covers only the fitted picture, not the
        // whole view.
        textureView.measure(MeasureSpec.makeMeasureSpec(w, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(h, MeasureSpec.EXACTLY));
        textureView.layout(Math.round(offsetX), Math.round(offsetY), Math.round(offsetX) + w, Math.round(offsetY) + h);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        // The frame's edges converted to view pixels.
        float l = offsetX + frame.left * scale, t = offsetY + frame.top * scale;
        float r = offsetX + frame.right * scale, b = offsetY + frame.bottom * scale;
        float vr = offsetX + videoWidth * scale, vb = offsetY + videoHeight * scale;
        canvas.save();
        // Clipping out the frame lets one rectangle shade just the area around it.
        canvas.clipRect(l, t, r, b, Region.Op.DIFFERENCE);
        canvas.drawRect(offsetX, offsetY, vr, vb, shade);
        canvas.restore();
        line.setStyle(Paint.Style.STROKE);
        canvas.drawRect(l, t, r, b, line);
        line.setStyle(Paint.Style.FILL);
        // i from 0 to 3 gives top-left, top-right, bottom-left and bottom-right.
        for (int i = 0; i < 4; i++) {
            canvas.drawCircle(i % 2 == 0 ? l : r, i < 2 ? t : b, handle / 4, line);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The touch point in video pixels.
        float x = (event.getX() - offsetX) / scale, y = (event.getY() - offsetY) / scale;
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            float reach = handle / scale;
            // A corner hit overrides MOVE, since a corner's reach extends outside the frame as
            // well.
            mode = frame.contains(x, y) ? MOVE : NONE;
            for (int i = 0; i < 4; i++) {
                if (Math.abs(x - (i % 2 == 0 ? frame.left : frame.right)) < reach
                        && Math.abs(y - (i < 2 ? frame.top : frame.bottom)) < reach) {
                    mode = RESIZE;
                    dragLeft = i % 2 == 0;
                    dragTop = i < 2;
                }
            }
        } else if (event.getActionMasked() == MotionEvent.ACTION_MOVE) {
            if (mode == MOVE) {
                // The shift is clamped so the frame stays inside the video: dx is no less than
                // -left and no more than the room right of the frame.
                frame.offset(Math.max(-frame.left, Math.min(x - lastX, videoWidth - frame.right)),
                        Math.max(-frame.top, Math.min(y - lastY, videoHeight - frame.bottom)));
            } else if (mode == RESIZE) {
                resize(x - lastX, y - lastY);
            }
            invalidate();
        }
        lastX = x;
        lastY = y;
        // Returning false on a down outside the frame and its corners leaves the gesture to the
        // views beneath, and this view then gets no more events from it.
        return mode != NONE;
    }

    // Moves the dragged corner by dx, dy while the opposite corner stays put.
    private void resize(float dx, float dy) {
        // The smallest side is two handles on screen, e.g. 48 dp, converted to video pixels.
        float min = 2 * handle / scale;
        float ax = dragLeft ? frame.right : frame.left, ay = dragTop ? frame.bottom : frame.top;
        // The room from the fixed corner to the video's edge in the drag direction.
        float maxW = dragLeft ? ax : videoWidth - ax, maxH = dragTop ? ay : videoHeight - ay;
        float w = Math.min(maxW, Math.max(min, frame.width() + (dragLeft ? -dx : dx)));
        float h = Math.min(maxH, Math.max(min, frame.height() + (dragTop ? -dy : dy)));
        // With a ratio, width leads and height follows; width is recomputed when height hits the
        // edge. For example, ratio 1 with w 500 and maxH 400 gives 400x400.
        if (ratio > 0) {
            h = Math.min(maxH, w / ratio);
            w = h * ratio;
        }
        // Rebuilt outward from the fixed corner, so dragging a left corner grows the frame to the
        // left.
        frame.set(dragLeft ? ax - w : ax, dragTop ? ay - h : ay, dragLeft ? ax : ax + w, dragTop ? ay : ay + h);
    }
}
