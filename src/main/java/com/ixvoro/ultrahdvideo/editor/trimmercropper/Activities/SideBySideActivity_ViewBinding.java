/*
 * Copies SideBySideActivity's layout views into its package-visible fields when ButterKnife binds,
 * and clears them again on unbind.
 */
package com.ixvoro.ultrahdvideo.editor.trimmercropper.Activities;

import android.view.View;
import android.widget.ImageView;

import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ixvoro.ultrahdvideo.editor.trimmercropper.R;

public class SideBySideActivity_ViewBinding implements Unbinder {
  private SideBySideActivity target;

  @UiThread
  public SideBySideActivity_ViewBinding(SideBySideActivity target, View source) {
    this.target = target;

    // Each lookup fails with the quoted field name if the id is absent or has another view type.
    target.save = Utils.findRequiredViewAsType(source, R.id.saveReverse, "field 'save'", ImageView.class);
    target.back = Utils.findRequiredViewAsType(source, R.id.backReverse, "field 'back'", ImageView.class);
    target.recyclerview = Utils.findRequiredViewAsType(source, R.id.recycler_view1, "field 'recyclerview'", RecyclerView.class);
    target.addvideo = Utils.findRequiredViewAsType(source, R.id.addvideo, "field 'addvideo'", ImageView.class);
  }

  @Override
  public void unbind() {
    SideBySideActivity target = this.target;
    // A second unbind throws, because target is cleared on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fields drops the activity's references to the views.
    target.save = null;
    target.back = null;
    target.recyclerview = null;
    target.addvideo = null;
  }
}
