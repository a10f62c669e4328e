/*
 * Stores and reads per-video playback state in shared preferences obtained from
 * BrightnessPrefs.getPrefs. Every write uses apply(), so it is saved asynchronously.
 */
package com.welvirio.videoplayers;

import android.content.Context;

/**
 * Per-video watched mark and saved position, keyed by the video's key, and the resume-by-default
 * choice, in the "videoplayer" preferences file that BrightnessPrefs uses.
 */
class PlaybackPrefs {

    /**
     * The prefixes keep the two entries apart: video key "101" is stored as "watched_101" and
     * "position_101".
     */
    static void setWatched(Context context, boolean watched, String key) {
        BrightnessPrefs.getPrefs(context).edit().putBoolean("watched_" + key, watched).apply();
    }

    static void savePosition(Context context, long position, String key) {
        BrightnessPrefs.getPrefs(context).edit().putLong("position_" + key, position).apply();
    }

    /**
     * Returns -1 while no position is saved for the key.
     */
    static long getSavedPosition(Context context, String key) {
        // -1 lets callers tell "never saved" apart from a saved position of 0.
        return BrightnessPrefs.getPrefs(context).getLong("position_" + key, -1);
    }

    static boolean isResumeByDefault(Context context) {
        // Defaults to false, which is also the value SettingsManager resets it to.
        return BrightnessPrefs.getPrefs(context).getBoolean("resume_by_default", false);
    }

    static void setResumeByDefault(Context context, boolean resume) {
        BrightnessPrefs.getPrefs(context).edit().putBoolean("resume_by_default", resume).apply();
    }
}
