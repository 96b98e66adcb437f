/*
 * ButterKnife binder for VideoViewActivity that assigns its single PlayerView field from the
 * layout and clears it again on unbind.
 */
package com.ixvoro.ultrahdvideo.editor.trimmercropper.Activities;

import android.view.View;

import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ixvoro.ultrahdvideo.editor.trimmercropper.R;
import com.google.android.exoplayer2.ui.PlayerView;

public class VideoViewActivity_ViewBinding implements Unbinder {
    private VideoViewActivity target;

    @UiThread
    public VideoViewActivity_ViewBinding(VideoViewActivity target, View source) {
        this.target = target;

        // Fails at bind time if the layout has no PlayerView with the id videoviewActivity.
        target.simpleExoPlayerView = Utils.findRequiredViewAsType(source, R.id.videoviewActivity, "field 'simpleExoPlayerView'", PlayerView.class);
    }

    @Override
    public void unbind() {
        VideoViewActivity target = this.target;
        // A second unbind throws, because target is cleared on the first call.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.simpleExoPlayerView = null;
    }
}
