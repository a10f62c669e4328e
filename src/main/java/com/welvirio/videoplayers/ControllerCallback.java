/*
 * Receives gestures that VideoGestureListener has already sorted: taps, vertical slides tagged
 * with a screen-half type, and one horizontal seek step per scroll event.
 */
package com.welvirio.videoplayers;

/**
 * What VideoGestureListener reports to the controller.
 */
interface ControllerCallback {

    void onTap();

    /**
     * @param delta distance from where the finger went down, as a fraction of the screen height,
     *              positive upward
     * @param type  1 for brightness (left half of the screen), 2 for volume (right half)
     */
    void onSlide(float delta, int type);

    /**
     * right is true when the finger moved rightward during that one scroll event.
     */
    void onHorizontalSeek(boolean right);
}
