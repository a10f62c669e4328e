/*
 * Steps the controller through its aspect modes, one per click, reading and writing the
 * controller's displayMode, aspectLabels and aspectIcons fields directly.
 */
package com.welvirio.videoplayers;

import android.view.View;

/**
 * Wired to the fullscreen button: applies the mode at displayMode, shows the icon of the mode that
 * comes next, then steps displayMode on, wrapping after the fourth.
 */
class FullscreenButtonClickListener implements View.OnClickListener {

    final VideoControllerView controller;

    FullscreenButtonClickListener(VideoControllerView controller) {

        this.controller = controller;
    }

    @Override
    public void onClick(final View v) {

        // Both arrays are read at the same index, so aspectIcons has to be ordered one mode ahead
        // of aspectLabels for the icon to preview the next mode.
        String label = controller.aspectLabels[controller.displayMode];
        controller.mediaPlayer.setScaleMode(label);
        controller.fullscreenButton.setImageResource(controller.aspectIcons[controller.displayMode]);
        controller.showInfo(label);
        // With four labels, displayMode 3 becomes 0, so the fifth click applies the first mode
        // again.
        controller.displayMode = (controller.displayMode + 1) % controller.aspectLabels.length;
        controller.showControls();
    }
}
