/*
 * Shows each drawable id of the given array as an image in a RecyclerView row built from
 * sticker_item. Each holder sets its click listener once, when it is created. A tap reads the
 * holder's current position and passes that drawable id to
 * StickersActivity.addStickerFromResource.
 */
package com.ixvoro.ultrahdvideo.editor.trimmercropper.Adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.ixvoro.ultrahdvideo.editor.trimmercropper.Activities.StickersActivity;
import com.ixvoro.ultrahdvideo.editor.trimmercropper.R;

/**
 * The sticker grid: one image per drawable. The context must be a StickersActivity, because a tap
 * adds the sticker through it.
 */
public class StickersAdapter extends RecyclerView.Adapter<StickersAdapter.ViewHolder> {

    /**
     * Cast to StickersActivity on each tap, so any other context throws ClassCastException there.
     */
    private Context context;
    /**
     * Kept as given; the item count and the bound positions index straight into it.
     */
    private int[] drawables;

    public StickersAdapter(Context context, int[] drawables) {
        this.context = context;
        this.drawables = drawables;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.sticker_item, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        holder.image.setImageResource(drawables[position]);
    }

    @Override
    public int getItemCount() {
        return drawables.length;
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        ImageView image;

        public ViewHolder(View itemView) {
            super(itemView);
            image = itemView.findViewById(R.id.sticker_image);
            // Set once per holder; the position is read at tap time because holders are reused for
            // other rows.
            image.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ((StickersActivity) context).addStickerFromResource(drawables[getAdapterPosition()]);
                }
            });
        }
    }
}
