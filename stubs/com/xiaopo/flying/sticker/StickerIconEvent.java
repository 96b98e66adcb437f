// Stand-in for com.xiaopo.flying:sticker (not served): what a corner icon does with the touch that grabbed it.
package com.xiaopo.flying.sticker;

import android.view.MotionEvent;

public interface StickerIconEvent {
    void onActionDown(StickerView view, MotionEvent event);
    void onActionMove(StickerView view, MotionEvent event);
    void onActionUp(StickerView view, MotionEvent event);
}
