package com.welvirio.videoplayers;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Per-video watched mark and saved position, keyed by the video's key, and the resume-by-default
 * choice, in the "videoplayer" preferences file that BrightnessPrefs uses.
 */
class PlaybackPrefs {

    static void setWatched(Context context, boolean watched, String key) {
        getPrefs(context).edit().putBoolean("watched_" + key, watched).apply();
    }

    static void savePosition(Context context, long position, String key) {
        getPrefs(context).edit().putLong("position_" + key, position).apply();
    }

    /**
     * Returns -1 while no position is saved for the key.
     */
    static long getSavedPosition(Context context, String key) {
        return getPrefs(context).getLong("position_" + key, -1);
    }

    static boolean isResumeByDefault(Context context) {
        return getPrefs(context).getBoolean("resume_by_default", false);
    }

    static void setResumeByDefault(Context context, boolean resume) {
        getPrefs(context).edit().putBoolean("resume_by_default", resume).apply();
    }

    private static SharedPreferences getPrefs(Context context) {
        return context.getSharedPreferences("videoplayer", Context.MODE_PRIVATE);
    }
}
