// Stand-in for the Facebook Audience Network ad service (no ad network here): an ad's events, each ignored unless overridden.
package com.facebook.ads;

/**
 * This stub has only two callbacks; the library's listener also has error, click and impression
 * callbacks.
 */
public abstract class AbstractAdListener {

    public void onAdLoaded(Ad ad) {
    }

    public void onInterstitialDismissed(Ad ad) {
    }
}
