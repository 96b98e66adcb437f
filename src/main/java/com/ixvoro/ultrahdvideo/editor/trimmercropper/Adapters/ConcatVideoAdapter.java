/*
 * Shows VideoItem thumbnails in rows where exactly one row can be marked selected. The state lives
 * in selections, one Integer per video, where 1 means selected and 0 means not. bindItem fills
 * selections with zeros when its size differs from the video list, then paints each row's frame
 * primary-coloured or white to match. Tapping a thumbnail writes 1 at that row and 0 everywhere
 * else, then rebinds every row. Binding first runs the DragSelectRecyclerViewAdapter base class's
 * own binding.
 */
package com.ixvoro.ultrahdvideo.editor.trimmercropper.Adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.afollestad.dragselectrecyclerview.DragSelectRecyclerViewAdapter;
import com.ixvoro.ultrahdvideo.editor.trimmercropper.R;
import com.ixvoro.ultrahdvideo.editor.trimmercropper.model.VideoItem;

import java.util.ArrayList;

public class ConcatVideoAdapter extends DragSelectRecyclerViewAdapter<RecyclerView.ViewHolder> {
    ArrayList<VideoItem> videos;
    Context context;
    /**
     * Only the checkbox listener writes this field. That listener is attached after bindItem calls
     * setChecked, so binding a row never changes it.
     */
    int selectedPosition;
    /**
     * Indexed by adapter position and filled by resetSelections. bindItem reads get(position), so
     * the list needs an entry for every row it binds.
     */
    private ArrayList<Integer> selections;

    @Override
    @NonNull
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return createItemViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // The cast holds because createItemViewHolder only creates ConcatVideoAdapter.ViewHolder.
        bindItem((ViewHolder)holder, position);
    }

    public ConcatVideoAdapter(Context context, ArrayList<VideoItem> videos) {
        this.videos = videos;
        this.context = context;
        this.selections = new ArrayList<>();
    }

    @NonNull
    public ViewHolder createItemViewHolder(@NonNull ViewGroup parent, int viewType) {
        View listItem = LayoutInflater.from(parent.getContext()).inflate(R.layout.concat_item, parent, false);
        return new ViewHolder(listItem);
    }

    public void bindItem(@NonNull final ConcatVideoAdapter.ViewHolder holder, final int position) {
        // The base adapter's binding runs for this holder before the row's own views are set.
        super.onBindViewHolder(holder, position);
        // On the first bind the list is empty. With 5 videos, resetSelections appends five zeros,
        // giving [0,0,0,0,0], so the get(position) below finds an entry.
        if(selections.size() != videos.size()) {
            resetSelections();
        }

       holder.iv_image.setImageBitmap(videos.get(position).getThumbnail());
       // The state is set on every bind because recycled holders keep the checkbox and background
       // of their last row.
       // The last row's listener goes first, so setChecked does not call it with that row.
       holder.checkBox.setOnCheckedChangeListener(null);
       // The Integer unboxes for the comparison. Only the value 1 gives the checked state and the
       // primary-coloured frame; anything else gives white.
       if(selections.get(position) == 1)
       {
           holder.checkBox.setChecked(true);
           holder.frameLayout.setBackgroundColor(context.getResources().getColor(R.color.colorPrimary));

       }
       else
       {
           holder.checkBox.setChecked(false);
           holder.frameLayout.setBackgroundColor(context.getResources().getColor(R.color.white));

       }
        holder.iv_image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Example: with 4 rows and a tap on row 2, selections becomes [0,0,1,0].
                for (int i = 0; i < selections.size(); i++) {
                    if (i == position) {
                       selections.set(i, 1);
                        holder.frameLayout.setBackgroundColor(context.getResources().getColor(R.color.colorPrimary));

                    } else {
                        selections.set(i, 0);
                        holder.frameLayout.setBackgroundColor(context.getResources().getColor(R.color.white));

                    }
                }
                // Rebinding every row lets bindItem repaint each frame from selections, including
                // the row that was selected before.
                notifyDataSetChanged();
            }
        });
        holder.checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if(isChecked)
                {
                    // position is the value captured when this row was bound. The listener is
                    // replaced on every bind, so it always matches the holder's current row.
                    selectedPosition = position;
                }
            }
        });
    }

    /**
     * Appends one 0 per video to whatever selections already holds.
     */
    public void resetSelections() {
        for (int i = 0; i < videos.size(); i++) {
            selections.add(0);

        }
    }

    @Override
    public int getItemCount() {
        return videos.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener {
        @BindView(R.id.iv_image)
        ImageView iv_image;
        @BindView(R.id.checkbox)
        CheckBox checkBox;
        @BindView(R.id.frame)
        FrameLayout frameLayout;

        public ViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
            // The checkbox is hidden as soon as the holder is created, so selection shows only
            // through the frame colour.
            checkBox.setVisibility(View.GONE);
            // Clicks on the row outside the thumbnail go to onClick below. Taps on the thumbnail
            // go to the listener set in bindItem.
            this.itemView.setOnClickListener(this);
            this.itemView.setOnLongClickListener(this);


        }
        @Override
        public void onClick(View v) {



        }
        @Override
        public boolean onLongClick(View view) {


            // Returning true consumes the long press, so no click follows it.
            Toast.makeText(context, "OnLongPressListener", Toast.LENGTH_LONG).show();
            return true;
        }

    }


}
