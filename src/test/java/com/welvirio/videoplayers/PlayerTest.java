/*
 * Drives GDG_VideoPlayerActivity under Robolectric and checks playback as the ShadowMediaPlayer
 * reports it. Device registers videos and starts the player, either from an ACTION_VIEW uri or
 * from a list intent. The static helpers run the main looper after each click or dialog press,
 * because the activity's reactions are posted there. idleFor moves the shadow clock so playback
 * time and delayed work advance. Tests call Device.prepared after switching sources and before
 * acting on the new one. TwoAudioTracks replaces the player's track calls for the one test that
 * needs two audio tracks.
 */
package com.welvirio.videoplayers;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.media.AudioManager;
import android.media.MediaFormat;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Looper;
import android.os.PowerManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.time.Duration;

/**
 * The player as another app or the splash opens it.
 */
@RunWith(RobolectricTestRunner.class)
public class PlayerTest {

    /**
     * Advancing the paused main looper by ms runs every task due in that span, which is how the
     * shadow player's position and posted callbacks move on.
     */
    static void idleFor(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    static String playing(GDG_VideoPlayerActivity activity) {
        // Gives the current source's path, such as /videos/1.mp4, so tests compare paths without
        // building URIs.
        return shadowOf(activity.mediaPlayer).getSourceUri().getPath();
    }

    /**
     * Buttons are looked up in activity.controls rather than the activity, and the idle runs
     * whatever the click posted.
     */
    static void click(GDG_VideoPlayerActivity activity, int id) {
        activity.controls.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void press(AlertDialog dialog, int button) {
        dialog.getButton(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void videoFromAnotherAppPlaysWithoutList() {
        Uri uri = Device.addVideo(Uri.parse("content://media/external/video/media/7"), 60000);
        GDG_VideoPlayerActivity activity = Device.startPlayer(new Intent(Intent.ACTION_VIEW, uri));
        MediaPlayer player = activity.mediaPlayer;
        assertTrue(player.isPlaying());
        assertEquals(uri, shadowOf(player).getSourceUri());

        // With no list, previous and next must leave the same MediaPlayer object playing, neither
        // switching nor rebuilding it.
        click(activity, R.id.bottom_previous);
        click(activity, R.id.bottom_next);
        assertSame(player, activity.mediaPlayer);
        assertTrue(player.isPlaying());
    }

    @Test
    public void listPlaysFromIndexMarksWatchedAndShowsTitle() {
        // Starts at index 1 of three 60 s videos. As these checks use it, video i has path
        // /videos/i.mp4, id 100+i and title Video i.
        GDG_VideoPlayerActivity activity = Device.startPlayer(Device.listIntent(1, 60000, 60000, 60000));
        assertEquals("/videos/1.mp4", playing(activity));
        assertTrue(activity.mediaPlayer.isPlaying());
        // Watched flags live in the videoplayer preferences under watched_ plus the id, so video 1
        // sets watched_101.
        assertTrue(activity.getSharedPreferences("videoplayer", Context.MODE_PRIVATE)
                .getBoolean("watched_101", false));
        assertEquals("Video 1", ((TextView) activity.controls.findViewById(R.id.top_title)).getText().toString());
    }

    @Test
    public void nextAndPreviousWrapAndSaveThePositionLeft() {
        GDG_VideoPlayerActivity activity = Device.startPlayer(Device.listIntent(2, 60000, 60000, 60000));
        idleFor(5000);
        int left = activity.mediaPlayer.getCurrentPosition();
        // Next from the last index, 2, wraps to 0, and the position left in video 2 must be saved
        // under its id 102.
        click(activity, R.id.bottom_next);
        assertEquals("/videos/0.mp4", playing(activity));
        assertEquals(left, PlaybackPrefs.getSavedPosition(activity, "102"));

        Device.prepared(activity);
        // Previous from index 0 wraps to 2, and the second press steps back to 1.
        click(activity, R.id.bottom_previous);
        assertEquals("/videos/2.mp4", playing(activity));
        click(activity, R.id.bottom_previous);
        assertEquals("/videos/1.mp4", playing(activity));
    }

    @Test
    public void finishedVideoMovesOnToTheNext() {
        // The first video lasts 2000 ms, so 2500 ms of looper time takes it past its end, and
        // completion must start index 1.
        GDG_VideoPlayerActivity activity = Device.startPlayer(Device.listIntent(0, 2000, 60000));
        idleFor(2500);
        assertEquals("/videos/1.mp4", playing(activity));
    }

    @Test
    public void longVideoWithSavedPositionAsksWhereToPlayFrom() {
        Context context = RuntimeEnvironment.getApplication();
        // A position of 600000 ms is saved for id 100 before the start, in a 3600000 ms video, so
        // the player must ask instead of playing.
        PlaybackPrefs.savePosition(context, 600000, "100");
        GDG_VideoPlayerActivity activity = Device.startPlayer(Device.listIntent(0, 3600000));
        assertFalse(activity.mediaPlayer.isPlaying());
        AlertDialog question = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Video 0", shadowOf(question).getTitle().toString());
        // Positive means resume: playback must run within 1000 ms of the saved 600000.
        press(question, DialogInterface.BUTTON_POSITIVE);
        assertTrue(activity.mediaPlayer.isPlaying());
        assertEquals(600000, activity.mediaPlayer.getCurrentPosition(), 1000);

        // Next wraps to the same video, whose position left is saved: it asks again.
        idleFor(1000);
        // In a one-item list, next wraps to the same video, and the 1000 ms just played has been
        // saved for id 100 again.
        click(activity, R.id.bottom_next);
        Device.prepared(activity);
        question = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(question.isShowing());
        ((CheckBox) ((ViewGroup) shadowOf(question).getView()).getChildAt(0)).performClick();
        assertTrue(PlaybackPrefs.isResumeByDefault(activity));
        // Negative starts from the beginning, hence a position under 1000 ms.
        press(question, DialogInterface.BUTTON_NEGATIVE);
        assertTrue(activity.mediaPlayer.isPlaying());
        assertTrue(activity.mediaPlayer.getCurrentPosition() < 1000);

        // With resume by default ticked, it goes on from the saved position without asking.
        idleFor(3000);
        // After 3000 ms the position is saved again. With the setting on, no new dialog may
        // appear, and playback must go on near 3000 ms.
        click(activity, R.id.bottom_next);
        Device.prepared(activity);
        // The same dialog object still being the latest proves that no new one was built.
        assertSame(question, ShadowAlertDialog.getLatestAlertDialog());
        assertTrue(activity.mediaPlayer.isPlaying());
        assertEquals(3000, activity.mediaPlayer.getCurrentPosition(), 500);
    }

    @Test
    public void backSavesThePositionShowsTheAdAndClosesWhenItIsDismissed() {
        GDG_VideoPlayerActivity activity = Device.startPlayer(Device.listIntent(0, 60000));
        idleFor(3000);
        int left = activity.mediaPlayer.getCurrentPosition();
        // Back must save the position and release the player at once, leaving mediaPlayer null.
        // The activity finishes only when the interstitial's dismissal arrives, which
        // InterstitialAd posts to the main looper; the idle below delivers it.
        activity.onBackPressed();
        assertEquals(left, PlaybackPrefs.getSavedPosition(activity, "100"));
        assertNull(activity.mediaPlayer);
        assertFalse(activity.isFinishing());
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void topBackButtonClosesThePlayer() {
        GDG_VideoPlayerActivity activity = Device.startPlayer(Device.listIntent(0, 60000));
        // Finishing and a null player are expected once the click's posted work has run.
        click(activity, R.id.top_back);
        assertTrue(activity.isFinishing());
        assertNull(activity.mediaPlayer);
    }

    @Test
    public void phonePermissionIsAskedDeniedExplainedAndGrantedResumes() {
        GDG_VideoPlayerActivity activity = Device.startPlayer(Device.listIntent(0, 60000));
        // Starting the player asks for READ_PHONE_STATE with code 101, and every result below is
        // passed back with that code.
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertEquals(101, request.requestCode);
        assertArrayEquals(new String[]{Manifest.permission.READ_PHONE_STATE}, request.requestedPermissions);

        // A denial must show the explanation dialog. Its positive button asks again, seen as a new
        // request object.
        activity.onRequestPermissionsResult(101, request.requestedPermissions,
                new int[]{PackageManager.PERMISSION_DENIED});
        AlertDialog explanation = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Permisssion Denied", shadowOf(explanation).getTitle().toString());
        press(explanation, DialogInterface.BUTTON_POSITIVE);
        assertNotSame(request, shadowOf(activity).getLastRequestedPermission());

        // An empty result, as when the prompt is cancelled, also shows the explanation, and its
        // negative button only closes it.
        activity.onRequestPermissionsResult(101, request.requestedPermissions, new int[0]);
        explanation = ShadowAlertDialog.getLatestAlertDialog();
        press(explanation, DialogInterface.BUTTON_NEGATIVE);
        assertFalse(explanation.isShowing());

        // The activity's pause stops playback, and a grant with code 101 must start it again.
        activity.pause();
        activity.onRequestPermissionsResult(101, request.requestedPermissions,
                new int[]{PackageManager.PERMISSION_GRANTED});
        assertTrue(activity.mediaPlayer.isPlaying());
    }

    @Test
    public void audioFocusScreenOffAndComingBackPause() {
        GDG_VideoPlayerActivity activity = Device.startPlayer(Device.listIntent(0, 60000));
        // The listener is taken from the last focus request the shadow AudioManager saw, then
        // called directly to act as a focus change from elsewhere.
        AudioManager.OnAudioFocusChangeListener focus = shadowOf((AudioManager)
                activity.getSystemService(Context.AUDIO_SERVICE)).getLastAudioFocusRequest().listener;
        focus.onAudioFocusChange(AudioManager.AUDIOFOCUS_LOSS);
        assertFalse(activity.mediaPlayer.isPlaying());
        focus.onAudioFocusChange(AudioManager.AUDIOFOCUS_GAIN);
        assertTrue(activity.mediaPlayer.isPlaying());

        // With the screen marked as not interactive, onPause must pause playback.
        shadowOf((PowerManager) activity.getSystemService(Context.POWER_SERVICE)).setIsInteractive(false);
        activity.onPause();
        assertFalse(activity.mediaPlayer.isPlaying());

        // Playback is restarted by hand, so the false after onResume shows that onResume itself
        // keeps playback stopped while the screen is off.
        activity.mediaPlayer.start();
        activity.onResume();
        assertFalse(activity.mediaPlayer.isPlaying());

        // Destroying through Device.screen must abandon the very listener that requested focus.
        Device.screen.destroy();
        assertSame(focus, shadowOf((AudioManager) activity.getSystemService(Context.AUDIO_SERVICE))
                .getLastAbandonedAudioFocusListener());
    }

    /**
     * The device's player for a video with a video track and two audio tracks.
     */
    @Implements(MediaPlayer.class)
    public static class TwoAudioTracks extends ShadowMediaPlayer {
        /**
         * Holds the selected track index: 1, the first audio track, at the start, then whatever
         * selectTrack receives, so the test can read the choice back.
         */
        int selected = 1;

        @Implementation
        protected MediaPlayer.TrackInfo[] getTrackInfo() {
            // Track 0 is video and tracks 1 and 2 are audio.
            int[] types = {MediaPlayer.TrackInfo.MEDIA_TRACK_TYPE_VIDEO,
                    MediaPlayer.TrackInfo.MEDIA_TRACK_TYPE_AUDIO, MediaPlayer.TrackInfo.MEDIA_TRACK_TYPE_AUDIO};
            MediaPlayer.TrackInfo[] tracks = new MediaPlayer.TrackInfo[types.length];
            for (int i = 0; i < types.length; i++) {
                // TrackInfo offers no public constructor, so reflection calls its (int,
                // MediaFormat) one, here with an empty format.
                tracks[i] = ReflectionHelpers.callConstructor(MediaPlayer.TrackInfo.class,
                        ClassParameter.from(int.class, types[i]), ClassParameter.from(MediaFormat.class, new MediaFormat()));
            }
            return tracks;
        }

        @Implementation
        protected int getSelectedTrack(int trackType) {
            return selected;
        }

        @Implementation
        protected void selectTrack(int index) {
            selected = index;
        }
    }

    @Test
    @Config(shadows = TwoAudioTracks.class)
    public void audioTrackPickerSelectsTheTrackAndResumes() {
        GDG_VideoPlayerActivity activity = Device.startPlayer(Device.listIntent(0, 60000));
        // With two audio tracks the language button must be visible, and opening the picker must
        // pause playback.
        assertEquals(View.VISIBLE, activity.controls.findViewById(R.id.top_languageTrack).getVisibility());
        click(activity, R.id.top_languageTrack);
        assertFalse(activity.mediaPlayer.isPlaying());
        AlertDialog picker = ShadowAlertDialog.getLatestAlertDialog();
        // Picker item 1 is the second audio track, which sits at track index 2, so items map to
        // audio tracks past the video track at 0.
        assertEquals("Track 2", picker.getListView().getAdapter().getItem(1).toString());
        // Choosing the item must reach selectTrack with index 2, resume playback and close the
        // picker.
        shadowOf(picker).clickOnItem(1);
        assertEquals(2, ((TwoAudioTracks) Shadow.extract(activity.mediaPlayer)).selected);
        assertTrue(activity.mediaPlayer.isPlaying());
        assertFalse(picker.isShowing());
    }
}
