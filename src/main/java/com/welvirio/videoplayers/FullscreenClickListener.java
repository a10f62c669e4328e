package com.welvirio.videoplayers;

import android.view.View;

/**
 * Wired to the rotation button; restart() only toggles the player's rotation.
 */
class FullscreenClickListener implements View.OnClickListener {

    final VideoControllerView controller;

    FullscreenClickListener(VideoControllerView controller) {

        this.controller = controller;
    }

    @Override
    public void onClick(final View v) {

        controller.restart();
        controller.showControls();
    }
}
