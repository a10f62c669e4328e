// Stand-in for the Facebook Audience Network ad service (no ad network here): the banner sizes asked for.
package com.facebook.ads;

public enum AdSize {
    /**
     * Only this size exists here; the library also offers banner heights 50 and 90.
     */
    RECTANGLE_HEIGHT_250
}
