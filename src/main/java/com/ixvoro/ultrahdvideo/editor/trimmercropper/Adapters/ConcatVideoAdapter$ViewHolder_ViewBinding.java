/*
 * Connects a ConcatVideoAdapter.ViewHolder to its row's views. The constructor looks up the
 * thumbnail image, frame and checkbox by id in the source view and stores them in the holder.
 * unbind nulls the same three fields and may run only once per instance.
 */
package com.ixvoro.ultrahdvideo.editor.trimmercropper.Adapters;

import android.view.View;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ixvoro.ultrahdvideo.editor.trimmercropper.R;

public class ConcatVideoAdapter$ViewHolder_ViewBinding implements Unbinder {
    private ConcatVideoAdapter.ViewHolder target;

    @UiThread
    public ConcatVideoAdapter$ViewHolder_ViewBinding(ConcatVideoAdapter.ViewHolder target, View source) {
        this.target = target;

        target.iv_image = Utils.findRequiredViewAsType(source, R.id.iv_image, "field 'iv_image'", ImageView.class);
        // The field names differ from the ids: frameLayout comes from R.id.frame and checkBox from
        // R.id.checkbox.
        target.frameLayout = Utils.findRequiredViewAsType(source, R.id.frame, "field 'frameLayout'", FrameLayout.class);
        target.checkBox = Utils.findRequiredViewAsType(source, R.id.checkbox, "field 'checkBox'", CheckBox.class);
    }

    @Override
    public void unbind() {
        ConcatVideoAdapter.ViewHolder target = this.target;
        // A repeated unbind finds target already null and throws.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.iv_image = null;
        target.frameLayout = null;
        target.checkBox = null;
    }

}
