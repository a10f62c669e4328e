/*
 * When an interstitial is dismissed, calls the callback if one was given and asks AdManager to
 * load the next ad.
 */
package com.welvirio.videoplayers;

import com.facebook.ads.AbstractAdListener;
import com.facebook.ads.Ad;

final class InterstitialDismissListener extends AbstractAdListener {
     final AdCallback delegate;

    InterstitialDismissListener(AdCallback delegate) {
        this.delegate = delegate;
    }

    @Override
    public void onInterstitialDismissed(Ad ad) {
        super.onInterstitialDismissed(ad);
        if (delegate != null) {
            delegate.onAdFinished();
        }
        AdManager.reloadInterstitial();
    }
}
