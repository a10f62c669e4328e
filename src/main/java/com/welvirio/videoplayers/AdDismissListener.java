/*
 * Finishes the given player activity when an interstitial ad is dismissed, after the base
 * listener's own dismissal handling has run.
 */
package com.welvirio.videoplayers;

import com.facebook.ads.AbstractAdListener;
import com.facebook.ads.Ad;

class AdDismissListener extends AbstractAdListener {

	final GDG_VideoPlayerActivity activity;

	AdDismissListener(GDG_VideoPlayerActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onInterstitialDismissed(Ad ad) {
		super.onInterstitialDismissed(ad);
		activity.finish();
	}
}
