// Stand-in for com.xiaopo.flying:sticker (not served): dragging the icon scales (and turns) the selected sticker about its centre.
package com.xiaopo.flying.sticker;

import android.view.MotionEvent;

public class ZoomIconEvent implements StickerIconEvent {
    @Override public void onActionDown(StickerView view, MotionEvent event) { view.startZoom(event.getX(), event.getY()); }
    @Override public void onActionMove(StickerView view, MotionEvent event) { view.zoomTo(event.getX(), event.getY()); }
    @Override public void onActionUp(StickerView view, MotionEvent event) { view.finishZoom(); }
}
