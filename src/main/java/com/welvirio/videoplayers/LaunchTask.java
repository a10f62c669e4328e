/*
 * Runs on a Timer thread and collects the media store's videos there, then switches to the UI
 * thread to either warn or start the player. The list travels to the player as a Serializable
 * ArrayList inside a Bundle stored under "video_info".
 */
package com.welvirio.videoplayers;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.TimerTask;

/**
 * Reads the device's videos from the media store and, behind the interstitial, opens the player on
 * them, first video first, for result 44. With no video found it says so and the splash stays.
 */
class LaunchTask extends TimerTask {

    private final GDG_Splash splash;

    LaunchTask(GDG_Splash splash) {
        this.splash = splash;
    }

    @Override
    public void run() {
        ArrayList<VideoFile> videos = new ArrayList<>();
        String[] columns = {MediaStore.Video.Media._ID, MediaStore.Video.Media.DATA,
                MediaStore.Video.Media.TITLE};
        // query may return null. A null resource in try-with-resources is simply not closed, and
        // the loop's null check skips the read.
        try (Cursor cursor = splash.getContentResolver().query(
                MediaStore.Video.Media.EXTERNAL_CONTENT_URI, columns, null, null, null)) {
            while (cursor != null && cursor.moveToNext()) {
                // Column indexes follow the order of the columns array: id, file path, title.
                videos.add(new VideoFile(cursor.getLong(0), cursor.getString(1), cursor.getString(2)));
            }
        }
        // Toasts and activity starts must run on the main thread, not on the Timer's.
        splash.runOnUiThread(() -> {
            if (videos.isEmpty()) {
                Toast.makeText(splash, "No videos found", Toast.LENGTH_LONG).show();
                return;
            }
            AdManager.showInterstitial(() -> {
                Bundle videoInfo = new Bundle();
                // Device.listIntent in the tests builds the same keys and bundle layout.
                videoInfo.putSerializable("video_list", videos);
                videoInfo.putInt("video_index", 0);
                Intent intent = new Intent(splash, GDG_VideoPlayerActivity.class);
                intent.putExtra("video_info", videoInfo);
                splash.startActivityForResult(intent, 44);
            });
        });
    }
}
