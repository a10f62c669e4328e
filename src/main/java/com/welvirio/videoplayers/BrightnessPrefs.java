/*
 * Reads and writes one float brightness value under a single key of the private "videoplayer"
 * preferences; 101.0 is returned when none has been stored.
 */
package com.welvirio.videoplayers;

import android.content.Context;
import android.content.SharedPreferences;

class BrightnessPrefs {

    static float getBrightness(Context context) {
        return getPrefs(context).getFloat("brightness11", 101.0f);
    }

    static void setBrightness(Context context, float brightness) {
        SharedPreferences.Editor ed = getPrefs(context).edit();
        ed.putFloat("brightness11", brightness);
        ed.apply();
    }

    static SharedPreferences getPrefs(Context context) {
        return context.getSharedPreferences("videoplayer", Context.MODE_PRIVATE);
    }
}
