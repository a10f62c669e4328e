/*
 * Handles the back button by asking the controller's media player to close. It reads the
 * controller's mediaPlayer field directly, so that field must be set before any click.
 */
package com.welvirio.videoplayers;

import android.view.View;

class BackClickListener implements View.OnClickListener {

    final VideoControllerView controller;

    BackClickListener(VideoControllerView controller) {

        this.controller = controller;
    }

    @Override
    public void onClick(final View v) {

        // Every click also calls showControls, which restarts the auto-hide timer.
        controller.mediaPlayer.closePlayer();
        controller.showControls();
    }
}
