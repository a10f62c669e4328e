/*
 * Drives seeking from the controller's seek bar, whose range is 0–1000 (set in findViews). While
 * the user drags, the controller's seeking flag keeps the periodic progress updates from moving
 * the bar. On release the flag is cleared, the display is refreshed and the update loop is
 * restarted.
 */
package com.welvirio.videoplayers;

import android.widget.SeekBar;

class SeekBarListener implements SeekBar.OnSeekBarChangeListener {

    final VideoControllerView controller;

    SeekBarListener(VideoControllerView controller) {

        this.controller = controller;
    }

    @Override
    public void onProgressChanged(SeekBar bar, int progress, boolean fromUser) {

        if (controller.mediaPlayer == null || !fromUser)
            return;

        long duration = controller.mediaPlayer.getDuration();
        // Maps the 0–1000 bar scale to milliseconds: progress 250 of a 120000 ms video gives
        // 30000.
        long newPosition = (duration * progress) / 1000L;
        controller.mediaPlayer.seekTo((int) newPosition);

        if (controller.currentTimeText != null)
            controller.currentTimeText.setText(controller.formatTime((int) newPosition));
    }

    @Override
    public void onStartTrackingTouch(SeekBar bar) {

        controller.showControls();
        controller.seeking = true;

        controller.handler.removeMessages(VideoControllerView.MSG_UPDATE_PROGRESS);
    }

    @Override
    public void onStopTrackingTouch(SeekBar bar) {

        controller.seeking = false;
        controller.updateProgress();
        controller.updatePlayPauseIcon();
        controller.showControls();

        controller.handler.sendEmptyMessage(VideoControllerView.MSG_UPDATE_PROGRESS);
    }
}
