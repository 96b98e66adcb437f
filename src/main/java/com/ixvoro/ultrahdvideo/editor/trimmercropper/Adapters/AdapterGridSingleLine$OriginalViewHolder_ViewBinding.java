/*
 * Connects an AdapterGridSingleLine.OriginalViewHolder to the views of its row. The constructor
 * looks up image, name and lyt_parent by id in the source view and stores them in the holder.
 * unbind sets those fields back to null and can succeed only once per instance.
 */
package com.ixvoro.ultrahdvideo.editor.trimmercropper.Adapters;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ixvoro.ultrahdvideo.editor.trimmercropper.R;

public class AdapterGridSingleLine$OriginalViewHolder_ViewBinding implements Unbinder {
    private AdapterGridSingleLine.OriginalViewHolder target;

    @UiThread
    public AdapterGridSingleLine$OriginalViewHolder_ViewBinding(AdapterGridSingleLine.OriginalViewHolder target, View source) {
        this.target = target;

        // A required lookup throws if the id is missing from source, or if the found view is not
        // of the class given. The quoted field name identifies the failing binding.
        target.image = Utils.findRequiredViewAsType(source, R.id.image, "field 'image'", ImageView.class);
        target.name = Utils.findRequiredViewAsType(source, R.id.name, "field 'name'", TextView.class);
        target.lyt_parent = Utils.findRequiredView(source, R.id.lyt_parent, "field 'lyt_parent'");
    }

    @Override
    public void unbind() {
        AdapterGridSingleLine.OriginalViewHolder target = this.target;
        // After the first unbind, target is null, so a second call throws here.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.image = null;
        target.name = null;
        target.lyt_parent = null;
    }
}
