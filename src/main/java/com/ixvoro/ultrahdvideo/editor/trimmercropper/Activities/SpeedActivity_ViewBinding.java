/*
 * Binds SpeedActivity's five annotated view fields to views found by id under the given root, and
 * clears them again on unbind. The constructor fails if any id is missing or has the wrong type;
 * unbind works once, since it nulls the stored target and throws on a second call.
 */
package com.ixvoro.ultrahdvideo.editor.trimmercropper.Activities;

import android.view.View;
import android.widget.ImageView;

import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ixvoro.ultrahdvideo.editor.trimmercropper.R;
import com.google.android.exoplayer2.ui.PlayerView;
import com.xw.repo.BubbleSeekBar;

public class SpeedActivity_ViewBinding implements Unbinder {
    private SpeedActivity target;

    @UiThread
    public SpeedActivity_ViewBinding(SpeedActivity target, View source) {
        this.target = target;

        // Each lookup passes the field name so a missing or mistyped view yields a message
        // pointing at that field.
        target.bubbleSeekBar = Utils.findRequiredViewAsType(source, R.id.seekbar, "field 'bubbleSeekBar'", BubbleSeekBar.class);
        target.imageViewBackgroundBlurSpeed = Utils.findRequiredViewAsType(source, R.id.imageViewBackgroundBlurSpeed, "field 'imageViewBackgroundBlurSpeed'", ImageView.class);
        target.save = Utils.findRequiredViewAsType(source, R.id.saveReverse, "field 'save'", ImageView.class);
        target.back = Utils.findRequiredViewAsType(source, R.id.backReverse, "field 'back'", ImageView.class);
        target.simpleExoPlayerView = Utils.findRequiredViewAsType(source, R.id.simpleExoPlayerSpeed, "field 'simpleExoPlayerView'", PlayerView.class);
    }

    @Override
    public void unbind() {
        SpeedActivity target = this.target;
        // A second unbind finds the target already null and throws instead of silently doing
        // nothing.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.bubbleSeekBar = null;
        target.imageViewBackgroundBlurSpeed = null;
        target.save = null;
        target.back = null;
        target.simpleExoPlayerView = null;
    }
}
