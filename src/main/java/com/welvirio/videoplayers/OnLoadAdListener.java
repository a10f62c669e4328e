/*
 * Listener for the Facebook Audience Network on-load ad. It shows the ad held in
 * AdManager.onLoadAd and skips when that field is null.
 */
package com.welvirio.videoplayers;

import com.facebook.ads.AbstractAdListener;
import com.facebook.ads.Ad;

/**
 * Shows the on-load ad as soon as it has loaded.
 */
final class OnLoadAdListener extends AbstractAdListener {

    @Override
    public void onAdLoaded(Ad ad) {
        super.onAdLoaded(ad);
        if (AdManager.onLoadAd != null) {
            AdManager.onLoadAd.show();
        }
    }
}
