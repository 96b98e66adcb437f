package com.ixvoro.ultrahdvideo.editor.trimmercropper.Adapters;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;

import androidx.viewpager.widget.ViewPager;

/**
 * A ViewPager that, once startAutoScroll is called, moves to the next page every interval ms. After
 * the last page it goes back to the first when cycling is on, and otherwise stops there.
 */
public class AutoScrollViewPager extends ViewPager {

    /**
     * Main looper, because setCurrentItem has to run on the UI thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private long interval = 1500;
    private boolean cycle;

    private final Runnable scrollTask = new Runnable() {
        @Override
        public void run() {
            int next = getCurrentItem() + 1;
            // An adapter must be set before the first tick.
            if (next >= getAdapter().getCount()) {
                if (!cycle) {
                    // Returning without reposting ends auto-scroll; only startAutoScroll starts it
                    // again.
                    return;
                }
                next = 0;
            }
            setCurrentItem(next);
            handler.postDelayed(this, interval);
        }
    };

    public AutoScrollViewPager(Context context) {
        super(context);
    }

    public AutoScrollViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setInterval(long interval) {
        this.interval = interval;
    }

    public void setCycle(boolean cycle) {
        this.cycle = cycle;
    }

    public void startAutoScroll() {
        // Removing first keeps a single task queued when this is called again.
        handler.removeCallbacks(scrollTask);
        handler.postDelayed(scrollTask, interval);
    }

    @Override
    protected void onDetachedFromWindow() {
        // Stops the ticks once the view leaves the window.
        handler.removeCallbacks(scrollTask);
        super.onDetachedFromWindow();
    }
}
