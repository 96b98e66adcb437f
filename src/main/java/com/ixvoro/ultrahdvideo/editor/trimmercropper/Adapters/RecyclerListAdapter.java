/*
 * Holds an ordered list of VideoItem thumbnails that can be reordered and shortened through the
 * ItemTouchAdapter methods. A touch-down on a row's thumbnail passes that holder to the
 * DragStartListener. onItemMove then swaps entries in the list and onItemDismiss removes them,
 * each notifying the RecyclerView of the exact change. The holder's onItemSelected and onItemClear
 * turn the grey highlight of a dragged row on and off. The options button calls
 * MergeActivity.showItemOptions, so the context must be a MergeActivity.
 */
package com.ixvoro.ultrahdvideo.editor.trimmercropper.Adapters;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.core.view.MotionEventCompat;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.ixvoro.ultrahdvideo.editor.trimmercropper.Activities.MergeActivity;
import com.ixvoro.ultrahdvideo.editor.trimmercropper.R;
import com.ixvoro.ultrahdvideo.editor.trimmercropper.Utils.helper.DragStartListener;
import com.ixvoro.ultrahdvideo.editor.trimmercropper.Utils.helper.ItemTouchAdapter;
import com.ixvoro.ultrahdvideo.editor.trimmercropper.Utils.helper.ItemTouchViewHolder;
import com.ixvoro.ultrahdvideo.editor.trimmercropper.model.VideoItem;

import java.util.ArrayList;
import java.util.Collections;

public class RecyclerListAdapter extends RecyclerView.Adapter implements ItemTouchAdapter {

    /**
     * Receives the holder on every touch-down of its thumbnail.
     */
    private final DragStartListener dragStartListener;
    Context context;
    /**
     * This is the caller's list, not a copy, so swaps and removals made here change the caller's
     * list too.
     */
    ArrayList<VideoItem> items;


    public RecyclerListAdapter(Context context, DragStartListener dragStartListener, ArrayList<VideoItem> videoList) {
        this.dragStartListener = dragStartListener;
        this.context = context;
        this.items = videoList;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createItemViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindItem((ItemViewHolder)holder, position);
    }


    public ItemViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        // This shares the concat_item layout, which must also contain R.id.buttonOptions, because
        // the holder's binding requires it.
        View listItem = LayoutInflater.from(parent.getContext()).inflate(R.layout.concat_item, parent, false);
        return new ItemViewHolder(listItem);
    }

    public void bindItem(final ItemViewHolder holder, int position) {
        holder.iv_image.setImageBitmap(items.get(position).getThumbnail());

        // Start a drag whenever the image is touched
        holder.iv_image.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Only the first finger's down event starts a drag. Move and up events fall
                // through.
                if (MotionEventCompat.getActionMasked(event) ==
                        MotionEvent.ACTION_DOWN) {
                    dragStartListener.onStartDrag(holder);
                }
                // Returning false leaves the touch unconsumed, so the image's other handling of
                // the event still runs.
                return false;
            }
        });
    }

    @Override
    public void onItemDismiss(int position) {
        // remove(int) shifts the later items down by one. notifyItemRemoved lets RecyclerView
        // update just that row rather than the whole list.
        items.remove(position);
        notifyItemRemoved(position);
    }

    @Override
    public boolean onItemMove(int fromPosition, int toPosition) {
        // Example: onItemMove(0, 1) on [A, B, C] gives [B, A, C]. Returning true reports the move
        // as applied.
        Collections.swap(items, fromPosition, toPosition);
        notifyItemMoved(fromPosition, toPosition);
        return true;
    }


    @Override
    public int getItemCount() {
        return items.size();
    }


    public class ItemViewHolder extends RecyclerView.ViewHolder implements ItemTouchViewHolder {
        @BindView(R.id.iv_image)
        ImageView iv_image;

        @BindView(R.id.buttonOptions)
        ImageView buttonOptions;

        public ItemViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this,itemView);
            // The position is read at click time, so it follows the row after any moves or
            // removals.
            buttonOptions.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ((MergeActivity)context).showItemOptions(items,getAdapterPosition());
                }
            });

        }

        @Override
        public void onItemSelected() {
            // onItemClear removes this grey highlight, so the two calls must come in pairs.
            itemView.setBackgroundColor(Color.LTGRAY);
        }

        @Override
        public void onItemClear() {
            // A fully transparent colour removes the highlight.
            itemView.setBackgroundColor(Color.TRANSPARENT);
        }
    }


}
