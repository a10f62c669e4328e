/*
 * One eagerly built shared instance whose reset writes the brightness and resume choices back
 * through their own preference helpers.
 */
package com.welvirio.videoplayers;

import android.content.Context;

/**
 * Returns the app's stored settings to their defaults. Saved positions and watched marks stay.
 */
class SettingsManager {

    private static final SettingsManager INSTANCE = new SettingsManager();

    static SettingsManager getInstance() {
        return INSTANCE;
    }

    void resetSettings(Context context) {
        // 101 is BrightnessPrefs' "nothing saved" value: the player takes the system's brightness.
        BrightnessPrefs.setBrightness(context, 101.0f);
        // Matches PlaybackPrefs' own default of false, so afterwards this choice reads as if it
        // had never been set.
        PlaybackPrefs.setResumeByDefault(context, false);
    }
}
