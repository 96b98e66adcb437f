/*
 * Binds ConversionActivity's four views from the inflated layout when the binding is built, and
 * sets them back to null on unbind. Each lookup is required, so a missing view or a view of the
 * wrong type fails with the field's name in the message.
 */
package com.ixvoro.ultrahdvideo.editor.trimmercropper.Activities;

import android.view.View;
import android.widget.ImageView;

import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ixvoro.ultrahdvideo.editor.trimmercropper.R;
import com.google.android.exoplayer2.ui.PlayerView;

/**
 * Assigns each bound view of ConversionActivity from the inflated layout.
 */
public class ConversionActivity_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind, which is how a second unbind is caught.
   */
  private ConversionActivity target;

  @UiThread
  public ConversionActivity_ViewBinding(ConversionActivity target, View source) {
    this.target = target;

    target.save = Utils.findRequiredViewAsType(source, R.id.saveConversion, "field 'save'", ImageView.class);
    target.back = Utils.findRequiredViewAsType(source, R.id.backConversion, "field 'back'", ImageView.class);
    target.backgroundImgBlur = Utils.findRequiredViewAsType(source, R.id.imageViewBackgroundBlurConversion, "field 'backgroundImgBlur'", ImageView.class);
    target.simpleExoPlayerView = Utils.findRequiredViewAsType(source, R.id.simpleExoPlayerConversion, "field 'simpleExoPlayerView'", PlayerView.class);
  }

  @Override
  public void unbind() {
    ConversionActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the fields so this binding no longer holds the activity.
    this.target = null;

    target.save = null;
    target.back = null;
    target.backgroundImgBlur = null;
    target.simpleExoPlayerView = null;
  }
}
