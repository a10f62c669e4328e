/*
 * Tests GDG_Splash: its start-up with the toolbar title, the on-load interstitial and the storage
 * request with code 12. It also checks what a grant or a denial leads to, and how the splash hands
 * on results from the player it starts with code 44. In the grant test the media store authority
 * is served by VideoFolderProvider, so the video list the splash builds comes from real files in
 * the Movies folder. await is shared with SettingsTest for answers that arrive later than a single
 * idle.
 */
package com.welvirio.videoplayers;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Looper;
import android.provider.MediaStore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.List;
import java.util.function.Supplier;

import mediastore.VideoFolderProvider;

/**
 * The start.
 */
@RunWith(RobolectricTestRunner.class)
public class SplashTest {

    static final String[] STORAGE = {Manifest.permission.READ_EXTERNAL_STORAGE};

    /**
     * Runs the main looper until the answer is there, as work from a Timer arrives on it.
     */
    static <T> T await(Supplier<T> answer) throws InterruptedException {
        // 500 rounds with a 10 ms sleep each allow about five seconds before the test fails.
        // Idling at the start of each round delivers whatever reached the looper in the meantime.
        for (int i = 0; i < 500; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            T value = answer.get();
            if (value != null) {
                return value;
            }
            Thread.sleep(10);
        }
        throw new AssertionError("timed out");
    }

    @Test
    public void opensWithToolbarStartsTheAdsAndAsksForStorage() {
        GDG_Splash splash = Robolectric.buildActivity(GDG_Splash.class).setup().get();
        assertEquals(splash.getString(R.string.app_name), splash.getSupportActionBar().getTitle().toString());
        // The ad must exist, but not be loaded any more; since InterstitialAd.show clears the
        // loaded flag, false here means it has been shown.
        assertNotNull(AdManager.onLoadAd);
        assertFalse("the on-load ad was shown", AdManager.onLoadAd.isAdLoaded());
        ShadowActivity.PermissionsRequest request = shadowOf(splash).getLastRequestedPermission();
        assertEquals(12, request.requestCode);
        assertArrayEquals(STORAGE, request.requestedPermissions);
    }

    @Test
    public void grantedOpensThePlayerOnTheMediaStoreVideosForResult44() throws Exception {
        // Robolectric registers the provider under MediaStore.AUTHORITY, so the splash's video
        // queries reach it.
        Robolectric.setupContentProvider(VideoFolderProvider.class, MediaStore.AUTHORITY);
        File folder = VideoFolderProvider.folder();
        folder.mkdirs();
        // Only the names matter, so the files are left empty.
        assertTrue(new File(folder, "a.mp4").createNewFile()
                && new File(folder, "b.mp4").createNewFile());
        GDG_Splash splash = Robolectric.buildActivity(GDG_Splash.class).setup().get();
        // The prompt appears as an activity started for result with code 12. Reading it here takes
        // it off the queue, so the later await sees only the player's start.
        assertEquals(12, shadowOf(splash).getNextStartedActivityForResult().requestCode); // the prompt
        // The grant is recorded on the shadow application before the callback, so a permission
        // check made inside the callback sees it as granted.
        shadowOf(splash.getApplication()).grantPermissions(STORAGE);
        splash.onRequestPermissionsResult(12, STORAGE, new int[]{PackageManager.PERMISSION_GRANTED});

        ShadowActivity.IntentForResult started = await(() -> shadowOf(splash).getNextStartedActivityForResult());
        assertEquals(44, started.requestCode);
        assertEquals(GDG_VideoPlayerActivity.class.getName(), started.intent.getComponent().getClassName());
        // The list arrives in the bundle extra video_info, holding the start index and the
        // serialized VideoFile list.
        Bundle info = started.intent.getBundleExtra("video_info");
        assertEquals(0, info.getInt("video_index"));
        List<VideoFile> list = (List<VideoFile>) info.getSerializable("video_list");
        assertEquals(2, list.size());
        // a.mp4 sorts first, so the provider gives it id 1 and title a.
        assertEquals(new File(folder, "a.mp4").getPath(), list.get(0).getPath());
        assertEquals("a", list.get(0).getTitle());
        assertEquals(1, list.get(0).getId());
    }

    @Test
    public void deniedOrCancelledShowsTheToastAndCloses() {
        // A denial, and an empty answer as when the prompt is cancelled, must both show the toast
        // and finish.
        for (int[] answer : new int[][]{{PackageManager.PERMISSION_DENIED}, {}}) {
            GDG_Splash splash = Robolectric.buildActivity(GDG_Splash.class).setup().get();
            splash.onRequestPermissionsResult(12, STORAGE, answer);
            assertEquals(splash.getString(R.string.storage_permission_denied), ShadowToast.getTextOfLatestToast());
            assertTrue(splash.isFinishing());
        }
    }

    @Test
    public void okFromThePlayerIsHandedOnAndClosesOtherResultsKeepItOpen() {
        GDG_Splash splash = Robolectric.buildActivity(GDG_Splash.class).setup().get();
        // A cancelled player result and an OK carrying the prompt's code 12 must both leave the
        // splash open.
        splash.onActivityResult(44, Activity.RESULT_CANCELED, null);
        splash.onActivityResult(12, Activity.RESULT_OK, null);
        assertFalse(splash.isFinishing());
        Intent data = new Intent();
        // Only code 44 with RESULT_OK closes it, passing on the same Intent as its own result.
        splash.onActivityResult(44, Activity.RESULT_OK, data);
        assertTrue(splash.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(splash).getResultCode());
        assertSame(data, shadowOf(splash).getResultIntent());
    }
}
