// Stand-in for the Facebook Audience Network ad service (no ad network here): a banner that stays an empty view.
package com.facebook.ads;

import android.content.Context;
import android.view.View;

public class AdView extends View implements Ad {

    /**
     * The placement id and size are ignored.
     */
    public AdView(Context context, String placementId, AdSize adSize) {
        super(context);
    }

    /**
     * Does nothing in this stub, whereas the library's loadAd requests a banner, so this view
     * never shows an ad.
     */
    public void loadAd() {
    }
}
