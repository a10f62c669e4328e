/*
 * Asks the controller's player activity to play the next item, then shows the controls and
 * restarts their hide timer.
 */
package com.welvirio.videoplayers;

import android.view.View;

class NextClickListener implements View.OnClickListener {

    final VideoControllerView controller;

    NextClickListener(VideoControllerView controller) {

        this.controller = controller;
    }

    @Override
    public void onClick(final View v) {

        controller.activity.playNext();
        controller.showControls();
    }
}
