/*
 * Callback fired when the whole animation run it is attached to ends.
 */
package com.welvirio.videoplayers;

/**
 * An action run when a SlideAnimator run ends.
 */
interface ShowAnimationEndAction {
    void onAnimationEnd();
}
