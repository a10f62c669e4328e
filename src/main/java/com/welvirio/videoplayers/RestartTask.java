/*
 * A TimerTask that relaunches the splash screen from a timer thread.
 */
package com.welvirio.videoplayers;

import android.app.Activity;
import android.content.Intent;

import java.util.TimerTask;

/**
 * Restarts the app: starts the splash in a new task that replaces the old one and closes the
 * activity that asked.
 */
class RestartTask extends TimerTask {

    private final Activity activity;

    RestartTask(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        // Timer tasks run off the main thread, so the launch is handed to the UI thread.
        activity.runOnUiThread(() -> {
            Intent intent = new Intent(activity, GDG_Splash.class);
            // FLAG_ACTIVITY_CLEAR_TASK only takes effect together with FLAG_ACTIVITY_NEW_TASK.
            // Together they remove the existing activities before the splash starts.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            activity.startActivity(intent);
            activity.finish();
        });
    }
}
