// Stand-in for com.xw.repo:bubbleseekbar 3.10-3.16 (not served): a track and a thumb; touch sets the progress between
// min and max (whole numbers unless float type) and reports it; a bubble shows the value while dragging.
// XML attributes, read by name (declare them in the app's attrs.xml): bsb_min, bsb_max, bsb_progress (float),
// bsb_section_count (integer), bsb_is_float_type, bsb_show_section_text, bsb_auto_adjust_section_mark (boolean),
// bsb_track_color, bsb_second_track_color, bsb_thumb_color, bsb_bubble_color (color).
package com.xw.repo;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.MotionEvent;
import android.view.View;

public class BubbleSeekBar extends View {
    public interface OnProgressChangedListener {
        void onProgressChanged(BubbleSeekBar bubbleSeekBar, int progress, float progressFloat);
        void getProgressOnActionUp(BubbleSeekBar bubbleSeekBar, int progress, float progressFloat);
        void getProgressOnFinally(BubbleSeekBar bubbleSeekBar, int progress, float progressFloat);
    }

    public interface CustomSectionTextArray {
        SparseArray<String> onCustomize(int sectionCount, SparseArray<String> array);
    }

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float dp = getResources().getDisplayMetrics().density;
    private float min, max, progress;
    private int sections, trackColor, secondTrackColor, thumbColor, bubbleColor;
    private boolean floatType, snap, dragging;
    private SparseArray<String> sectionTexts;
    private OnProgressChangedListener listener;

    public BubbleSeekBar(Context context) { this(context, null); }

    public BubbleSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        min = (float) attr(attrs, "bsb_min", 0);
        max = (float) attr(attrs, "bsb_max", 100);
        sections = Math.max(1, (int) attr(attrs, "bsb_section_count", 10));
        floatType = attr(attrs, "bsb_is_float_type", 0) != 0;
        snap = attr(attrs, "bsb_auto_adjust_section_mark", 0) != 0;
        if (attr(attrs, "bsb_show_section_text", 0) != 0) sectionTexts = new SparseArray<>();
        trackColor = (int) attr(attrs, "bsb_track_color", 0xFFBDBDBD);
        secondTrackColor = (int) attr(attrs, "bsb_second_track_color", 0xFF3F51B5);
        thumbColor = (int) attr(attrs, "bsb_thumb_color", secondTrackColor);
        bubbleColor = (int) attr(attrs, "bsb_bubble_color", secondTrackColor);
        progress = clamp((float) attr(attrs, "bsb_progress", min));
    }

    /** The attribute of that name (any namespace): a number, true/false as 1/0, or a colour (literal or @color). */
    private double attr(AttributeSet attrs, String name, double def) {
        for (int i = 0; attrs != null && i < attrs.getAttributeCount(); i++) {
            if (!name.equals(attrs.getAttributeName(i))) continue;
            int res = attrs.getAttributeResourceValue(i, 0);
            String v = attrs.getAttributeValue(i);
            try {
                if (res != 0) return getResources().getColor(res);
                if (v.startsWith("#")) return Color.parseColor(v);
                return v.equals("true") ? 1 : v.equals("false") ? 0 : Double.parseDouble(v);
            } catch (RuntimeException e) {
                return def;
            }
        }
        return def;
    }

    public BubbleConfigBuilder getConfigBuilder() { return new BubbleConfigBuilder(this, min, max, floatType); }

    void apply(BubbleConfigBuilder b) {
        min = b.min;
        max = b.max;
        floatType = b.floatType;
        progress = clamp(progress);
        invalidate();
    }

    private float clamp(float p) {
        p = Math.max(Math.min(min, max), Math.min(Math.max(min, max), p));
        return floatType ? p : Math.round(p);
    }

    /** Moves the thumb; the listener hears onProgressChanged and getProgressOnFinally. */
    public void setProgress(float progress) {
        this.progress = clamp(progress);
        invalidate();
        report(true, false, true);
    }

    public float getProgressFloat() { return progress; }

    public void setOnProgressChangedListener(OnProgressChangedListener listener) { this.listener = listener; }

    /** Labels for the section marks: entry i of the returned array labels mark i (0..section count). */
    public void setCustomSectionTextArray(CustomSectionTextArray array) {
        sectionTexts = array.onCustomize(sections, new SparseArray<>());
        invalidate();
    }

    public void setSecondTrackColor(int color) { secondTrackColor = color; invalidate(); }

    public void setThumbColor(int color) { thumbColor = color; invalidate(); }

    public void setBubbleColor(int color) { bubbleColor = color; invalidate(); }

    private void report(boolean changed, boolean up, boolean done) {
        int p = Math.round(progress);
        if (listener != null && changed) listener.onProgressChanged(this, p, progress);
        if (listener != null && up) listener.getProgressOnActionUp(this, p, progress);
        if (listener != null && done) listener.getProgressOnFinally(this, p, progress);
    }

    @Override
    protected void onMeasure(int widthSpec, int heightSpec) {
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthSpec), resolveSize(Math.round(56 * dp), heightSpec));
    }

    private float left() { return getPaddingLeft() + 12 * dp; }

    private float width() { return Math.max(0, getWidth() - getPaddingRight() - 12 * dp - left()); }

    private float xOf(float p) { return max == min ? left() : left() + width() * (p - min) / (max - min); }

    @Override
    protected void onDraw(Canvas canvas) {
        float y = 30 * dp, thumb = xOf(progress);
        paint.setStrokeWidth(3 * dp);
        paint.setColor(trackColor);
        canvas.drawLine(left(), y, left() + width(), y, paint);
        paint.setColor(secondTrackColor);
        canvas.drawLine(left(), y, thumb, y, paint);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTextSize(11 * dp);
        for (int i = 0; sectionTexts != null && i <= sections; i++) {
            float p = min + (max - min) * i / sections;
            String text = sectionTexts.size() == 0 ? String.valueOf(floatType ? p : Math.round(p)) : sectionTexts.get(i);
            paint.setColor(trackColor);
            if (text != null) canvas.drawText(text, xOf(p), y + 20 * dp, paint);
        }
        paint.setColor(thumbColor);
        canvas.drawCircle(thumb, y, (dragging ? 9 : 7) * dp, paint);
        // The bubble is drawn inside this view's own top 18dp, whereas the library's bar shows its
        // bubble in a separate window floating above the view.
        if (!dragging) return;
        paint.setColor(bubbleColor);
        canvas.drawRoundRect(thumb - 20 * dp, 0, thumb + 20 * dp, 18 * dp, 9 * dp, 9 * dp, paint);
        paint.setColor(Color.WHITE);
        canvas.drawText(floatType ? String.format(java.util.Locale.US, "%.2f", progress) : String.valueOf(Math.round(progress)), thumb, 13 * dp, paint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        if (!isEnabled()) return false;
        int action = e.getActionMasked();
        float old = progress;
        if (action == MotionEvent.ACTION_DOWN && getParent() != null) getParent().requestDisallowInterceptTouchEvent(true);
        if (action == MotionEvent.ACTION_DOWN || action == MotionEvent.ACTION_MOVE) {
            dragging = true;
            progress = clamp(min + (max - min) * (width() == 0 ? 0 : (e.getX() - left()) / width()));
            report(progress != old || action == MotionEvent.ACTION_DOWN, false, false);
        } else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            dragging = false;
            // In this stub the thumb jumps to the nearest section mark at once, whereas the
            // library's bar animates it there.
            if (snap && max != min) progress = clamp(min + Math.round((progress - min) * sections / (max - min)) * (max - min) / sections);
            report(progress != old, action == MotionEvent.ACTION_UP, true);
        }
        invalidate();
        return true;
    }
}
