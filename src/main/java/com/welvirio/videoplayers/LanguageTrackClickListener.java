/*
 * Opens the activity's audio track picker when clicked, reaching the activity through the
 * controller's activity field, and then keeps the controls up.
 */
package com.welvirio.videoplayers;

import android.view.View;

class LanguageTrackClickListener implements View.OnClickListener {

    final VideoControllerView controller;

    LanguageTrackClickListener(VideoControllerView controller) {

        this.controller = controller;
    }

    @Override
    public void onClick(final View v) {

        // Every click also calls showControls, which restarts the auto-hide timer.
        controller.activity.showAudioTrackPicker();
        controller.showControls();
    }
}
