/*
 * Drives a full launch end to end. It fills a media store folder, lets the launcher activity ask
 * for and receive the storage permission, catches the intent that activity starts for the player,
 * and opens the player on that intent by hand. Robolectric never starts activities on its own, so
 * each next screen comes from the shadow's record of started intents.
 */
package com.welvirio.videoplayers;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

import mediastore.VideoFolderProvider;

/**
 * The README's start command: the app in Robolectric, its host here, from the launcher activity
 * that the manifest names. The host's part only: a media store with two videos it makes, their
 * lengths told to the MediaPlayer, and the storage prompt granted. Prints what each screen shows
 * and writes a screenshot of each to target/screens/. Not part of the plain test run.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

    @Test
    public void start() throws Exception {
        // Registers VideoFolderProvider under the media store's authority, so the splash's query
        // on the video content Uri is answered by it.
        Robolectric.setupContentProvider(VideoFolderProvider.class, MediaStore.AUTHORITY);
        File folder = VideoFolderProvider.folder();
        folder.mkdirs();
        int[] lengths = {95000, 2400000};
        String[] names = {"Beach walk.mp4", "Concert.mp4"};
        for (int i = 0; i < names.length; i++) {
            File video = new File(folder, names[i]);
            // The files stay empty. Their lengths come from the MediaPlayer shadow: 95000 ms shows
            // as 01:35 and 2400000 ms as 40:00.
            new FileOutputStream(video).close();
            Device.addVideo(Uri.fromFile(video), lengths[i]);
        }

        Intent launcher = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        // The launcher class is looked up by name from the manifest's launch intent, so the run
        // follows whichever activity the manifest names.
        Activity splash = Robolectric.buildActivity(
                Class.forName(launcher.getComponent().getClassName()).asSubclass(Activity.class), launcher).setup().get();
        show("1-splash", splash);
        // Robolectric records the permission request as an activity started for result. Its
        // request code is reused when reporting the grant.
        ShadowActivity.IntentForResult prompt = shadowOf(splash).getNextStartedActivityForResult();
        System.out.println("asks for the storage permission, request " + prompt.requestCode + "; granted");
        // Granting through the shadow first makes later permission checks pass; the result
        // callback alone would not change them.
        shadowOf(splash.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        splash.onRequestPermissionsResult(prompt.requestCode, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE},
                new int[]{PackageManager.PERMISSION_GRANTED});

        // The list is read on a Timer thread, so the player intent appears later and is fetched
        // through SplashTest.await rather than read at once.
        ShadowActivity.IntentForResult opened = SplashTest.await(() -> shadowOf(splash).getNextStartedActivityForResult());
        // Unchecked cast: the bundle holds the ArrayList of VideoFile that LaunchTask stored.
        List<VideoFile> list = (List<VideoFile>) opened.intent.getBundleExtra("video_info").getSerializable("video_list");
        System.out.println("opens " + opened.intent.getComponent().getShortClassName() + " for result "
                + opened.requestCode + " on " + list.size() + " videos from the media store");
        GDG_VideoPlayerActivity player = Device.startPlayer(opened.intent);
        // Waits 1.5 s through PlayerTest.idleFor before the playing state is printed.
        PlayerTest.idleFor(1500);
        System.out.println("playing: " + player.mediaPlayer.isPlaying());
        show("2-player", player);
    }

    static void show(String name, Activity activity) throws Exception {
        View root = activity.getWindow().getDecorView();
        System.out.println("== " + name + " (" + activity.getClass().getSimpleName() + ")");
        print(root);
        // Drawing the decor view into an ARGB bitmap yields real pixels because native graphics
        // mode is on.
        Bitmap shot = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new android.graphics.Canvas(shot));
        File file = new File("target/screens/" + name + ".png");
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            shot.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screenshot: " + file);
    }

    static void print(View view) {
        // A hidden view hides its whole subtree, so nothing under it is printed.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // Buttons are TextViews too, so their labels print as well; empty texts are skipped.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
