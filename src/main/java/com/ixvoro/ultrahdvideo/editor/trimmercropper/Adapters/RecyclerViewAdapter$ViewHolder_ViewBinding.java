/*
 * Connects a RecyclerViewAdapter.ViewHolder to its row's circular image and name text. The
 * constructor looks both up by id in the source view. unbind nulls them and may succeed only once
 * per instance.
 */
package com.ixvoro.ultrahdvideo.editor.trimmercropper.Adapters;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ixvoro.ultrahdvideo.editor.trimmercropper.R;

import de.hdodenhof.circleimageview.CircleImageView;

public class RecyclerViewAdapter$ViewHolder_ViewBinding implements Unbinder {
    private RecyclerViewAdapter.ViewHolder target;

    @UiThread
    public RecyclerViewAdapter$ViewHolder_ViewBinding(RecyclerViewAdapter.ViewHolder target, View source) {
        this.target = target;

        // The field image comes from R.id.image_view, and the view must be a CircleImageView or
        // the lookup throws.
        target.image = Utils.findRequiredViewAsType(source, R.id.image_view, "field 'image'", CircleImageView.class);
        target.name = Utils.findRequiredViewAsType(source, R.id.name, "field 'name'", TextView.class);
    }

    @Override
    public void unbind() {
        RecyclerViewAdapter.ViewHolder target = this.target;
        // A repeated unbind finds target already null and throws.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.image = null;
        target.name = null;
    }

}
