/*
 * Connects a SideBySideAdapter.ViewHolder to its row's thumbnail, BubbleSeekBar and options
 * button. The constructor looks up all three by id in the source view. unbind nulls them and may
 * succeed only once per instance.
 */
package com.ixvoro.ultrahdvideo.editor.trimmercropper.Adapters;

import android.view.View;
import android.widget.ImageView;

import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ixvoro.ultrahdvideo.editor.trimmercropper.R;
import com.xw.repo.BubbleSeekBar;

public class SideBySideAdapter$ViewHolder_ViewBinding implements Unbinder {
    private SideBySideAdapter.ViewHolder target;

    @UiThread
    public SideBySideAdapter$ViewHolder_ViewBinding(SideBySideAdapter.ViewHolder target, View source) {
        this.target = target;

        target.iv_image = Utils.findRequiredViewAsType(source, R.id.iv_image, "field 'iv_image'", ImageView.class);
        // The field seekBar comes from R.id.seekbar, and the view must be a BubbleSeekBar or the
        // lookup throws.
        target.seekBar = Utils.findRequiredViewAsType(source, R.id.seekbar, "field 'seekBar'", BubbleSeekBar.class);
        target.buttonOptions = Utils.findRequiredViewAsType(source, R.id.buttonOptions, "field 'buttonOptions'", ImageView.class);
    }

    @Override
    public void unbind() {
        SideBySideAdapter.ViewHolder target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // After the first unbind target is null, so a second call throws here.
        this.target = null;

        target.iv_image = null;
        target.seekBar = null;
        target.buttonOptions = null;
    }

}
