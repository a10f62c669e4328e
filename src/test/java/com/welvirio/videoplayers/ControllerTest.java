/*
 * Exercises the on-screen controls through real touch events, clicks and the seek bar listener.
 * Each test starts its own player through Device and waits with PlayerTest.idleFor so timers and
 * playback can move on. Most tests play a single 60 s video, so the total reads "01:00".
 */
package com.welvirio.videoplayers;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.media.AudioManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.SeekBar;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The controls that the player builds over the video.
 */
@RunWith(RobolectricTestRunner.class)
public class ControllerTest {

    static GDG_VideoPlayerActivity player() {
        // Plays one 60000 ms video from the start. The 1 s wait lets playback begin and the
        // current time reach 00:01.
        GDG_VideoPlayerActivity activity = Device.startPlayer(Device.listIntent(0, 60000));
        PlayerTest.idleFor(1000);
        return activity;
    }

    /**
     * A finger put down at (x1, y1), moved to (x2, y2) in four steps and lifted.
     */
    static void touch(View view, float x1, float y1, float x2, float y2) {
        long time = SystemClock.uptimeMillis();
        // MotionEvent.obtain takes down time, event time, action, x, y and meta state. Every event
        // shares the same down time, so the detector sees one gesture.
        view.onTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, x1, y1, 0));
        for (int step = 1; step <= 4; step++) {
            // Four equal moves: from x 40 to 280 they land at 100, 160, 220 and 280, 60 px apart.
            view.onTouchEvent(MotionEvent.obtain(time, time + 10 * step, MotionEvent.ACTION_MOVE,
                    x1 + (x2 - x1) * step / 4, y1 + (y2 - y1) * step / 4, 0));
        }
        view.onTouchEvent(MotionEvent.obtain(time, time + 50, MotionEvent.ACTION_UP, x2, y2, 0));
        // The events go straight to onTouchEvent, bypassing dispatch, and the short wait lets
        // posted work run.
        PlayerTest.idleFor(50);
    }

    static String text(GDG_VideoPlayerActivity activity, int id) {
        // Searches only inside the controls view, so the id must belong to it.
        return ((TextView) activity.controls.findViewById(id)).getText().toString();
    }

    @Test
    public void tapShowsAndHidesTheControlsWhichHideAfterSixSeconds() {
        GDG_VideoPlayerActivity activity = player();
        assertTrue(activity.controls.isControlsVisible());
        // Down and up at the same point with no movement count as a single tap.
        touch(activity.controls, 160, 200, 160, 200);
        // Waits 500 ms before checking, leaving time for the hide to take effect.
        PlayerTest.idleFor(500);
        assertFalse(activity.controls.isControlsVisible());
        touch(activity.controls, 160, 200, 160, 200);
        PlayerTest.idleFor(500);
        assertTrue(activity.controls.isControlsVisible());
        // Nothing is touched for 6 s, so the auto-hide timer must have fired by now.
        PlayerTest.idleFor(6000);
        assertFalse(activity.controls.isControlsVisible());
    }

    @Test
    public void slideOnTheLeftSetsAndKeepsBrightnessOnTheRightTheVolume() {
        GDG_VideoPlayerActivity activity = player();
        float before = activity.getWindow().getAttributes().screenBrightness;
        // A 200 px upward slide at x 40. x 40 and x 280 fall in different halves only when the
        // screen is between 80 and 560 px wide.
        touch(activity.controls, 40, 400, 40, 200);
        float brightness = activity.getWindow().getAttributes().screenBrightness;
        assertTrue(brightness > before);
        // The new level must be both applied to the window and saved, and the label shows it
        // truncated to a whole percent.
        assertEquals(brightness, BrightnessPrefs.getBrightness(activity), 0.001f);
        assertEquals((int) (brightness * 100) + "%", text(activity, R.id.tv_volume_brightness));

        AudioManager audio = (AudioManager) activity.getSystemService(Context.AUDIO_SERVICE);
        // Starting from a known volume of 2 makes the expected level computable.
        audio.setStreamVolume(AudioManager.STREAM_MUSIC, 2, 0);
        touch(activity.controls, 280, 400, 280, 200);
        int max = audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        int volume = audio.getStreamVolume(AudioManager.STREAM_MUSIC);
        // The slide adds its fraction of the screen height times the maximum, truncated. With max
        // 15 and height 800, 15*200/800 = 3.75 adds 3, giving 5.
        assertEquals(2 + (int) (max * 200f / VideoGestureListener.getScreenHeight(activity)), volume);
        // Integer division: a volume of 5 out of 15 shows "33%".
        assertEquals(volume * 100 / max + "%", text(activity, R.id.tv_volume_brightness));
    }

    @Test
    public void horizontalSwipeSeeksAndShowsThePosition() {
        GDG_VideoPlayerActivity activity = player();
        int before = activity.mediaPlayer.getCurrentPosition();
        touch(activity.controls, 40, 200, 280, 200);
        int after = activity.mediaPlayer.getCurrentPosition();
        // A 240 px rightward swipe must move the position forward by at least 800 ms in total.
        assertTrue(after >= before + 800);
        assertTrue(text(activity, R.id.tv_info).endsWith(" / 01:00"));

        touch(activity.controls, 280, 200, 40, 200);
        // The swipe back must undo at least 800 ms again; the 100 ms of slack allows for playback
        // in between.
        assertTrue(activity.mediaPlayer.getCurrentPosition() <= after - 800 + 100);

        // Skipping must leave playback running.
        activity.controls.skipForward();
        assertTrue(activity.mediaPlayer.isPlaying());
    }

    @Test
    public void lockHidesEveryControlButItselfAndUnlockBringsThemBack() {
        GDG_VideoPlayerActivity activity = player();
        int[] controls = {R.id.bottom_pause, R.id.bottom_next, R.id.bottom_previous, R.id.bottom_fullscreen,
                R.id.bottom_seekbar, R.id.bottom_time, R.id.bottom_time_current, R.id.ib_rotation};
        PlayerTest.click(activity, R.id.bottom_lock);
        assertTrue(activity.controls.isLocked());
        // Locked controls may be INVISIBLE or GONE; only VISIBLE fails the check.
        for (int id : controls) {
            assertNotEquals(View.VISIBLE, activity.controls.findViewById(id).getVisibility());
        }
        assertEquals(View.VISIBLE, activity.controls.findViewById(R.id.bottom_lock).getVisibility());
        PlayerTest.click(activity, R.id.bottom_lock);
        for (int id : controls) {
            assertEquals(View.VISIBLE, activity.controls.findViewById(id).getVisibility());
        }
    }

    @Test
    public void rotationButtonTogglesPortraitAndLandscape() {
        GDG_VideoPlayerActivity activity = player();
        PlayerTest.click(activity, R.id.ib_rotation);
        // Each click flips the requested orientation, portrait first and then landscape.
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, activity.getRequestedOrientation());
        PlayerTest.click(activity, R.id.ib_rotation);
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, activity.getRequestedOrientation());
    }

    @Test
    public void aspectButtonWalksTheFourModesAndResizesTheVideo() {
        // Started without the 1 s wait, since the expected sizes depend only on the screen and
        // Device's fixed 640x360 video.
        GDG_VideoPlayerActivity activity = Device.startPlayer(Device.listIntent(0, 60000));
        int width = VideoGestureListener.getScreenWidth(activity);
        int height = VideoGestureListener.getScreenHeight(activity);
        float crop = Math.max(width / 640f, height / 360f);
        float fit = Math.min(width / 640f, height / 360f);
        // After each click the test expects the mode's label, the surface size and the icon of the
        // mode that follows.
        Object[][] steps = {
                {"Crop", Math.round(640 * crop), Math.round(360 * crop), R.drawable.ic_stretch},
                {"Stretch", width, height, R.drawable.ic_100},
                {"100%", 640, 360, R.drawable.ic_fit_screen},
                {"Fit Screen", Math.round(640 * fit), Math.round(360 * fit), R.drawable.ic_crop}};
        ImageButton button = activity.controls.findViewById(R.id.bottom_fullscreen);
        for (Object[] step : steps) {
            PlayerTest.click(activity, R.id.bottom_fullscreen);
            ViewGroup.LayoutParams size = activity.surfaceView.getLayoutParams();
            assertEquals(step[0], text(activity, R.id.tv_info));
            // The expected values use the same rounding as adjustSize, so Crop may exceed the
            // screen in one direction.
            assertEquals(step[1], size.width);
            assertEquals(step[2], size.height);
            // getCreatedFromResId tells which drawable resource the button's image was built from.
            assertEquals(step[3], shadowOf(button.getDrawable()).getCreatedFromResId());
        }
    }

    @Test
    public void playPauseButtonTimesAndSeekBarDrag() {
        GDG_VideoPlayerActivity activity = player();
        ImageButton pause = activity.controls.findViewById(R.id.bottom_pause);
        assertEquals("01:00", text(activity, R.id.bottom_time));
        // After the 1 s wait in player(), the current time shows 00:01 and the total shows 01:00.
        assertEquals("00:01", text(activity, R.id.bottom_time_current));
        PlayerTest.click(activity, R.id.bottom_pause);
        assertFalse(activity.mediaPlayer.isPlaying());
        // While paused the button shows the play icon; while playing it shows the pause icon.
        assertEquals(R.drawable.ic_play, shadowOf(pause.getDrawable()).getCreatedFromResId());
        PlayerTest.click(activity, R.id.bottom_pause);
        assertTrue(activity.mediaPlayer.isPlaying());
        assertEquals(R.drawable.ic_pause, shadowOf(pause.getDrawable()).getCreatedFromResId());

        SeekBar bar = activity.controls.findViewById(R.id.bottom_seekbar);
        SeekBar.OnSeekBarChangeListener drag = shadowOf(bar).getOnSeekBarChangeListener();
        drag.onStartTrackingTouch(bar);
        // The test expects progress 250 to land at 15000 ms, a quarter of 60000, which fits a bar
        // of 1000 steps.
        drag.onProgressChanged(bar, 250, true);
        drag.onStopTrackingTouch(bar);
        // The short wait lets the seek finish before the position and label are read, with 100 ms
        // of tolerance on the position.
        PlayerTest.idleFor(10);
        assertEquals(15000, activity.mediaPlayer.getCurrentPosition(), 100);
        assertEquals("00:15", text(activity, R.id.bottom_time_current));
    }
}
