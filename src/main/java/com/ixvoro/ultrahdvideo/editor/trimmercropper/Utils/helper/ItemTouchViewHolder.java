package com.ixvoro.ultrahdvideo.editor.trimmercropper.Utils.helper;

/**
 * A view holder told when its drag starts and ends.
 */
public interface ItemTouchViewHolder {

    /**
     * Called when a drag starts; onItemClear follows once it ends.
     */
    void onItemSelected();

    void onItemClear();
}
