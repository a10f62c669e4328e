/*
 * Toggles the controller's player between playing and paused, which also refreshes the button
 * icon, then shows the controls again.
 */
package com.welvirio.videoplayers;

import android.view.View;

class PlayPauseClickListener implements View.OnClickListener {

    final VideoControllerView controller;

    PlayPauseClickListener(VideoControllerView controller) {

        this.controller = controller;
    }

    @Override
    public void onClick(final View v) {

        controller.togglePlayPause();
        controller.showControls();
    }
}
