/*
 * Binds the activity's nine annotated view fields to the views with matching ids under the given
 * root view, and clears them again on unbind. Each lookup is required, so a view that is missing
 * or of the wrong type fails, and the quoted field name appears in the error message.
 */
package com.ixvoro.ultrahdvideo.editor.trimmercropper.Activities;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ixvoro.ultrahdvideo.editor.trimmercropper.R;
import com.google.android.exoplayer2.ui.PlayerView;
import com.xw.repo.BubbleSeekBar;

public class IncreaseAudioActivity_ViewBinding implements Unbinder {
  private IncreaseAudioActivity target;

  @UiThread
  public IncreaseAudioActivity_ViewBinding(IncreaseAudioActivity target, View source) {
    this.target = target;

    target.cancelmusic = Utils.findRequiredViewAsType(source, R.id.musiccancel, "field 'cancelmusic'", ImageView.class);
    target.musicname = Utils.findRequiredViewAsType(source, R.id.musicname, "field 'musicname'", TextView.class);
    target.musicPlayPause = Utils.findRequiredViewAsType(source, R.id.musicPlayPause, "field 'musicPlayPause'", ImageView.class);
    target.save = Utils.findRequiredViewAsType(source, R.id.saveIncrBg, "field 'save'", ImageView.class);
    target.videoVolseekbar = Utils.findRequiredViewAsType(source, R.id.videoVolseekbar, "field 'videoVolseekbar'", BubbleSeekBar.class);
    target.musciVolSeekbar = Utils.findRequiredViewAsType(source, R.id.musciVolSeekbar, "field 'musciVolSeekbar'", BubbleSeekBar.class);
    target.backgroundImgIncrAudio = Utils.findRequiredViewAsType(source, R.id.backgroundImgIncrAudio, "field 'backgroundImgIncrAudio'", ImageView.class);
    target.back = Utils.findRequiredViewAsType(source, R.id.backIncreaseAudio, "field 'back'", ImageView.class);
    target.simpleExoPlayerView = Utils.findRequiredViewAsType(source, R.id.videoviewIncreaseAudio, "field 'simpleExoPlayerView'", PlayerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    IncreaseAudioActivity target = this.target;
    // A second unbind call throws, because target is cleared here before the fields are set to
    // null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.cancelmusic = null;
    target.musicname = null;
    target.musicPlayPause = null;
    target.save = null;
    target.videoVolseekbar = null;
    target.musciVolSeekbar = null;
    target.backgroundImgIncrAudio = null;
    target.back = null;
    target.simpleExoPlayerView = null;
  }
}
