/*
 * Sets the @BindView fields of ProgressBarActivity to views found under a root view, and clears
 * them again. The constructor looks up each id and casts the view to the field's type.
 * Utils.findRequiredViewAsType throws an exception naming the field when a view is missing or has
 * another type. unbind nulls every field and the stored target, so calling it a second time throws
 * IllegalStateException.
 */
package com.ixvoro.ultrahdvideo.editor.trimmercropper.Activities;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.UiThread;
import androidx.cardview.widget.CardView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ixvoro.ultrahdvideo.editor.trimmercropper.R;
import com.dinuscxj.progressbar.CircleProgressBar;

public class ProgressBarActivity_ViewBinding implements Unbinder {
  /**
   * The activity whose fields this binding set; null after unbind, which marks the binding as
   * cleared.
   */
  private ProgressBarActivity target;

  @UiThread
  public ProgressBarActivity_ViewBinding(ProgressBarActivity target, View source) {
    this.target = target;

    // The quoted text is used only to name the field in the error when the id is missing from the
    // layout or has the wrong type.
    target.nameTxt = Utils.findRequiredViewAsType(source, R.id.name, "field 'nameTxt'", TextView.class);
    target.circularProgressBar = Utils.findRequiredViewAsType(source, R.id.progressbar, "field 'circularProgressBar'", CircleProgressBar.class);
    target.imageViewBack = Utils.findRequiredViewAsType(source, R.id.backProgress, "field 'imageViewBack'", ImageView.class);
    target.thumbnaill = Utils.findRequiredViewAsType(source, R.id.pic_image, "field 'thumbnaill'", ImageView.class);
    target.delete = Utils.findRequiredViewAsType(source, R.id.deleteProgressBar, "field 'delete'", ImageView.class);
    target.share = Utils.findRequiredViewAsType(source, R.id.share, "field 'share'", ImageView.class);
    target.cardView = Utils.findRequiredViewAsType(source, R.id.cardview, "field 'cardView'", CardView.class);
    target.information = Utils.findRequiredViewAsType(source, R.id.info, "field 'information'", ImageView.class);
    target.detail = Utils.findRequiredViewAsType(source, R.id.detail, "field 'detail'", TextView.class);
    target.cancel = Utils.findRequiredViewAsType(source, R.id.cancelProgress, "field 'cancel'", TextView.class);
  }

  @Override
  public void unbind() {
    ProgressBarActivity target = this.target;
    // A null target means unbind already ran, so a repeat call fails here instead of nulling the
    // fields again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.nameTxt = null;
    target.circularProgressBar = null;
    target.imageViewBack = null;
    target.thumbnaill = null;
    target.delete = null;
    target.share = null;
    target.cardView = null;
    target.information = null;
    target.detail = null;
    target.cancel = null;
  }
}
