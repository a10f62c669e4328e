// Stand-in for the Facebook Audience Network ad service (no ad network here). A load fills the ad
// at once and tells the listener. Having no screen of its own, a shown ad is dismissed right after
// the caller's current code has run, so a listener set just after show() hears it, and the ad must
// be loaded again.
package com.facebook.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.EnumSet;

public class InterstitialAd implements Ad {

    private final Handler handler = new Handler(Looper.getMainLooper());
    private AbstractAdListener listener;
    private boolean loaded;

    /**
     * Context and placement id are ignored, so no network request is ever made.
     */
    public InterstitialAd(Context context, String placementId) {
    }

    public void setAdListener(AbstractAdListener listener) {
        this.listener = listener;
    }

    public void loadAd() {
        // The listener hears onAdLoaded before loadAd returns, whereas the library calls back
        // later, after a network load that may fail.
        loaded = true;
        if (listener != null) {
            listener.onAdLoaded(this);
        }
    }

    public void loadAd(EnumSet<CacheFlag> cacheFlags) {
        // The cache flags are ignored.
        loadAd();
    }

    public boolean isAdLoaded() {
        return loaded;
    }

    /**
     * Nothing is displayed and no display callback is sent, unlike the library, which opens a
     * full-screen ad; show also returns false instead of showing when nothing is loaded.
     */
    public boolean show() {
        if (!loaded) {
            return false;
        }
        loaded = false;
        handler.post(() -> {
            // The listener is read when the posted message runs, so a destroy before then means no
            // dismissal is heard.
            if (listener != null) {
                listener.onInterstitialDismissed(this);
            }
        });
        return true;
    }

    /**
     * Only clears the flag and the listener; a dismissal already posted still runs, but finds no
     * listener.
     */
    public void destroy() {
        loaded = false;
        listener = null;
    }
}
