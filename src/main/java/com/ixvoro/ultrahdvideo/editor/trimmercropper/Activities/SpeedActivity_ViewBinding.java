package com.ixvoro.ultrahdvideo.editor.trimmercropper.Activities;

import android.view.View;
import android.widget.ImageView;

import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.a.a_2;

import com.ixvoro.ultrahdvideo.editor.trimmercropper.R;
import com.google.android.exoplayer2.ui.PlayerView;
import com.xw.repo.BubbleSeekBar;

public class SpeedActivity_ViewBinding implements Unbinder {
    private SpeedActivity target;

    @UiThread
    public SpeedActivity_ViewBinding(SpeedActivity target, View source) {
        this.target = target;

        // The field description string is used only in the error raised when the view is missing
        // or of the wrong type.
        target.bubbleSeekBar = a_2.a(source, R.id.seekbar, "field 'bubbleSeekBar'", BubbleSeekBar.class);
        target.imageViewBackgroundBlurSpeed = a_2.a(source, R.id.imageViewBackgroundBlurSpeed, "field 'imageViewBackgroundBlurSpeed'", ImageView.class);
        target.save = a_2.a(source, R.id.saveReverse, "field 'save'", ImageView.class);
        target.back = a_2.a(source, R.id.backReverse, "field 'back'", ImageView.class);
        target.simpleExoPlayerView = a_2.a(source, R.id.simpleExoPlayerSpeed, "field 'simpleExoPlayerView'", PlayerView.class);
    }
}
