/*
 * Stands in for device behaviour that Robolectric's shadows leave out: video lengths and sizes for
 * the MediaPlayer shadow, the surface callback and the prepared callback. startPlayer runs the
 * steps in device order: install, create the activity, create the surface, then report prepared.
 */
package com.welvirio.videoplayers;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.provider.Settings;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.util.ArrayList;

/**
 * The device's part under Robolectric: the videos its MediaPlayer can open, the surface it
 * creates and the prepared event it sends.
 */
final class Device {

    /**
     * The player screen that startPlayer opened last.
     */
    static ActivityController<GDG_VideoPlayerActivity> screen;

    /**
     * Each video is 640x360; a player with no data source yet answers 0 for its duration, as a
     * device's does; the system has a screen brightness.
     */
    static void install() {
        // Sets system brightness to 128 on the 0 to 255 scale, so a player that reads it finds a
        // value.
        Settings.System.putInt(RuntimeEnvironment.getApplication().getContentResolver(),
                Settings.System.SCREEN_BRIGHTNESS, 128);
        DataSource idle = DataSource.toDataSource("idle");
        // MediaInfo takes the duration and the preparation delay; both are 0 here.
        ShadowMediaPlayer.addMediaInfo(idle, new ShadowMediaPlayer.MediaInfo(0, 0));
        // Every MediaPlayer created after this starts with the idle source and the 640x360 size.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> {
            shadow.doSetDataSource(idle);
            // Reflection writes the shadow's videoWidth and videoHeight fields by name, so these
            // names must match the shadow's fields.
            ReflectionHelpers.setField(shadow, "videoWidth", 640);
            ReflectionHelpers.setField(shadow, "videoHeight", 360);
        });
    }

    static Uri addVideo(Uri uri, int durationMs) {
        // Keyed by the DataSource that setDataSource(context, uri) forms for the same Uri, so the
        // player must open exactly this Uri to find the length.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(RuntimeEnvironment.getApplication(), uri),
                new ShadowMediaPlayer.MediaInfo(durationMs, 0));
        return uri;
    }

    /**
     * The intent the splash sends: files /videos/0.mp4 ... with ids 100, 101 ..., each of the
     * given length.
     */
    static Intent listIntent(int index, int... durationsMs) {
        ArrayList<VideoFile> list = new ArrayList<>();
        for (int i = 0; i < durationsMs.length; i++) {
            // The files need not exist; only the Uri keys the shadow's media info.
            File file = new File("/videos/" + i + ".mp4");
            addVideo(Uri.fromFile(file), durationsMs[i]);
            // Ids start at 100, so video i is stored under key 100 + i in saved state.
            list.add(new VideoFile(100 + i, file.getPath(), "Video " + i));
        }
        Bundle info = new Bundle();
        info.putSerializable("video_list", list);
        info.putInt("video_index", index);
        return new Intent(RuntimeEnvironment.getApplication(), GDG_VideoPlayerActivity.class)
                .putExtra("video_info", info);
    }

    static GDG_VideoPlayerActivity startPlayer(Intent intent) {
        install();
        screen = Robolectric.buildActivity(GDG_VideoPlayerActivity.class, intent).setup();
        GDG_VideoPlayerActivity activity = screen.get();
        // The fake surface holder does not call surfaceCreated itself, so each registered callback
        // is called by hand before the prepared event.
        shadowOf(activity.surfaceView).getFakeSurfaceHolder().getCallbacks()
                .forEach(callback -> callback.surfaceCreated(activity.surfaceView.getHolder()));
        prepared(activity);
        return activity;
    }

    /**
     * The prepared event that a device sends for the video just opened.
     */
    static void prepared(GDG_VideoPlayerActivity activity) {
        shadowOf(activity.mediaPlayer).invokePreparedListener();
        // Idling the main looper runs whatever the prepared listener posted.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
