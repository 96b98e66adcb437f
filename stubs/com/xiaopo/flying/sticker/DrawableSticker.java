// Stand-in for com.xiaopo.flying:sticker (not served): a sticker showing a Drawable at its intrinsic size (before scaling).
package com.xiaopo.flying.sticker;

import android.graphics.drawable.Drawable;

public class DrawableSticker extends Sticker {
    private final Drawable drawable;

    public DrawableSticker(Drawable drawable) { this.drawable = drawable; }

    @Override public Drawable getDrawable() { return drawable; }

    @Override int width() { return drawable.getIntrinsicWidth() > 0 ? drawable.getIntrinsicWidth() : 200; }

    @Override int height() { return drawable.getIntrinsicHeight() > 0 ? drawable.getIntrinsicHeight() : 200; }
}
