/*
 * Shows SplitOption entries as rows with a name and a circular image taken from a resource id.
 * Holders come from the recycler_listitems layout and get their views through ButterKnife.
 * bindItem reads the option at the bound position and fills the row.
 */
package com.ixvoro.ultrahdvideo.editor.trimmercropper.Adapters;

import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.ixvoro.ultrahdvideo.editor.trimmercropper.R;
import com.ixvoro.ultrahdvideo.editor.trimmercropper.model.SplitOption;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.List;

public class RecyclerViewAdapter extends RecyclerView.Adapter {


    private List<SplitOption> items;
    /**
     * Overwritten on each bind, so it holds the option bound most recently, which need not be the
     * option on screen or the one selected.
     */
    SplitOption currentItem;

    public RecyclerViewAdapter(List<SplitOption> items) {
        this.items = items;
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.image_view)
        CircleImageView image;

        @BindView(R.id.name)
        TextView name;
        String[] joiningOptions = {"Side By Side Joining", "End to End Joining"};


        public ViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this,itemView);


            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    getAdapterPosition();
                }
            });
        }

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createItemViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because createItemViewHolder only creates ViewHolder.
        bindItem((ViewHolder)holder, position);
    }



    public ViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        View listItem = LayoutInflater.from(parent.getContext()).inflate(R.layout.recycler_listitems, parent, false);
        return new ViewHolder(listItem);
    }

    public void bindItem(ViewHolder holder, int position) {
        // Logs every bind, tagged with the class's simple name.
        Log.d(RecyclerViewAdapter.class.getSimpleName(), "onBindViewHolder: called.");
        currentItem = items.get(position);
        holder.name.setText(currentItem.getName());
        // The item supplies an int resource id, which is passed straight to setImageResource.
        holder.image.setImageResource(currentItem.getImageResource());
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

}
