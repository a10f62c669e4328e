/*
 * Full-screen video player for a list of videos passed in a "video_info" bundle, or a single URI
 * from the launching intent, drawn on a resizable surface with a VideoControllerView for controls.
 * Playback begins when the surface is created. startPlayback builds a fresh MediaPlayer and
 * prepares it synchronously. onPrepared starts it, sets the orientation from the video's shape and
 * may offer to resume from a saved position. Completion moves to the next video, wrapping to the
 * first. Positions and watched flags are stored through PlaybackPrefs, keyed by video id. Back
 * saves the position, releases the player and shows an interstitial if one has loaded.
 */
package com.welvirio.videoplayers;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.res.ColorStateList;
import android.content.res.Configuration;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.PowerManager;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.widget.CompoundButtonCompat;

import com.facebook.ads.InterstitialAd;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class GDG_VideoPlayerActivity extends Activity implements SurfaceHolder.Callback,
        MediaPlayer.OnPreparedListener, VideoControllerView.MediaPlayerControl,
        MediaPlayer.OnVideoSizeChangedListener, MediaPlayer.OnCompletionListener {

    /**
     * Static, so the ad built in onCreate outlives this instance and is replaced each time the
     * activity is created.
     */
    private static InterstitialAd interstitialAd;
    GDG_ResizeSurfaceView surfaceView;
    VideoControllerView controls;
    MediaPlayer mediaPlayer;
    private int videoHeight, videoWidth;
    private View loadingView;
    private View videoContainer;
    private Uri videoUri;
    private boolean completed;
    private String videoPath;
    private String videoTitle;
    AlertDialog dialog;
    /**
     * Filled by showAudioTrackPicker; each entry maps a dialog row to its index in the player's
     * full track list.
     */
    ArrayList<TrackOption> audioTracks = new ArrayList<>();
    /**
     * Position in videoList of the video now playing; it is -1 only for a moment while playNext
     * wraps around.
     */
    private int currentIndex;
    /**
     * Last scaling mode passed to adjustSize; onConfigurationChanged reuses it after rotation.
     */
    private String scaleMode = "Fit Screen";
    private List<VideoFile> videoList = new ArrayList<>();

    @Override
    public void closePlayer() {
        releasePlayer();
        finish();
    }

    /**
     * Loads the video at the current index and starts playing it
     */
    private void loadCurrentVideo() {
        // The video is marked watched before playback begins, so a video that then fails to load
        // still counts as watched.
        PlaybackPrefs.setWatched(this, true, "" + videoList.get(currentIndex).getId());
        videoPath = videoList.get(currentIndex).getPath();
        videoTitle = videoList.get(currentIndex).getTitle();
        videoUri = UriHelper.fromFile(this, new File(videoPath));
        controls.setVideoTitle(videoTitle);
        startPlayback();
    }

    private void releasePlayer() {
        if (mediaPlayer != null) {
            mediaPlayer.reset();
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }

    private void startPlayback() {
        // The previous player is reset and released first, so switching videos never leaves an old
        // player open.
        releasePlayer();

        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        mediaPlayer = new MediaPlayer();
        mediaPlayer.setOnVideoSizeChangedListener(this);

        // The controller is built once and attached to the surface container; for later videos it
        // is only reset to the start.
        if (controls == null) {
            VideoControllerView.Builder b = new VideoControllerView.Builder(this, this);
            b.setTitle(videoTitle);
            b.setSurfaceView(surfaceView);
            b.setVolumeControlEnabled(true);
            b.setBrightnessControlEnabled(true);
            controls = b.build(findViewById(R.id.videoSurfaceContainer));
        } else {
            controls.resetToStart();
        }

        loadingView.setVisibility(View.VISIBLE);
        try {
            mediaPlayer.setDataSource(this, videoUri);
            // prepare() blocks the calling thread until the player is ready, or throws.
            mediaPlayer.prepare();
            mediaPlayer.setOnPreparedListener(this);
        } catch (Exception e) {
            e.printStackTrace();
            mediaPlayer.setDisplay(surfaceView.getHolder());
            Toast.makeText(this, "Can't play this video", Toast.LENGTH_SHORT).show();
            finish();
        }

        // The display is attached after preparation, on success and on failure alike.
        mediaPlayer.setDisplay(surfaceView.getHolder());
    }

    /**
     * Called when media is ready for playback
     */
    @Override
    public void onPrepared(MediaPlayer mp) {

        loadingView.setVisibility(View.GONE);
        surfaceView.setVisibility(View.VISIBLE);
        completed = false;
        videoHeight = mp.getVideoHeight();
        videoWidth = mp.getVideoWidth();
        // Example: a 1920x1080 video is wider than tall, so sensor landscape is requested; a
        // square or upright video is locked to portrait.
        if (videoWidth > videoHeight) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }

        mediaPlayer.start();
        controls.showControls();
        mediaPlayer.setOnCompletionListener(this);
        if (videoList != null && videoList.size() > 0) {
            long watchedTime = PlaybackPrefs.getSavedPosition(this, "" + videoList.get(currentIndex).getId());
            // The resume prompt appears only when all of these hold: the video lasts at least
            // 1,800,000 ms (30 minutes), the saved position is neither -1 nor 0, and
            // resume-by-default is off. Playback is paused first so the dialog decides where it
            // continues. With resume-by-default on, it seeks to the saved position at once.
            if (watchedTime != -1 && watchedTime != 0 && mediaPlayer.getDuration() >= 1800000) {
                if (!PlaybackPrefs.isResumeByDefault(this)) {
                    controls.togglePlayPause();
                    showResumeDialog(watchedTime);
                } else {
                    mediaPlayer.seekTo((int) watchedTime);
                }
            }
        }

        // Audio tracks are counted among all track types, and the count is handed to the
        // controller's language track control.
        MediaPlayer.TrackInfo[] trackInfos = mediaPlayer.getTrackInfo();
        int audioTracks = 0;
        for (MediaPlayer.TrackInfo trackInfo : trackInfos) {
            if (trackInfo.getTrackType() == MediaPlayer.TrackInfo.MEDIA_TRACK_TYPE_AUDIO) {
                audioTracks++;
            }
        }
        controls.setLanguageTrackVisible(audioTracks);
    }

    @Override
    public void start() {
        if (mediaPlayer != null) {
            mediaPlayer.start();
            completed = false;
        }
    }

    @Override
    public void pause() {
        if (mediaPlayer != null && mediaPlayer.isPlaying()) {
            mediaPlayer.pause();
        }
    }

    @Override
    public int getDuration() {
        if (mediaPlayer != null) {
            return mediaPlayer.getDuration();
        }
        return 0;
    }

    @Override
    public int getCurrentPosition() {
        if (mediaPlayer != null) {
            return mediaPlayer.getCurrentPosition();
        }
        return 0;
    }

    @Override
    public void seekTo(int i) {
        if (mediaPlayer != null) {
            mediaPlayer.seekTo(i);
        }
    }

    @Override
    public boolean isPlaying() {
        if (mediaPlayer != null) {
            return mediaPlayer.isPlaying();
        }
        return false;
    }

    /**
     * @return always 0
     */
    @Override
    public int getBufferPercentage() {
        return 0;
    }

    /**
     * @return true if video is completed. False otherwise
     */
    @Override
    public boolean isComplete() {
        return completed;
    }

    /**
     * SCREEN_ORIENTATION_LANDSCAPE and the SENSOR_LANDSCAPE set in onPrepared both count, so the
     * first toggle after a landscape video requests portrait.
     */
    public boolean isLandscape() {
        return getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
                || getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE;
    }

    @Override
    public void toggleOrientation() {
        // Toggling alternates between fixed portrait and fixed landscape; sensor landscape is
        // never requested here.
        setRequestedOrientation(isLandscape() ? ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
                : ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
    }

    @Override
    public void setScaleMode(String mode) {
        scaleMode = mode;
        // Scales the surface for the screen size and for the video dimensions recorded in
        // onPrepared.
        surfaceView.adjustSize(VideoGestureListener.getScreenWidth(this),
                VideoGestureListener.getScreenHeight(this), videoWidth, videoHeight, scaleMode);
    }

    void continuePlayback() {
        // Resumes only when a controller exists and nothing is playing; it runs after the phone
        // permission is granted.
        if (controls != null && !isPlaying()) {
            controls.resumePlayback();
        }
    }

    private void askPhonePermission() {
        // Asks only when the permission is not yet granted; the answer arrives in
        // onRequestPermissionsResult with code 101.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_PHONE_STATE}, 101);
        }
    }

    public void playNext() {
        // The position of the video being left is saved under its id first, whenever the index is
        // valid.
        if (videoList != null && currentIndex >= 0 && currentIndex < videoList.size()) {
            PlaybackPrefs.savePosition(this, mediaPlayer.getCurrentPosition(),
                    videoList.get(currentIndex).getId() + "");
        }

        // Example: with three videos at index 2, the else branch sets -1 and recurses once; the
        // save is skipped for -1, then index 0 loads.
        if (currentIndex + 1 < videoList.size()) {
            currentIndex += 1;
            loadCurrentVideo();
        } else if (!videoList.isEmpty()) {
            // wrap around to the first video
            currentIndex = -1;
            playNext();
        }
    }

    public void playPrevious() {
        if (videoList.isEmpty()) return;

        if (videoList != null && currentIndex >= 0 && currentIndex < videoList.size()) {
            PlaybackPrefs.savePosition(this, mediaPlayer.getCurrentPosition(),
                    videoList.get(currentIndex).getId() + "");
        }

        // Example: at index 0 of five videos, the previous one is index 4.
        currentIndex = (currentIndex - 1 < 0) ? videoList.size() - 1
                : currentIndex - 1;
        loadCurrentVideo();
    }

    /**
     * Shows a dialog for choosing among the audio tracks of the current video
     */
    public void showAudioTrackPicker() {

        int selectedIndex;
        // getSelectedTrack exists only from Lollipop, so 1 is assumed on older releases.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            selectedIndex = mediaPlayer.getSelectedTrack(MediaPlayer.TrackInfo.MEDIA_TRACK_TYPE_AUDIO);
        } else {
            selectedIndex = 1;
        }
        audioTracks.clear();

        // Playback is paused while the dialog is open; choosing a track or cancelling resumes it.
        if (mediaPlayer != null && mediaPlayer.isPlaying()) {
            controls.togglePlayPause();
        }

        MediaPlayer.TrackInfo[] trackInfos = mediaPlayer.getTrackInfo();
        int selectedTrack = -1;
        int counter = 0;
        // Example: with tracks video, audio, audio, indexes 1 and 2 become "Track 1" and "Track
        // 2", and if index 2 is selected, row 1 is pre-checked.
        for (int i = 0; i < trackInfos.length; i++) {
            if (trackInfos[i].getTrackType() == MediaPlayer.TrackInfo.MEDIA_TRACK_TYPE_AUDIO) {

                if (selectedIndex == i) {
                    selectedTrack = counter;
                }

                TrackOption trackOption = new TrackOption();
                trackOption.setIndex(i);
                counter++;
                trackOption.setLabel("Track " + counter);
                audioTracks.add(trackOption);
            }
        }

        CharSequence[] trackLabels = new CharSequence[audioTracks.size()];
        for (int j = 0; j < audioTracks.size(); j++) {
            trackLabels[j] = audioTracks.get(j).getLabel();
        }

        AlertDialog.Builder audioTrackChooser = new AlertDialog.Builder(this, AlertDialog.THEME_DEVICE_DEFAULT_DARK);
        audioTrackChooser.setTitle("Select audio track");
        audioTrackChooser.setSingleChoiceItems(trackLabels, selectedTrack,
                (dialog, which) -> {
                    // The row's saved player index is selected, then playback resumes and the
                    // dialog held in the field is dismissed.
                    mediaPlayer.selectTrack(audioTracks.get(which).getIndex());
                    controls.resumePlayback();
                    this.dialog.dismiss();
                });

        // Cancelling starts playback again if it is stopped.
        audioTrackChooser.setOnCancelListener(dialog -> {
            if (mediaPlayer != null && !mediaPlayer.isPlaying()) {
                controls.togglePlayPause();
            }
        });
        this.dialog = audioTrackChooser.create();
        this.dialog.show();
    }

    public void showResumeDialog(long timestamp) {
        CheckBox cb = new CheckBox(this);
        cb.setText("Use by default");
        cb.setTextColor(Color.WHITE);

        // The same grey tint is used for the checked and unchecked states.
        int[][] states = {
                new int[]{-android.R.attr.state_checked},
                new int[]{android.R.attr.state_checked},
        };

        int[] colors = {
                Color.parseColor("#cccccc"),
                Color.parseColor("#cccccc"),
        };

        CompoundButtonCompat.setButtonTintList(cb, new ColorStateList(states, colors));
        // Each change is stored at once, so ticking the box and then pressing either button, or
        // cancelling, still sets resume-by-default.
        cb.setOnCheckedChangeListener((buttonView, isChecked) ->
                PlaybackPrefs.setResumeByDefault(this, isChecked));

        LinearLayout layout = new LinearLayout(this);
        layout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
        layout.setOrientation(LinearLayout.VERTICAL);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT);
        params.weight = 1;
        params.gravity = Gravity.START;
        cb.setLayoutParams(params);
        layout.setPadding(55, 10, 10, 10);
        layout.addView(cb);

        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this, AlertDialog.THEME_DEVICE_DEFAULT_DARK);
        alertDialogBuilder.setView(layout);
        // Each choice restarts the playback that onPrepared paused: RESUME seeks to the saved
        // timestamp, while START OVER and cancel toggle play from where it was paused near the
        // start.
        alertDialogBuilder
                .setTitle(videoList.get(currentIndex).getTitle())
                .setMessage(
                        "Do you wish to resume from where you stopped?")
                .setPositiveButton("RESUME",
                        (dialog, which) ->
                                controls.resumeFrom(timestamp))
                .setNegativeButton("START OVER",
                        (dialog, which) ->
                                controls.togglePlayPause())
                .setOnCancelListener(dialog -> controls.togglePlayPause())
                .show();
    }

    // Surface EventListener methods

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // A first surface starts playback; a returning surface reattaches the existing player and
        // starts it again.
        if (mediaPlayer == null) {
            startPlayback();
        } else {
            mediaPlayer.setDisplay(surfaceView.getHolder());
            mediaPlayer.start();
        }
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // With no controller, which onBackPressed clears, the player is released. Otherwise it is
        // only paused, so it can continue when the surface returns; onDestroy releases it.
        if (controls == null) {
            releasePlayer();
        } else {
            if (mediaPlayer != null) {
                mediaPlayer.pause();
            }
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {

        return false;
    }

    /**
     * Called when media playback completes
     */
    @Override
    public void onCompletion(MediaPlayer mediaPlayer) {
        completed = true;
        // The controller is reset before playNext loads the next video.
        controls.resetToStart();
        playNext();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Skipped until onPrepared has recorded a nonzero size; after rotation the surface's
        // current width and height are passed in place of the video size.
        if (videoWidth > 0 && videoHeight > 0) {
            surfaceView.adjustSize(VideoGestureListener.getScreenWidth(this),
                    VideoGestureListener.getScreenHeight(this), surfaceView.getWidth(),
                    surfaceView.getHeight(), scaleMode);
        }
    }

    /**
     * Called when video size is changed
     */
    @Override
    public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {
        // Guarded by the size recorded in onPrepared, so size changes that arrive before
        // preparation finishes are ignored; this path always uses "Fit Screen" and the container's
        // size.
        if (videoHeight > 0 && videoWidth > 0) {
            surfaceView.adjustSize(videoContainer.getWidth(),
                    videoContainer.getHeight(),
                    mediaPlayer.getVideoWidth(), mediaPlayer.getVideoHeight(), "Fit Screen");
            surfaceView.setVideoSize(mediaPlayer.getVideoWidth(),
                    mediaPlayer.getVideoHeight());
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only a successful result with request code 101 resumes playback.
        if (resultCode == RESULT_OK) {
            if (requestCode == 101) {
                continuePlayback();
            }
        }
    }

    @Override
    public void onBackPressed() {
        if (controls != null) {
            // When the controller is locked, the player keeps running and back still goes on to
            // the ad or the default handling.
            if (!controls.isLocked()) {
                if (videoList != null && currentIndex >= 0 && currentIndex < videoList.size()) {
                    PlaybackPrefs.savePosition(this, mediaPlayer.getCurrentPosition(),
                            videoList.get(currentIndex).getId() + "");
                }

                mediaPlayer.stop();
                mediaPlayer.release();
                mediaPlayer = null;
                // Clearing controls makes surfaceDestroyed release the player instead of pausing
                // it.
                controls = null;
            }
        }
        // With a loaded ad, the ad is shown and AdDismissListener takes over; otherwise the
        // default back handling finishes the activity.
        if (interstitialAd != null && interstitialAd.isAdLoaded()) {
            interstitialAd.show();
            interstitialAd.setAdListener(new AdDismissListener(this));
        } else super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_video_player);

        interstitialAd = new InterstitialAd(this, getString(R.string.interstitial_id));
        interstitialAd.loadAd();
        Bundle videoInfo = getIntent().getBundleExtra("video_info");
        if (videoInfo != null) {
            // Expects the list serialized under "video_list" and the starting position under
            // "video_index"; an empty path finishes the activity.
            videoList = (List<VideoFile>) videoInfo.getSerializable("video_list");
            currentIndex = videoInfo.getInt("video_index");
            videoPath = videoList.get(currentIndex).getPath();
            videoTitle = videoList.get(currentIndex).getTitle();
            PlaybackPrefs.setWatched(this, true, "" + videoList.get(currentIndex).getId());
            if (videoPath != null && !videoPath.equals("")) {
                videoUri = UriHelper.fromFile(this, new File(videoPath));
            } else {
                finish();
            }
        } else {
            // Without the bundle the intent's data URI is played and videoList stays empty, so
            // next, previous and the resume prompt do nothing.
            videoUri = getIntent().getData();
        }
        surfaceView = findViewById(R.id.videoSurface);
        videoContainer = findViewById(R.id.video_container);
        loadingView = findViewById(R.id.loading);
        // Configure the view that renders video, and start playing
        // the video when it is ready
        surfaceView.getHolder().addCallback(this);
        // Taps toggle the controller, which exists only once startPlayback has run.
        videoContainer.setOnClickListener(v -> controls.toggleControls());
        askPhonePermission();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        releasePlayer();
    }

    @Override
    protected void onPause() {
        super.onPause();
        //If screen is turned off while activity available, pause playback
        PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
        boolean isScreenOn;
        // isInteractive exists from KITKAT_WATCH; older releases use isScreenOn.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT_WATCH) {
            isScreenOn = pm.isInteractive();
        } else
            //noinspection deprecation
            isScreenOn = pm.isScreenOn();
        if (!isScreenOn) {
            mediaPlayer.pause();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // A player still playing when the activity resumes is paused, so playback continues only
        // through the controls.
        if (mediaPlayer != null && mediaPlayer.isPlaying())
            mediaPlayer.pause();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String permissions[],
                                           int[] grantResults) {
        switch (requestCode) {
            case 101: {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                    continuePlayback();

                } else {

                    // A refusal explains why the permission is wanted, and "Allow" repeats the
                    // request.
                    AlertDialog.Builder builder = new AlertDialog.Builder(this);
                    builder.setTitle("Permisssion Denied");
                    builder.setMessage("We need 'Phone' permission for automatically video play and pause when you make phone calls. If you deny this then the video is never paused during calls.")
                            .setCancelable(false)
                            .setPositiveButton("Allow", (dialog, id) -> askPhonePermission())
                            .setNegativeButton("Cancel", (dialog, id) -> dialog.dismiss());
                    builder.create().show();

                }
                return;
            }
            default: {
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
            }
        }
    }

    /**
     * Pairs a dialog label with the matching index in the player's track list; an index of -1
     * means unset.
     */
    class TrackOption {
        int index = -1;
        String label = "";

        int getIndex() {
            return this.index;
        }

        void setIndex(int index) {
            this.index = index;
        }

        void setLabel(String label) {
            this.label = label;
        }

        String getLabel() {
            return this.label;
        }
    }
}
