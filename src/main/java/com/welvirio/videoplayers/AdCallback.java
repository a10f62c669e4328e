/*
 * A one-method callback that runs code once any interstitial has finished.
 */
package com.welvirio.videoplayers;

/**
 * Told when an interstitial is over, or at once when none was shown.
 */
interface AdCallback {
    void onAdFinished();
}
