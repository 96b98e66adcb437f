// Stand-in for com.google.android.gms:play-services-ads (not served): never fills, so it is never loaded or shown.
package com.google.android.gms.ads;

import android.content.Context;

public final class InterstitialAd {
    private AdListener listener;

    public InterstitialAd(Context context) {}

    public void setAdUnitId(String adUnitId) {}

    public void setAdListener(AdListener listener) { this.listener = listener; }

    public void loadAd(AdRequest request) { AdRequest.postNoFill(() -> listener); }

    /**
     * Always false, unlike a loaded real ad.
     */
    public boolean isLoaded() { return false; }

    /** Nothing is ever loaded, so there is nothing to show. */
    public void show() {}
}
