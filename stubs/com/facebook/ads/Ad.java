// Stand-in for the Facebook Audience Network ad service (no ad network here): an ad that reports to a listener.
package com.facebook.ads;

/**
 * Empty here, while the library's Ad declares loadAd and destroy.
 */
public interface Ad {
}
