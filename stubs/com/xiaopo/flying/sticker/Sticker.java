// Stand-in for com.xiaopo.flying:sticker (not served): an item placed on a StickerView by a Matrix (content -> view coordinates).
package com.xiaopo.flying.sticker;

import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.drawable.Drawable;

public abstract class Sticker {
    final Matrix matrix = new Matrix();

    public abstract Drawable getDrawable();

    abstract int width();

    abstract int height();

    void draw(Canvas canvas) {
        Drawable d = getDrawable();
        canvas.save();
        canvas.concat(matrix);
        d.setBounds(0, 0, width(), height());
        d.draw(canvas);
        canvas.restore();
    }

    /** The point (x, y) of the content, in view coordinates. */
    PointF map(float x, float y) {
        float[] p = {x, y};
        matrix.mapPoints(p);
        return new PointF(p[0], p[1]);
    }

    boolean contains(float x, float y) {
        Matrix inverse = new Matrix();
        if (!matrix.invert(inverse)) return false;
        float[] p = {x, y};
        inverse.mapPoints(p);
        return p[0] >= 0 && p[1] >= 0 && p[0] <= width() && p[1] <= height();
    }

    private float value(int index) {
        float[] v = new float[9];
        matrix.getValues(v);
        return v[index];
    }

    float scale() { return (float) Math.hypot(value(Matrix.MSCALE_X), value(Matrix.MSKEW_Y)); }

    public PointF getMappedCenterPoint() { return map(width() / 2f, height() / 2f); }

    public float getCurrentWidth() { return width() * scale(); }

    public float getCurrentHeight() { return height() * scale(); }

    /** Clockwise rotation in degrees, as Matrix.postRotate takes it. */
    public float getCurrentAngle() {
        return (float) Math.toDegrees(Math.atan2(value(Matrix.MSKEW_Y), value(Matrix.MSCALE_X)));
    }
}
