/*
 * Checks three app classes by building each directly under Robolectric, so Bitmap, Uri and
 * MediaMetadataRetriever work on the JVM. VideoSchemeMatcher is tested as a Picasso
 * RequestHandler: the test registers metadata and one frame for a path with
 * ShadowMediaMetadataRetriever, then loads a video: request for that path. VideoInfo is tested for
 * equality by key and for its counters. GDG_VerticalProgressBar is laid out at a fixed size and
 * then fed touch moves.
 */
package com.welvirio.videoplayers;

import static org.junit.Assert.*;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.Request;
import com.squareup.picasso.RequestHandler;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;

/**
 * The parts no screen of the app calls.
 */
@RunWith(RobolectricTestRunner.class)
public class LibraryPartsTest {

    @Test
    public void videoSchemeMatcherTakesVideoUrisAndLoadsTheirThumbnail() throws Exception {
        VideoSchemeMatcher handler = new VideoSchemeMatcher();
        Request video = new Request.Builder(Uri.parse("video:/sdcard/Movies/a.mp4")).build();
        assertTrue(handler.canHandleRequest(video));
        // A file: URI with the same path must be refused, so the scheme decides, not the path.
        assertFalse(handler.canHandleRequest(new Request.Builder(Uri.parse("file:///sdcard/Movies/a.mp4")).build()));

        Bitmap frame = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
        frame.eraseColor(Color.RED);
        // Metadata and frame are keyed by the bare path, which is what Uri.getPath gives for
        // video:/sdcard/Movies/a.mp4, without the scheme.
        ShadowMediaMetadataRetriever.addMetadata("/sdcard/Movies/a.mp4", MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH, "64");
        ShadowMediaMetadataRetriever.addMetadata("/sdcard/Movies/a.mp4", MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT, "48");
        ShadowMediaMetadataRetriever.addMetadata("/sdcard/Movies/a.mp4", MediaMetadataRetriever.METADATA_KEY_DURATION, "2000");
        // The frame is registered at 1000000 µs, 1 s into the 2000 ms video, and the red pixel
        // expected back ties the result to this frame.
        ShadowMediaMetadataRetriever.addFrame("/sdcard/Movies/a.mp4", 1000000, frame);
        RequestHandler.Result result = handler.load(video, 0);
        assertEquals(64, result.getBitmap().getWidth());
        assertEquals(Color.RED, result.getBitmap().getPixel(10, 10));
        assertEquals(Picasso.LoadedFrom.DISK, result.getLoadedFrom());
    }

    @Test
    public void videoInfoIsEqualByKeyAndAddsUpWatchedTimeAndPlays() {
        VideoInfo a = new VideoInfo();
        VideoInfo b = new VideoInfo();
        // Two fresh objects compare equal, so equality must also hold while both keys are unset.
        assertEquals(a, b);
        a.setKey("1");
        assertNotEquals(a, b);
        b.setKey("1");
        // A different title must not break equality once keys match, and hashCode has to agree
        // with equals.
        b.setTitle("other");
        assertEquals(a, b);
        assertEquals(a.hashCode(), b.hashCode());
        // Watched time accumulates across calls: 1500 + 500 gives 2000.
        a.addWatchedTime(1500);
        a.addWatchedTime(500);
        a.incrementPlayCount();
        a.incrementPlayCount();
        assertEquals(2000, a.getWatchedTime());
        assertEquals(2, a.getPlayCount());
    }

    @Test
    public void verticalProgressBarDragSetsProgressTopIsMax() {
        // The horizontal style makes the bar determinate; an indeterminate ProgressBar ignores
        // setProgress and would stay at 0.
        GDG_VerticalProgressBar bar = new GDG_VerticalProgressBar(RuntimeEnvironment.getApplication(), null,
                android.R.attr.progressBarStyleHorizontal);
        bar.setMax(100);
        // Measuring and laying out at 20 by 400 gives the bar its height, which the touch mapping
        // divides by.
        bar.measure(View.MeasureSpec.makeMeasureSpec(20, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY));
        bar.layout(0, 0, 20, 400);
        long time = SystemClock.uptimeMillis();
        // Each pair is a touch y and the expected progress: y 100 of 400 is a quarter down, so 75;
        // y 0 is the top, so the max 100; y 500 lies below the bar and must clamp to 0.
        for (float[] drag : new float[][]{{100, 75}, {0, 100}, {500, 0}}) {
            // Only ACTION_MOVE is sent, with no ACTION_DOWN first, and it must still set progress.
            bar.onTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_MOVE, 10, drag[0], 0));
            assertEquals((int) drag[1], bar.getProgress());
        }
    }
}
