/*
 * Shows ImageItem thumbnails, each row with a seek bar from 0 to 1 and an options button. Only
 * rows at positions 0 and 1 pass their bar's value to the TrimSettings object from getInstance:
 * row 0 as the left progress and row 1 as the right. Bars in later rows change nothing outside
 * their holder. The options button calls SideBySideActivity.showItemOptions with the list and the
 * row position, so the context must be that activity.
 */
package com.ixvoro.ultrahdvideo.editor.trimmercropper.Adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.ixvoro.ultrahdvideo.editor.trimmercropper.Activities.SideBySideActivity;
import com.ixvoro.ultrahdvideo.editor.trimmercropper.R;
import com.ixvoro.ultrahdvideo.editor.trimmercropper.model.ImageItem;
import com.ixvoro.ultrahdvideo.editor.trimmercropper.model.TrimSettings;
import com.xw.repo.BubbleSeekBar;

import java.util.ArrayList;

public class SideBySideAdapter extends RecyclerView.Adapter {

    public ArrayList<ImageItem> items ;
    public Context context;

    @Override
    @NonNull
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return createItemViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        bindItem((ViewHolder)holder, position);
    }

    public SideBySideAdapter(Context context, ArrayList<ImageItem> images) {
        // The caller's list is kept by reference, not copied.
        this.items = images;
        this.context = context;
        // Stable ids are turned on; getItemId gives each row its position.
        setHasStableIds(true);
    }

    @Override
    public long getItemId(int position) {
        // Each id equals its row's index, so after a removal the row that moves into index 0 takes
        // id 0.
        return position;
    }

    @NonNull
    public ViewHolder createItemViewHolder(@NonNull ViewGroup parent, int viewType) {
        View listItem = LayoutInflater.from(parent.getContext()).inflate(R.layout.side_by_side_item_new, parent, false);
        return new ViewHolder(listItem);
    }

    public void bindItem(@NonNull final ViewHolder holder, int position) {

        // Only the thumbnail is set here. The seek bar keeps whatever value its holder last had.
        holder.iv_image.setImageBitmap(items.get(position).getThumbnail());

    }

    @Override
    public int getItemCount() {
        return items.size();
    }



    public class ViewHolder extends RecyclerView.ViewHolder  {
        @BindView(R.id.iv_image)
        ImageView iv_image;

        @BindView(R.id.seekbar)
        BubbleSeekBar seekBar;

        @BindView(R.id.buttonOptions)
        ImageView buttonOptions;

        /**
         * Only one of these is ever written for a holder, chosen by its position when the bar
         * moves.
         */
        float leftProgress,rightProgress;
        /**
         * Each holder calls getInstance when it is created and keeps the returned object.
         */
        TrimSettings settings = TrimSettings.getInstance();

        public ViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this,itemView);
            // The position is read at click time, so it follows the row the holder currently
            // shows.
            buttonOptions.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ((SideBySideActivity)context).showItemOptions(items,getAdapterPosition());

                }
            });

            // With a range of 0 to 1 in float mode, progressFloat arrives as a fraction; for
            // example, a bar a quarter of the way along gives 0.25.
            seekBar.getConfigBuilder()
                    .min(0f)
                    .max(1f)
                    .showProgressInFloat()
                    .floatType()
                    .build();


           seekBar.setOnProgressChangedListener(new BubbleSeekBar.OnProgressChangedListener() {
               @Override
               public void onProgressChanged(BubbleSeekBar bubbleSeekBar, int progress, float progressFloat) {
                  // The position is read on every change, so a holder moved to another row writes
                  // to that row's setting. At NO_POSITION (-1) neither branch runs.
                  if(getAdapterPosition() == 0) {
                      leftProgress = progressFloat;
                      settings.setLeftProgress(leftProgress);
                  } else if(getAdapterPosition() == 1) {
                        rightProgress  = progressFloat;
                        settings.setRightProgress(rightProgress);
                     }

               }

               // These two callbacks are required by the listener interface and do nothing here.
               @Override
               public void getProgressOnActionUp(BubbleSeekBar bubbleSeekBar, int progress, float progressFloat) {

               }

               @Override
               public void getProgressOnFinally(BubbleSeekBar bubbleSeekBar, int progress, float progressFloat) {

               }
           });

        }

    }

}
