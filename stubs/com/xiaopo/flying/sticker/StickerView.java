// Stand-in for com.xiaopo.flying:sticker (not served): a FrameLayout that draws stickers over its children. A touch
// on a sticker selects and drags it; the selected one gets a frame and the corner icons given to setIcons.
package com.xiaopo.flying.sticker;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PointF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;
import java.util.ArrayList;
import java.util.List;

public class StickerView extends FrameLayout {
    public interface OnStickerOperationListener {
        void onStickerAdded(Sticker sticker);
        void onStickerClicked(Sticker sticker);
        void onStickerDeleted(Sticker sticker);
        void onStickerDragFinished(Sticker sticker);
        void onStickerTouchedDown(Sticker sticker);
        void onStickerZoomFinished(Sticker sticker);
        void onStickerFlipped(Sticker sticker);
        void onStickerDoubleTapped(Sticker sticker);
    }

    private final List<Sticker> stickers = new ArrayList<>();
    /**
     * Starts empty, so the selected sticker shows no corner icons until setIcons is called,
     * whereas the library's StickerView sets up default delete, zoom and flip icons in its
     * constructor.
     */
    private List<BitmapStickerIcon> icons = new ArrayList<>();
    private final Paint framePaint = new Paint(Paint.ANTI_ALIAS_FLAG), iconPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Matrix downMatrix = new Matrix();
    private final float iconRadius;
    private OnStickerOperationListener listener;
    private boolean constrained, moved;
    private Sticker current, lastTapped;
    private BitmapStickerIcon currentIcon;
    private float downX, downY, zoomX, zoomY, zoomDist, zoomAngle;
    private long lastTapTime;

    public StickerView(Context context) { this(context, null); }

    public StickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setWillNotDraw(false);
        float dp = getResources().getDisplayMetrics().density;
        iconRadius = 14 * dp;
        framePaint.setStyle(Paint.Style.STROKE);
        framePaint.setStrokeWidth(2 * dp);
        framePaint.setColor(0xFFFFFFFF);
        iconPaint.setColor(0xAA000000);
    }

    public void setIcons(List<BitmapStickerIcon> icons) { this.icons = new ArrayList<>(icons); invalidate(); }

    /** When set, a dragged sticker's centre stays inside the view. */
    public StickerView setConstrained(boolean constrained) { this.constrained = constrained; return this; }

    public StickerView setOnStickerOperationListener(OnStickerOperationListener listener) { this.listener = listener; return this; }

    /** Adds the sticker centred (longer side a third of the view's shorter side; placed at layout if not laid out yet) and selects it. */
    public StickerView addSticker(Sticker sticker) {
        stickers.add(sticker);
        current = sticker;
        if (getWidth() > 0 && getHeight() > 0) place(sticker);
        if (listener != null) listener.onStickerAdded(sticker);
        invalidate();
        return this;
    }

    /** A copy of the stickers, in the order they were added. */
    public List<Sticker> getStickers() { return new ArrayList<>(stickers); }

    private void place(Sticker s) {
        float scale = Math.min(getWidth(), getHeight()) / 3f / Math.max(s.width(), s.height());
        s.matrix.setScale(scale, scale);
        s.matrix.postTranslate((getWidth() - s.width() * scale) / 2f, (getHeight() - s.height() * scale) / 2f);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        for (Sticker s : stickers) if (w > 0 && h > 0 && s.matrix.isIdentity()) place(s);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        for (Sticker s : stickers) s.draw(canvas);
        if (current == null) return;
        PointF a = current.map(0, 0), b = current.map(current.width(), 0);
        PointF c = current.map(current.width(), current.height()), d = current.map(0, current.height());
        canvas.drawLines(new float[]{a.x, a.y, b.x, b.y, b.x, b.y, c.x, c.y, c.x, c.y, d.x, d.y, d.x, d.y, a.x, a.y}, framePaint);
        placeIcons();
        for (BitmapStickerIcon icon : icons) icon.draw(canvas, iconRadius, iconPaint);
    }

    private void placeIcons() {
        for (BitmapStickerIcon icon : icons) {
            PointF p = current.map((icon.gravity & 1) != 0 ? current.width() : 0, (icon.gravity & 2) != 0 ? current.height() : 0);
            icon.x = p.x;
            icon.y = p.y;
        }
    }

    private BitmapStickerIcon iconAt(float x, float y) {
        if (current == null) return null;
        placeIcons();
        for (BitmapStickerIcon icon : icons) if (Math.hypot(x - icon.x, y - icon.y) <= iconRadius * 1.3f) return icon;
        return null;
    }

    private Sticker stickerAt(float x, float y) {
        for (int i = stickers.size() - 1; i >= 0; i--) if (stickers.get(i).contains(x, y)) return stickers.get(i);
        return null;
    }

    /** Touches that start on a sticker or an icon are taken from the children (e.g. a player under the stickers). */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent e) {
        return e.getActionMasked() == MotionEvent.ACTION_DOWN && (iconAt(e.getX(), e.getY()) != null || stickerAt(e.getX(), e.getY()) != null);
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        float x = e.getX(), y = e.getY();
        // Only single-pointer actions are handled here: ACTION_POINTER_DOWN falls through to the
        // final return, so a second finger does nothing, whereas the library's StickerView
        // pinch-zooms and rotates the selected sticker with two fingers.
        int action = e.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN) {
            currentIcon = iconAt(x, y);
            if (currentIcon != null) {
                if (currentIcon.iconEvent != null) currentIcon.iconEvent.onActionDown(this, e);
                return true;
            }
            current = stickerAt(x, y);
            invalidate();
            if (current == null) return false;
            downMatrix.set(current.matrix);
            downX = x;
            downY = y;
            moved = false;
            if (listener != null) listener.onStickerTouchedDown(current);
        } else if (currentIcon != null && currentIcon.iconEvent != null && action == MotionEvent.ACTION_MOVE) {
            currentIcon.iconEvent.onActionMove(this, e);
        } else if (currentIcon != null && action == MotionEvent.ACTION_UP) {
            if (currentIcon.iconEvent != null) currentIcon.iconEvent.onActionUp(this, e);
            currentIcon = null;
        } else if (current != null && currentIcon == null && action == MotionEvent.ACTION_MOVE) {
            moved |= Math.hypot(x - downX, y - downY) > ViewConfiguration.get(getContext()).getScaledTouchSlop();
            if (moved) {
                current.matrix.set(downMatrix);
                current.matrix.postTranslate(x - downX, y - downY);
                PointF m = current.getMappedCenterPoint();
                if (constrained) current.matrix.postTranslate(Math.max(0, Math.min(getWidth(), m.x)) - m.x, Math.max(0, Math.min(getHeight(), m.y)) - m.y);
                invalidate();
            }
        } else if (current != null && currentIcon == null && action == MotionEvent.ACTION_UP && listener != null) {
            if (moved) {
                listener.onStickerDragFinished(current);
            } else {
                listener.onStickerClicked(current);
                if (current == lastTapped && e.getEventTime() - lastTapTime < ViewConfiguration.getDoubleTapTimeout()) listener.onStickerDoubleTapped(current);
                lastTapped = current;
                lastTapTime = e.getEventTime();
            }
        } else if (action == MotionEvent.ACTION_CANCEL) {
            currentIcon = null;
        }
        return true;
    }

    void removeCurrentSticker() {
        Sticker s = current;
        if (s == null) return;
        stickers.remove(s);
        current = null;
        if (listener != null) listener.onStickerDeleted(s);
        invalidate();
    }

    void startZoom(float x, float y) {
        if (current == null) return;
        downMatrix.set(current.matrix);
        PointF c = current.getMappedCenterPoint();
        zoomX = c.x;
        zoomY = c.y;
        zoomDist = (float) Math.hypot(x - zoomX, y - zoomY);
        zoomAngle = (float) Math.toDegrees(Math.atan2(y - zoomY, x - zoomX));
    }

    void zoomTo(float x, float y) {
        if (current == null || zoomDist <= 0) return;
        float s = Math.max(0.1f, (float) Math.hypot(x - zoomX, y - zoomY) / zoomDist);
        current.matrix.set(downMatrix);
        current.matrix.postScale(s, s, zoomX, zoomY);
        current.matrix.postRotate((float) Math.toDegrees(Math.atan2(y - zoomY, x - zoomX)) - zoomAngle, zoomX, zoomY);
        invalidate();
    }

    void finishZoom() { if (current != null && listener != null) listener.onStickerZoomFinished(current); }
}
