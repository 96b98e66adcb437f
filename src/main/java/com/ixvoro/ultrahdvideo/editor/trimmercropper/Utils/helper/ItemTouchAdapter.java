package com.ixvoro.ultrahdvideo.editor.trimmercropper.Utils.helper;

/**
 * An adapter whose items can be moved by dragging and removed by swiping.
 */
public interface ItemTouchAdapter {

    /**
     * Returns whether the item moved; the touch callback hands this on.
     */
    boolean onItemMove(int fromPosition, int toPosition);

    void onItemDismiss(int position);
}
