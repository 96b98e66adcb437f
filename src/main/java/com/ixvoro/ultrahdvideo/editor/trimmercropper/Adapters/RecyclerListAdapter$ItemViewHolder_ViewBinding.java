/*
 * Connects a RecyclerListAdapter.ItemViewHolder to its row's thumbnail and options button. The
 * constructor looks both up by id in the source view. unbind nulls them and may succeed only once
 * per instance.
 */
package com.ixvoro.ultrahdvideo.editor.trimmercropper.Adapters;

import android.view.View;
import android.widget.ImageView;

import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ixvoro.ultrahdvideo.editor.trimmercropper.R;

public class RecyclerListAdapter$ItemViewHolder_ViewBinding implements Unbinder {
    private RecyclerListAdapter.ItemViewHolder target;

    @UiThread
    public RecyclerListAdapter$ItemViewHolder_ViewBinding(RecyclerListAdapter.ItemViewHolder target, View source) {
        this.target = target;

        target.iv_image = Utils.findRequiredViewAsType(source, R.id.iv_image, "field 'iv_image'", ImageView.class);
        // buttonOptions must be an ImageView in the layout, or this typed lookup throws.
        target.buttonOptions = Utils.findRequiredViewAsType(source, R.id.buttonOptions, "field 'buttonOptions'", ImageView.class);
    }

    @Override
    public void unbind() {
        RecyclerListAdapter.ItemViewHolder target = this.target;
        // A second unbind finds target already null and throws here.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.iv_image = null;
        target.buttonOptions = null;
    }

}
