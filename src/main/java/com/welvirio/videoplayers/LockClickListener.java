/*
 * Click handler that flips the controller's lock state, then shows the controls, which also
 * restarts their auto-hide timer.
 */
package com.welvirio.videoplayers;

import android.view.View;

class LockClickListener implements View.OnClickListener {

    final VideoControllerView controller;

    LockClickListener(VideoControllerView controller) {

        this.controller = controller;
    }

    @Override
    public void onClick(final View v) {

        controller.toggleLock();
        controller.showControls();
    }
}
