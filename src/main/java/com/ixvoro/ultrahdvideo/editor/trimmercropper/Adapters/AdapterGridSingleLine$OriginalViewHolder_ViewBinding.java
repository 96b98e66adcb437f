package com.ixvoro.ultrahdvideo.editor.trimmercropper.Adapters;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.UiThread;

import butterknife.Unbinder;

import com.ixvoro.ultrahdvideo.editor.trimmercropper.R;

/**
 * Binds the holder's fields to views by id; a missing id or a wrong view type fails here when the
 * holder is created.
 */
public class AdapterGridSingleLine$OriginalViewHolder_ViewBinding implements Unbinder {
    private AdapterGridSingleLine.OriginalViewHolder target;

    @UiThread
    public AdapterGridSingleLine$OriginalViewHolder_ViewBinding(AdapterGridSingleLine.OriginalViewHolder target, View source) {
        this.target = target;

        // The string names the field, so an error reports which binding failed.
        target.image = butterknife.a.a_2.a(source, R.id.image, "field 'image'", ImageView.class);
        target.name = butterknife.a.a_2.a(source, R.id.name, "field 'name'", TextView.class);
        target.lyt_parent = butterknife.a.a_2.a(source, R.id.lyt_parent, "field 'lyt_parent'");
    }
}
