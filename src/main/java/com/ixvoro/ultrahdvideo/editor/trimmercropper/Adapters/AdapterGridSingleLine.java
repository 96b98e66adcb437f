/*
 * Lists MediaItem entries as rows, each showing an image loaded by Glide from the item's path and
 * the item's name. Each holder is inflated from item_grid_image_single_line and gets its views
 * through ButterKnife. A click on a row's lyt_parent calls GalleryActivity.showPopupMenu with the
 * row position, the adapter's list and that row's image view. The Context passed in must therefore
 * be a GalleryActivity.
 */
package com.ixvoro.ultrahdvideo.editor.trimmercropper.Adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.ixvoro.ultrahdvideo.editor.trimmercropper.Activities.GalleryActivity;
import com.ixvoro.ultrahdvideo.editor.trimmercropper.R;
import com.ixvoro.ultrahdvideo.editor.trimmercropper.model.MediaItem;
import com.bumptech.glide.Glide;

import java.util.ArrayList;

public class AdapterGridSingleLine extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * This is the caller's list itself, not a copy, so changes the caller makes to it appear here
     * once the adapter is notified.
     */
    ArrayList<MediaItem> items;
    private Context context;

    public AdapterGridSingleLine(Context context,ArrayList<MediaItem> items) {
        this.items = items;
        this.context = context;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false so that RecyclerView attaches the row itself, while parent still
        // supplies the layout params.
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_grid_image_single_line, parent, false);
        return new OriginalViewHolder(v);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {

        // onCreateViewHolder only ever returns OriginalViewHolder, so this check passes for every
        // row.
        if(holder instanceof OriginalViewHolder)
        {
            OriginalViewHolder viewHolder = (OriginalViewHolder) holder;
            // Glide sets the loaded image into the view when it is ready. Binding a recycled
            // holder again replaces that view's earlier request, so a stale image does not land on
            // the new row.
            Glide.with(context).load(items.get(position).getPath()).into(viewHolder.image);
            viewHolder.name.setText(items.get(position).getName());

        }
    }
    @Override
    public int getItemCount() {
        return items.size();
    }

    public class OriginalViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.image)
        public ImageView image;
        @BindView(R.id.name)
        public TextView name;

        @BindView(R.id.lyt_parent)
        View lyt_parent;

        public OriginalViewHolder(View v) {
            super(v);
            ButterKnife.bind(this,v);

            // The position is read when the click happens, not when the holder is created, because
            // one holder is reused for many rows.
            lyt_parent.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                  ((GalleryActivity) context).showPopupMenu(getAdapterPosition(),items,image);
                }
            });
        }
    }

}
