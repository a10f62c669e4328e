// Stand-in for the Facebook Audience Network ad service (no ad network here): what a load caches ahead.
package com.facebook.ads;

public enum CacheFlag {
    /**
     * Only VIDEO is defined here; the library's enum has further flags.
     */
    VIDEO
}
