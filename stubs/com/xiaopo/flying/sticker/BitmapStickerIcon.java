// Stand-in for com.xiaopo.flying:sticker (not served): a round handle drawn at one corner of the selected sticker.
package com.xiaopo.flying.sticker;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;

/**
 * Not a sticker here; the library's BitmapStickerIcon extends DrawableSticker and itself
 * implements StickerIconEvent.
 */
public class BitmapStickerIcon {
    public static final int LEFT_TOP = 0;
    public static final int RIGHT_TOP = 1;
    public static final int LEFT_BOTTOM = 2;
    public static final int RIGHT_BOTOM = 3;

    final Drawable drawable;
    final int gravity;
    StickerIconEvent iconEvent;
    float x, y;

    public BitmapStickerIcon(Drawable drawable, int gravity) {
        this.drawable = drawable;
        this.gravity = gravity;
    }

    public void setIconEvent(StickerIconEvent iconEvent) { this.iconEvent = iconEvent; }

    void draw(Canvas canvas, float radius, Paint backing) {
        canvas.drawCircle(x, y, radius, backing);
        if (drawable == null) return;
        int r = Math.round(radius * 0.7f);
        drawable.setBounds((int) x - r, (int) y - r, (int) x + r, (int) y + r);
        drawable.draw(canvas);
    }
}
