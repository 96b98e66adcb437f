/*
 * Copies the layout's views into ReverseActivity's package-visible fields when ButterKnife binds,
 * and clears them again on unbind.
 */
package com.ixvoro.ultrahdvideo.editor.trimmercropper.Activities;

import android.view.View;
import android.widget.ImageView;

import androidx.annotation.UiThread;
import androidx.appcompat.widget.AppCompatCheckBox;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ixvoro.ultrahdvideo.editor.trimmercropper.R;
import com.google.android.exoplayer2.ui.PlayerView;

public class ReverseActivity_ViewBinding implements Unbinder {
  private ReverseActivity target;

  @UiThread
  public ReverseActivity_ViewBinding(ReverseActivity target, View source) {
    this.target = target;

    // findRequiredViewAsType looks up each id under source and casts it, failing with the quoted
    // field name if the id is absent or has another view type.
    target.save = Utils.findRequiredViewAsType(source, R.id.saveReverse, "field 'save'", ImageView.class);
    target.back = Utils.findRequiredViewAsType(source, R.id.backReverse, "field 'back'", ImageView.class);
    target.backgroundImgBlur = Utils.findRequiredViewAsType(source, R.id.imageViewBackgroundBlurReverse, "field 'backgroundImgBlur'", ImageView.class);
    target.checkBoxAudio = Utils.findRequiredViewAsType(source, R.id.checkBoxAudioCheck, "field 'checkBoxAudio'", AppCompatCheckBox.class);
    target.simpleExoPlayerView = Utils.findRequiredViewAsType(source, R.id.simpleExoPlayerReverse, "field 'simpleExoPlayerView'", PlayerView.class);
  }

  @Override
  public void unbind() {
    ReverseActivity target = this.target;
    // A second unbind throws, because target is cleared on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fields drops the activity's references to the views.
    target.save = null;
    target.back = null;
    target.backgroundImgBlur = null;
    target.checkBoxAudio = null;
    target.simpleExoPlayerView = null;
  }
}
