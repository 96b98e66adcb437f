/*
 * Connects MergeActivity's four @BindView fields to views found in a root view, and sets them back
 * to null on unbind.
 */
package com.ixvoro.ultrahdvideo.editor.trimmercropper.Activities;

import android.view.View;
import android.widget.ImageView;

import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ixvoro.ultrahdvideo.editor.trimmercropper.R;

public class MergeActivity_ViewBinding implements Unbinder {
  private MergeActivity target;

  /**
   * Each lookup throws if the id is missing from source or the view has a different type, naming
   * the field in the message.
   */
  @UiThread
  public MergeActivity_ViewBinding(MergeActivity target, View source) {
    this.target = target;

    target.save = Utils.findRequiredViewAsType(source, R.id.saveReverse, "field 'save'", ImageView.class);
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.dynamic_grid, "field 'recyclerView'", RecyclerView.class);
    target.addvideo = Utils.findRequiredViewAsType(source, R.id.pick, "field 'addvideo'", ImageView.class);
    target.back = Utils.findRequiredViewAsType(source, R.id.backReverse, "field 'back'", ImageView.class);
  }

  @Override
  public void unbind() {
    MergeActivity target = this.target;
    // A second unbind throws, because the first call already set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.save = null;
    target.recyclerView = null;
    target.addvideo = null;
    target.back = null;
  }
}
