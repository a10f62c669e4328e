/*
 * Holds two process-wide Facebook interstitial ads in static fields: one built by initInterstitial
 * and shown through showInterstitial, and one rebuilt from scratch on each loadOnLoadAd call.
 * initInterstitial must run first. Until it does, showInterstitial finds no ad and calls the
 * callback at once, and preloading does nothing. After a shown ad is dismissed,
 * InterstitialDismissListener calls the callback and reloadInterstitial, so the next ad is
 * fetched. showBanner adds a rectangle banner, 250 high, to the activity's banner container.
 */
package com.welvirio.videoplayers;

import android.app.Activity;
import android.content.Context;
import android.widget.LinearLayout;

import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;
import com.facebook.ads.CacheFlag;
import com.facebook.ads.InterstitialAd;

import java.util.EnumSet;

class AdManager {
    private static InterstitialAd interstitialAd;
    static InterstitialAd onLoadAd;
    static void initInterstitial(Activity activity) {
        interstitialAd = new InterstitialAd(activity, activity.getString(R.string.interstitial_id));
        preloadInterstitial();
    }
    static void loadOnLoadAd(Context context){
        // Any earlier ad is destroyed before it is replaced, so each call leaves just one such ad.
        if(onLoadAd!=null){
            onLoadAd.destroy();
            onLoadAd=null;
        }
        onLoadAd= new InterstitialAd(context, context.getString(R.string.on_load));
        onLoadAd.setAdListener(new OnLoadAdListener());
        onLoadAd.loadAd(EnumSet.of(CacheFlag.VIDEO));
    }
    static void showInterstitial(AdCallback delegate) {
        if (interstitialAd != null && interstitialAd.isAdLoaded()) {
            interstitialAd.show();
            interstitialAd.setAdListener(new InterstitialDismissListener(delegate));
        } else {
            if (delegate != null) {
                delegate.onAdFinished();
            }
            preloadInterstitial();
        }
    }

    static void reloadInterstitial() {
        preloadInterstitial();
    }

    static void showBanner(Activity activity) {
        LinearLayout banner = activity.findViewById(R.id.banner_id);
        AdView adView = new AdView(activity, activity.getString(R.string.setting_med_rect), AdSize.RECTANGLE_HEIGHT_250);
        banner.addView(adView);
        adView.loadAd();
    }

    private static void preloadInterstitial() {
        if (interstitialAd != null && !interstitialAd.isAdLoaded()) {
            interstitialAd.loadAd();
        }
    }
}
