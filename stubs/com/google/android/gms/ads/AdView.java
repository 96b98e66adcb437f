// Stand-in for com.google.android.gms:play-services-ads (not served): a plain grey 50dp bar in place of a banner.
package com.google.android.gms.ads;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;

public final class AdView extends View {
    private AdListener listener;

    public AdView(Context context) { this(context, null); }

    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setContentDescription("Ad placeholder");
    }

    public void setAdListener(AdListener listener) { this.listener = listener; }

    /**
     * Always ends in no-fill, unlike the library's view, which asks the ad server for a banner.
     */
    public void loadAd(AdRequest request) { AdRequest.postNoFill(() -> listener); }

    @Override
    protected void onMeasure(int widthSpec, int heightSpec) {
        int h = Math.round(50 * getResources().getDisplayMetrics().density);
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthSpec), resolveSize(h, heightSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) { canvas.drawColor(0xFFBDBDBD); }
}
