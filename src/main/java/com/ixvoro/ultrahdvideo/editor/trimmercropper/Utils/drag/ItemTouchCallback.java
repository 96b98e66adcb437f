/*
 * Connects ItemTouchHelper to the app's ItemTouchAdapter and ItemTouchViewHolder. Each step of a
 * drag goes to the adapter as a pair of current adapter positions, and holders that implement the
 * view-holder interface are told when they are picked up and let go.
 */
package com.ixvoro.ultrahdvideo.editor.trimmercropper.Utils.drag;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.ixvoro.ultrahdvideo.editor.trimmercropper.Utils.helper.ItemTouchAdapter;
import com.ixvoro.ultrahdvideo.editor.trimmercropper.Utils.helper.ItemTouchViewHolder;

/**
 * Drags grid items in all four directions to reorder them through the adapter. No swipe: a
 * sideways swipe could not be told from a sideways drag.
 */
public class ItemTouchCallback extends ItemTouchHelper.Callback {

    private final ItemTouchAdapter adapter;

    public ItemTouchCallback(ItemTouchAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        int dragFlags = ItemTouchHelper.UP | ItemTouchHelper.DOWN | ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT;
        int swipeFlags = 0;
        return makeMovementFlags(dragFlags, swipeFlags);
    }

    @Override
    public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder source, RecyclerView.ViewHolder target) {
        // The adapter's result tells ItemTouchHelper whether the item moved.
        return adapter.onItemMove(source.getAdapterPosition(), target.getAdapterPosition());
    }

    @Override
    public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
        adapter.onItemDismiss(viewHolder.getAdapterPosition());
    }

    @Override
    public void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int actionState) {
        // This callback also runs with ACTION_STATE_IDLE when a drag ends; that case is skipped
        // here and handled in clearView. Holders without the interface are passed over.
        if (actionState != ItemTouchHelper.ACTION_STATE_IDLE && viewHolder instanceof ItemTouchViewHolder) {
            ((ItemTouchViewHolder) viewHolder).onItemSelected();
        }
        super.onSelectedChanged(viewHolder, actionState);
    }

    @Override
    public void clearView(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        // super.clearView first undoes the drag's default view changes, and only then does the
        // holder get onItemClear.
        super.clearView(recyclerView, viewHolder);
        if (viewHolder instanceof ItemTouchViewHolder) {
            ((ItemTouchViewHolder) viewHolder).onItemClear();
        }
    }
}
