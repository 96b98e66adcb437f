/*
 * ButterKnife binder for VideoPickerActivity: the constructor assigns fifteen fields of the
 * activity from views found by id in the source view, and unbind sets the same fields back to
 * null. The binder holds the activity in target between the two calls, and unbind checks that
 * field to refuse a second call. Each lookup requires both the id and the view type to match the
 * layout, so a renamed id or a changed view class in the layout shows up as a failure when the
 * activity binds, not when a field is first used.
 */
package com.ixvoro.ultrahdvideo.editor.trimmercropper.Activities;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ixvoro.ultrahdvideo.editor.trimmercropper.R;
import com.google.android.exoplayer2.ui.PlayerView;

public class VideoPickerActivity_ViewBinding implements Unbinder {
    private VideoPickerActivity target;

    @UiThread
    public VideoPickerActivity_ViewBinding(VideoPickerActivity target, View source) {
        this.target = target;

        // Each lookup names the field in its message, so a failure points at the field whose id or
        // type no longer matches.
        target.progressBar = Utils.findRequiredViewAsType(source, R.id.progressBarVideoPicker, "field 'progressBar'", ProgressBar.class);
        target.captureNewVideo = Utils.findRequiredViewAsType(source, R.id.captureNewVideo, "field 'captureNewVideo'", ImageView.class);
        target.imageViewBlurredImg = Utils.findRequiredViewAsType(source, R.id.imgViewBlurred, "field 'imageViewBlurredImg'", ImageView.class);
        target.trimVideoCard = Utils.findRequiredViewAsType(source, R.id.trimvideo_card, "field 'trimVideoCard'", LinearLayout.class);
        target.cropVideoCard = Utils.findRequiredViewAsType(source, R.id.cropvideo_card, "field 'cropVideoCard'", LinearLayout.class);
        target.addAudioCard = Utils.findRequiredViewAsType(source, R.id.addaudio_card, "field 'addAudioCard'", LinearLayout.class);
        target.speedCard = Utils.findRequiredViewAsType(source, R.id.speed_card, "field 'speedCard'", LinearLayout.class);
        target.stickersCard = Utils.findRequiredViewAsType(source, R.id.stickers_card, "field 'stickersCard'", LinearLayout.class);
        target.convertCard = Utils.findRequiredViewAsType(source, R.id.convert_card, "field 'convertCard'", LinearLayout.class);
        target.reverseCard = Utils.findRequiredViewAsType(source, R.id.reverse_card, "field 'reverseCard'", LinearLayout.class);
        target.galleryCard = Utils.findRequiredViewAsType(source, R.id.gallery_card, "field 'galleryCard'", LinearLayout.class);
        target.simpleExoPlayerView = Utils.findRequiredViewAsType(source, R.id.exoPlayerView, "field 'simpleExoPlayerView'", PlayerView.class);
        target.addVideoCard = Utils.findRequiredViewAsType(source, R.id.addvideo_card, "field 'addVideoCard'", LinearLayout.class);
        // linearLayoutCaptureCamera is bound as an ImageView, so the view with id
        // linearLayoutTakeVideo must be an ImageView despite the field name.
        target.linearLayoutCaptureCamera = Utils.findRequiredViewAsType(source, R.id.linearLayoutTakeVideo, "field 'linearLayoutCaptureCamera'", ImageView.class);
        target.linearLayoutCardViewItems = Utils.findRequiredViewAsType(source, R.id.cardViewItemsLayout, "field 'linearLayoutCardViewItems'", LinearLayout.class);
    }

    @Override
    public void unbind() {
        VideoPickerActivity target = this.target;
        // A second unbind throws, because target was set to null on the first call.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Nulling the fields drops the activity's references to the views; any later use of them
        // in the activity would hit null.
        target.progressBar = null;
        target.captureNewVideo = null;
        target.imageViewBlurredImg = null;
        target.trimVideoCard = null;
        target.cropVideoCard = null;
        target.addAudioCard = null;
        target.speedCard = null;
        target.stickersCard = null;
        target.convertCard = null;
        target.reverseCard = null;
        target.galleryCard = null;
        target.simpleExoPlayerView = null;
        target.addVideoCard = null;
        target.linearLayoutCaptureCamera = null;
        target.linearLayoutCardViewItems = null;
    }
}
