/*
 * Takes the view holder whose drag should begin.
 */
package com.ixvoro.ultrahdvideo.editor.trimmercropper.Utils.helper;

import androidx.recyclerview.widget.RecyclerView;

public interface DragStartListener {

    void onStartDrag(RecyclerView.ViewHolder viewHolder);
}
