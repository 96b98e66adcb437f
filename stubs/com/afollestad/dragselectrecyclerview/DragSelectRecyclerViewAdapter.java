// Stand-in for com.afollestad:drag-select-recyclerview 0.1.0-0.4.0 (not served): only the adapter base the app
// extends. No drag selection: the app keeps its own selection state, and nothing else of the base is called.
package com.afollestad.dragselectrecyclerview;

import androidx.annotation.CallSuper;
import androidx.recyclerview.widget.RecyclerView;

public abstract class DragSelectRecyclerViewAdapter<VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH> {
    /** Subclasses call this through super; the base has no per-row state to apply. */
    @CallSuper
    @Override
    public void onBindViewHolder(VH holder, int position) {}
}
