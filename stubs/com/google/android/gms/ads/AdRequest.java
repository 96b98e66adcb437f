// Stand-in for com.google.android.gms:play-services-ads (not served): an empty request; no ad server is ever asked.
package com.google.android.gms.ads;

import android.os.Handler;
import android.os.Looper;

public final class AdRequest {
    /** The request succeeded but no ad was returned: the only outcome here. */
    public static final int ERROR_CODE_NO_FILL = 3;

    private AdRequest() {}

    public static final class Builder {
        public AdRequest build() { return new AdRequest(); }
    }

    interface ListenerSource { AdListener get(); }

    /** Loads finish later on the main thread, as a real load would; the listener set by then hears the no-fill. */
    static void postNoFill(ListenerSource source) {
        new Handler(Looper.getMainLooper()).post(() -> {
            AdListener l = source.get();
            if (l != null) l.onAdFailedToLoad(ERROR_CODE_NO_FILL);
        });
    }
}
