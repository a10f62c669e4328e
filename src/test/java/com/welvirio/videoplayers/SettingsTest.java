/*
 * Tests GDG_SettingsActivity after a full Robolectric setup. It covers the toolbar title, the
 * version text and the banner ad, and closing through the toolbar's up button. It also covers the
 * reset entry's yes/no dialog. askReset first stores a brightness of 0.4, resume-by-default on and
 * a saved position, so each reset test can see which values the answer clears and which it keeps.
 */
package com.welvirio.videoplayers;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import com.facebook.ads.AdView;

/**
 * The settings screen.
 */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    static GDG_SettingsActivity settings() {
        return Robolectric.buildActivity(GDG_SettingsActivity.class).setup().get();
    }

    static AlertDialog askReset(GDG_SettingsActivity activity) {
        BrightnessPrefs.setBrightness(activity, 0.4f);
        PlaybackPrefs.setResumeByDefault(activity, true);
        PlaybackPrefs.savePosition(activity, 5000, "7");
        activity.findViewById(R.id.LLreset).performClick();
        AlertDialog question = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Restart app to apply changes ?",
                ((TextView) question.findViewById(android.R.id.message)).getText().toString());
        return question;
    }

    @Test
    public void showsTitleVersionAndBannerAndUpCloses() {
        GDG_SettingsActivity activity = settings();
        assertEquals("Settings", activity.getSupportActionBar().getTitle().toString());
        assertEquals("V 1.0", ((TextView) activity.findViewById(R.id.tvversiondescription)).getText().toString());
        // The banner container's first child must be an AdView.
        assertTrue(((ViewGroup) activity.findViewById(R.id.banner_id)).getChildAt(0) instanceof AdView);

        Toolbar toolbar = activity.findViewById(R.id.toolbar);
        // The up button has no id of its own, so every ImageButton in the toolbar is clicked; the
        // toolbar's navigation button is an ImageButton.
        for (int i = 0; i < toolbar.getChildCount(); i++) {
            View child = toolbar.getChildAt(i);
            if (child instanceof ImageButton) {
                child.performClick();
            }
        }
        assertTrue(activity.isFinishing());
    }

    @Test
    public void resetYesClearsTheSettingsAndRestartsAtTheSplash() throws Exception {
        GDG_SettingsActivity activity = settings();
        askReset(activity).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The restart comes later than the click, so the test polls for it with SplashTest.await
        // rather than relying on one idle.
        Intent restart = SplashTest.await(() -> shadowOf(activity).getNextStartedActivity());
        assertEquals(GDG_Splash.class.getName(), restart.getComponent().getClassName());
        // Together the two flags clear the old task, so the splash starts at the root of a fresh
        // one.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK, restart.getFlags());
        assertTrue(activity.isFinishing());
        // Reset must bring brightness back to 101.0 and resume-by-default back to off, yet keep
        // the 5000 ms saved for id 7.
        assertEquals(101.0f, BrightnessPrefs.getBrightness(activity), 0f);
        assertFalse(PlaybackPrefs.isResumeByDefault(activity));
        assertEquals(5000, PlaybackPrefs.getSavedPosition(activity, "7"));
    }

    @Test
    public void resetNoLeavesTheSettings() {
        GDG_SettingsActivity activity = settings();
        AlertDialog question = askReset(activity);
        // No must only dismiss the dialog and leave brightness and resume-by-default as askReset
        // set them.
        question.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(question.isShowing());
        assertEquals(0.4f, BrightnessPrefs.getBrightness(activity), 0f);
        assertTrue(PlaybackPrefs.isResumeByDefault(activity));
    }
}
