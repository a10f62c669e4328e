/*
 * Rotation button handler: it toggles the rotation and then shows the controls again.
 */
package com.welvirio.videoplayers;

import android.view.View;

/**
 * Wired to the rotation button; toggleRotation() only toggles the player's rotation.
 */
class RotationClickListener implements View.OnClickListener {

    final VideoControllerView controller;

    RotationClickListener(VideoControllerView controller) {

        this.controller = controller;
    }

    @Override
    public void onClick(final View v) {

        controller.toggleRotation();
        controller.showControls();
    }
}
