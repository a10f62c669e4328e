/*
 * Overlay of playback controls for the player activity: top and bottom bars that slide in and out,
 * a seek bar, lock, next, previous, rotation and language buttons, and touch gestures that change
 * volume, brightness or position. The Builder gathers the settings; the constructor applies a
 * window brightness, inflates the layout into the anchor and shows the controls. A Handler holding
 * the view by a weak reference runs two messages: one hides the bars after a timeout, the other
 * refreshes the time and seek bar about once a second while playing. Player calls go through the
 * nested MediaPlayerControl interface, and the separate click and seek listeners call back into
 * this class's package-private members.
 */
package com.welvirio.videoplayers;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.KeyguardManager;
import android.content.Context;
import android.media.AudioManager;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.util.Log;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import java.lang.ref.WeakReference;
import java.text.MessageFormat;
import java.util.Formatter;
import java.util.Locale;

@SuppressLint("ViewConstructor")
public class VideoControllerView extends FrameLayout implements ControllerCallback {

    /**
     * Message codes for ControllerHandler: showControls schedules a hide and starts the progress
     * loop, which then reschedules itself.
     */
    static final int MSG_HIDE_CONTROLS = 1;
    static final int MSG_UPDATE_PROGRESS = 2;

    /**
     * Created in setupAudioAndGestures; onTouchEvent feeds it every touch this view receives.
     */
    public GestureDetector gestureDetector;

    /**
     * Cast from the Builder's activity, so the builder must be given a GDG_VideoPlayerActivity or
     * the constructor throws ClassCastException.
     */
    GDG_VideoPlayerActivity activity;
    /**
     * May be null; most methods check it and return early, but resumeFrom, resumePlayback,
     * resetToStart and the audio focus listener need it set.
     */
    MediaPlayerControl mediaPlayer;

    /**
     * ControllerHandler keeps only a weak reference to this view, so queued messages don't hold
     * the view in memory.
     */
    Handler handler = new ControllerHandler(this);
    /**
     * True while the user drags the seek bar; updateProgress then returns early and the progress
     * loop stops rescheduling, so the bar isn't moved under the finger.
     */
    boolean seeking;
    TextView currentTimeText;

    ImageButton fullscreenButton;



    /**
     * Feature switches copied from the Builder; each gates its gesture in onSlide or
     * onHorizontalSeek, and volumeEnabled also decides whether audio focus is requested.
     */
    private boolean volumeEnabled;
    private boolean seekEnabled;
    private boolean brightnessEnabled;

    /**
     * Set true only when the show animation ends and false when the hide animation stops, so it
     * differs from what is on screen during the 300 ms slides.
     */
    private boolean controlsVisible;

    private View controllerView;
    private ViewGroup anchorView;
    private Formatter formatter;
    private StringBuilder formatBuilder;
    private AudioManager audioManager;
    private AudioManager.OnAudioFocusChangeListener focusListener;
    /**
     * Highest STREAM_MUSIC index, read only when volume control is enabled; adjustVolume scales by
     * and divides by it.
     */
    private int maxVolume;

    private ImageButton pauseButton;
    private ImageButton rotationButton;
    private TextView infoText;
    private SeekBar seekBar;
    private TextView totalTimeText;
    private View topLayout;
    private View bottomLayout;
    private RelativeLayout centerLayout;
    private TextView volumeBrightnessText;
    private ProgressBar volumeBrightnessProgress;
    private ImageView volumeBrightnessIcon;
    /**
     * Drawable ids taken from the Builder; backIconRes is applied in findViews, the lock and
     * unlock ones by setControlsLocked, and play and pause by updatePlayPauseIcon and
     * resetToStart.
     */
    private int backIconRes;
    private int unlockIconRes;
    private int nextIconRes;
    private int pauseIconRes;
    private int playIconRes;
    private int previousIconRes;
    private int hundredPercentIconRes;
    private int fitScreenIconRes;
    private int lockIconRes;
    private String videoTitle;
    private TextView titleText;


    /**
     * Builds the "position / duration" text for the info label; DurationFormatter receives each
     * value as a decimal string.
     */
    private String formatProgressText(int position, int duration) {
        return DurationFormatter.format("" + position) + " / " + DurationFormatter.format("" + duration);
    }

    /**
     * The first call in a gesture reads the window's brightness as the base (brightnessLevel,
     * reset to -1 on finger up); each call applies base + delta, so the result depends only on the
     * latest delta, not on earlier calls. Example: base 0.4 and delta 0.3 give 0.7, delta 0.8
     * gives 1.0 after clamping. The result is shown as a percentage and saved through
     * BrightnessPrefs.
     */
    private void adjustBrightness(float delta) {

        if (brightnessLevel == -1.0f) {
            brightnessLevel = activity.getWindow().getAttributes().screenBrightness;
            // A window value of -1 (no override) or anything near zero is raised to 0.01, giving a
            // positive base to add the delta to.
            if (brightnessLevel <= 0.01f)
                brightnessLevel = 0.01f;
        }

        centerLayout.setVisibility(View.VISIBLE);
        WindowManager.LayoutParams params = activity.getWindow().getAttributes();

        params.screenBrightness = brightnessLevel + delta;
        float maxBrightness = params.screenBrightness;

        // Clamped to the range 0.01–1.0.
        if (maxBrightness >= 1.0f)
            params.screenBrightness = 1.0f;
        else if (maxBrightness <= 0.01f)
            params.screenBrightness = 0.01f;

        activity.getWindow().setAttributes(params);

        // The indicator uses a 0–100 scale: brightness 0.7 shows 70%.
        volumeBrightnessProgress.setProgress((int) (params.screenBrightness * 100));
        volumeBrightnessText.setText(MessageFormat.format("{0}%", volumeBrightnessProgress.getProgress()));

        Log.d("BRITENESSS", brightnessLevel + "");
        BrightnessPrefs.setBrightness(getContext(), params.screenBrightness);
    }

    /**
     * Same pattern as adjustBrightness: the stream volume read at the gesture's first call is the
     * base, and delta is a fraction of the full range. Example: maxVolume 15, base 5, delta 0.4
     * gives (int)(15 * 0.4) + 5 = 11, shown as 11 * 100 / 15 = 73%.
     */
    private void adjustVolume(float delta) {

        centerLayout.setVisibility(View.VISIBLE);

        if (volumeLevel == -1) {
            volumeLevel = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
            if (volumeLevel < 0)
                volumeLevel = 0;
        }

        int index = (int) (maxVolume * delta) + volumeLevel;

        if (index > maxVolume)
            index = maxVolume;
        if (index < 0)
            index = 0;

        // Flags 0 sets the volume without showing the system volume panel; this overlay's
        // indicator displays it instead.
        audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, index, 0);

        volumeBrightnessProgress.setProgress(index * 100 / maxVolume);
        volumeBrightnessText.setText(MessageFormat.format("{0}%", volumeBrightnessProgress.getProgress()));
    }

    /**
     * Locking hides the pause, fullscreen, next, previous and seek controls and both time labels,
     * takes the rotation button out of layout (GONE), shows the lock icon and makes the bottom bar
     * transparent; unlocking restores them, the bar colour and the unlock icon.
     */
    private void setControlsLocked(boolean locked) {

        if (locked) {
            bottomLayout.setBackgroundColor(getResources().getColor(R.color.colorTransparent));
            lockButton.setImageResource(lockIconRes);
            pauseButton.setVisibility(INVISIBLE);
            fullscreenButton.setVisibility(INVISIBLE);
            nextButton.setVisibility(INVISIBLE);
            previousButton.setVisibility(INVISIBLE);
            seekBar.setVisibility(INVISIBLE);
            currentTimeText.setVisibility(INVISIBLE);
            totalTimeText.setVisibility(INVISIBLE);
            rotationButton.setVisibility(View.GONE);

        } else {
            bottomLayout.setBackgroundColor(getResources().getColor(R.color.colorCyprus));
            lockButton.setImageResource(unlockIconRes);
            pauseButton.setVisibility(VISIBLE);
            fullscreenButton.setVisibility(VISIBLE);
            nextButton.setVisibility(VISIBLE);
            previousButton.setVisibility(VISIBLE);
            seekBar.setVisibility(VISIBLE);
            currentTimeText.setVisibility(VISIBLE);
            totalTimeText.setVisibility(VISIBLE);
            rotationButton.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Formats milliseconds as mm:ss, or h:mm:ss once an hour is reached: 65000 gives 01:05,
     * 3725000 gives 1:02:05. The shared builder is cleared first because the Formatter appends to
     * it; formatter and builder exist only after findViews.
     */
    final String formatTime(int timeMs) {

        int totalSeconds = timeMs / 1000;
        int seconds = totalSeconds % 60;
        int minutes = (totalSeconds / 60) % 60;
        int hours = totalSeconds / 3600;

        formatBuilder.setLength(0);
        return ((hours > 0)
                ? formatter.format("%d:%02d:%02d", hours, minutes, seconds)
                : formatter.format("%02d:%02d", minutes, seconds)).toString();
    }

    /**
     * Pauses if playing, otherwise starts, then sets the button icon to match; does nothing
     * without a player.
     */
    final void togglePlayPause() {

        if (mediaPlayer == null)
            return;

        if (mediaPlayer.isPlaying()) {
            mediaPlayer.pause();
        } else {
            mediaPlayer.start();
        }

        updatePlayPauseIcon();
    }

    /**
     * Nothing happens while no player is set.
     */
    final void toggleRotation() {

        if (mediaPlayer != null)
            mediaPlayer.toggleOrientation();
    }

    /**
     * Builds a 300 ms slide moving the top bar up by its height and the bottom bar down by its
     * height; only when it stops are progress updates cancelled, controlsVisible cleared and the
     * system bars hidden in immersive mode. Does nothing before setAnchorView has run.
     */
    private void hideControlsAnimated() {

        if (anchorView == null)
            return;

        SlideAnimator.SlideAnimatorBuilder builder = SlideAnimator.animate(topLayout)
                .newBuilder();
        builder.slideTo(-topLayout.getHeight());
        builder.duration(300L);

        builder = builder.andAnimate(bottomLayout);
        builder.slideTo(bottomLayout.getHeight());
        builder.duration(300L);

        builder.onStop(() -> {

            handler.removeMessages(MSG_UPDATE_PROGRESS);
            controlsVisible = false;
            activity.getWindow().getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                            | View.SYSTEM_UI_FLAG_FULLSCREEN
                            | View.SYSTEM_UI_FLAG_IMMERSIVE);
        });
    }

    /**
     * Looks up the children of the inflated layout and wires their listeners; must run after
     * controllerView is inflated and before any method that uses these fields. It also creates the
     * formatter used by formatTime.
     */
    private void findViews() {

        topLayout = controllerView.findViewById(R.id.layout_top);
        backButton = controllerView.findViewById(R.id.top_back);
        backButton.setImageResource(backIconRes);

        if (backButton != null) {
            backButton.requestFocus();
            backButton.setOnClickListener(backClickListener);
        }

        titleText = controllerView.findViewById(R.id.top_title);

        centerLayout = controllerView.findViewById(R.id.layout_center);
        centerLayout.setVisibility(View.GONE);
        volumeBrightnessText = controllerView.findViewById(R.id.tv_volume_brightness);
        volumeBrightnessProgress = controllerView.findViewById(R.id.prg_volume_brightness);
        volumeBrightnessIcon = controllerView.findViewById(R.id.iv_volume_brightness);

        infoText = controllerView.findViewById(R.id.tv_info);

        rotationButton = controllerView.findViewById(R.id.ib_rotation);

        bottomLayout = controllerView.findViewById(R.id.layout_bottom);
        pauseButton = controllerView.findViewById(R.id.bottom_pause);
        lockButton = controllerView.findViewById(R.id.bottom_lock);
        nextButton = controllerView.findViewById(R.id.bottom_next);
        previousButton = controllerView.findViewById(R.id.bottom_previous);
        fullscreenButton = controllerView.findViewById(R.id.bottom_fullscreen);

        seekBar = controllerView.findViewById(R.id.bottom_seekbar);
        languageTrackButton = controllerView.findViewById(R.id.top_languageTrack);

        languageTrackButton.setOnClickListener(languageClickListener);
        // touchSlop is the platform's minimum finger travel, scaled for this screen, before a
        // touch counts as a drag.
        viewConfiguration = ViewConfiguration.get(activity);
        touchSlop = viewConfiguration.getScaledTouchSlop();

        if (rotationButton != null)
            rotationButton.setOnClickListener(rotationClickListener);

        if (pauseButton != null)
            pauseButton.setOnClickListener(playPauseClickListener);

        if (nextButton != null)
            nextButton.setOnClickListener(nextClickListener);

        if (previousButton != null)
            previousButton.setOnClickListener(previousClickListener);

        if (lockButton != null)
            lockButton.setOnClickListener(lockClickListener);

        if (fullscreenButton != null)
            fullscreenButton.setOnClickListener(fullscreenClickListener);

        if (seekBar != null) {
            seekBar.setOnSeekBarChangeListener(seekBarListener);
            // Progress runs 0–1000, tenths of a percent, matching updateProgress and
            // SeekBarListener.
            seekBar.setMax(1000);
        }

        totalTimeText = controllerView.findViewById(R.id.bottom_time);
        currentTimeText = controllerView.findViewById(R.id.bottom_time_current);

        formatBuilder = new StringBuilder();
        formatter = new Formatter(formatBuilder, Locale.getDefault());

        KeyguardManager km = (KeyguardManager) activity.getSystemService(Context.KEYGUARD_SERVICE);
        boolean isKeyguardUp = km.inKeyguardRestrictedInputMode();
        Log.d("MARLOw", isKeyguardUp ? "Lock" : "UnLock");
    }

    /**
     * Inflated without a parent; setAnchorView adds the result to this FrameLayout.
     */
    private View inflateControls() {

        LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        controllerView = inflater.inflate(R.layout.media_controller, null);
        findViews();



        return controllerView;
    }

    /**
     * Shows the text in the info label at full opacity, then after 500 ms builds a 200 ms fade to
     * transparent that ends by hiding the label. Pending fades are removed first, so repeated
     * calls, one per seek step, keep the label up until 500 ms after the last one.
     */
    public void showInfo(String text) {

        infoText.setVisibility(View.VISIBLE);
        infoText.setAlpha(1f);
        infoText.setText(text);

        hideHandler.removeCallbacksAndMessages(null);
        hideHandler.postDelayed(() -> {

            SlideAnimator.SlideAnimatorBuilder builder = SlideAnimator.animate(infoText)
                    .newBuilder();
            builder.alpha(0f);
            builder.duration(200L);
            builder.onStop(() -> infoText.setVisibility(GONE));

        }, 500);
    }


    /**
     * Moves 800 ms back from the current position, refreshes the bar and shows "position /
     * duration" in the info label; at 10000 ms it seeks to 9200.
     */
    private void rewind() {

        if (mediaPlayer != null) {

            seekPending = true;
            long newPosition = mediaPlayer.getCurrentPosition() - 800L;

            mediaPlayer.seekTo((int) newPosition);
            updateProgress();

            showInfo(formatProgressText((int) newPosition, mediaPlayer.getDuration()));

            if (controlsVisible && !seekPending) {
                showControls();
            }
        }
    }

    /**
     * Same as rewind but 800 ms forward: at 10000 ms it seeks to 10800.
     */
    private void fastForward() {

        if (mediaPlayer != null) {

            seekPending = true;
            long newPosition = mediaPlayer.getCurrentPosition() + 800L;

            mediaPlayer.seekTo((int) newPosition);
            updateProgress();

            showInfo(formatProgressText((int) newPosition, mediaPlayer.getDuration()));

            if (controlsVisible && !seekPending) {
                showControls();
            }
        }
    }

    /**
     * Stores the parent the overlay is shown in, replaces this view's children with a fresh
     * inflation, then sets up audio focus and gestures; the constructor calls it once, before the
     * first showControls.
     */
    private void setAnchorView(ViewGroup view) {

        anchorView = view;

        FrameLayout.LayoutParams frameParams = new FrameLayout.LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);

        removeAllViews();
        View v = inflateControls();
        addView(v, frameParams);

        setupAudioAndGestures();
    }

    /**
     * With volume control on, reads the music stream's range and requests audio focus. The
     * listener pauses on permanent or transient loss and records that it did, so on regain
     * playback is restarted only if focus loss was what paused it. The listener is kept in
     * focusListener so onDetachedFromWindow abandons the same one.
     */
    private void setupAudioAndGestures() {

        if (volumeEnabled) {

            audioManager = (AudioManager) activity.getSystemService(Context.AUDIO_SERVICE);
            maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);

            audioManager.requestAudioFocus(focusListener = focusChange -> {

                switch (focusChange) {

                    case AudioManager.AUDIOFOCUS_GAIN:

                        if (resumeOnFocus) {

                            resumeOnFocus = false;
                            if (!mediaPlayer.isPlaying())
                                mediaPlayer.start();
                        }
                        break;

                    case AudioManager.AUDIOFOCUS_LOSS:
                    case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT:

                        if (mediaPlayer.isPlaying()) {
                            mediaPlayer.pause();
                            resumeOnFocus = true;
                        }
                        break;
                }

            }, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);
        }

        // The listener receives this view, which implements ControllerCallback with onTap, onSlide
        // and onHorizontalSeek.
        gestureDetector = new GestureDetector(activity, new VideoGestureListener(activity, this));
    }

    /**
     * Copies the player's position to the seek bar and time labels and returns it in ms for the
     * handler's tick timing; returns 0 without touching the views while no player is set or the
     * user drags. Example: 45000 of 180000 ms gives progress 250, and 40% buffered gives secondary
     * progress 400. Once playback is complete the current label shows the duration.
     */
    final int updateProgress() {

        if (mediaPlayer == null || seeking) {
            return 0;
        }

        int current = mediaPlayer.getCurrentPosition();
        int duration = mediaPlayer.getDuration();

        if (seekBar != null) {

            // Skipped when the duration is 0 or less, which would divide by zero or give a
            // negative position.
            if (duration > 0) {
                seekBar.setProgress((int) (current * 1000L / duration));
            }

            seekBar.setSecondaryProgress(mediaPlayer.getBufferPercentage() * 10);
        }

        if (totalTimeText != null)
            totalTimeText.setText(formatTime(duration));

        if (currentTimeText != null) {

            currentTimeText.setText(formatTime(current));

            if (mediaPlayer.isComplete()) {
                currentTimeText.setText(formatTime(duration));
            }
        }

        titleText.setText(videoTitle);
        return current;
    }

    /**
     * If hidden and anchored, adds this view to the anchor only when it holds exactly two
     * children, then in a posted callback slides both bars in from off-screen over 300 ms; at the
     * end controlsVisible is set, the progress loop starts and the system bars return. Every call
     * refreshes progress, focuses the pause button, restarts the 6 s hide timer and updates the
     * icon, so each use of a control postpones hiding.
     */
    final void showControls() {

        if (!controlsVisible && anchorView != null) {

            FrameLayout.LayoutParams frameParams = new LayoutParams(LayoutParams.MATCH_PARENT,
                    LayoutParams.WRAP_CONTENT);
            if (anchorView.getChildCount() == 2) {
                anchorView.addView(this, frameParams);
            }

            SlideAnimator.animate(topLayout).post(slideAnimator -> {

                SlideAnimator.SlideAnimatorBuilder builder = slideAnimator.newBuilder();
                builder.slide(-topLayout.getHeight(), 0f);
                builder.duration(300L);

                builder = builder.andAnimate(bottomLayout);
                builder.slide(bottomLayout.getHeight(), 0f);
                builder.duration(300L);

                builder.onEnd(() -> {

                    controlsVisible = true;
                    handler.sendEmptyMessage(MSG_UPDATE_PROGRESS);

                    if(Build.VERSION.SDK_INT>= Build.VERSION_CODES.LOLLIPOP)
                        activity.getWindow().setNavigationBarColor(getResources().getColor(R.color.colorblack));

                    activity.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
                });
            });
        }

        updateProgress();

        if (pauseButton != null)
            pauseButton.requestFocus();

        // Removing earlier hide messages before sending the new one restarts the timeout instead
        // of adding a second timer.
        Message msg = handler.obtainMessage(MSG_HIDE_CONTROLS);
        handler.removeMessages(MSG_HIDE_CONTROLS);
        handler.sendMessageDelayed(msg, HIDE_CONTROLS_TIMEOUT);

        updatePlayPauseIcon();
        handler.sendEmptyMessage(MSG_UPDATE_PROGRESS);
    }

    /**
     * Flips locked and applies it to the buttons; ignored before the views exist or while no
     * player is set, so the lock state can't change without a player.
     */
    final void toggleLock() {

        if (controllerView == null || fullscreenButton == null || mediaPlayer == null)
            return;

        if (locked) {

            locked = false;
            setControlsLocked(false);

        } else {

            locked = true;
            setControlsLocked(true);
        }
    }

    @Override
    public void onTap() {
        toggleControls();
    }

    @Override
    public void onSlide(float delta, int type) {

        // Type 1 adjusts brightness; any other value adjusts volume, each only if enabled in the
        // Builder.
        if (type == 1) {

            if (brightnessEnabled) {
                volumeBrightnessIcon.setImageResource(R.drawable.ic_brightness);
                adjustBrightness(delta);
            }

        } else {

            if (volumeEnabled) {
                volumeBrightnessIcon.setImageResource(R.drawable.ic_volume);
                adjustVolume(delta);
            }
        }
    }

    /**
     * True moves 800 ms forward, false 800 ms back; ignored when seeking is disabled in the
     * Builder.
     */
    @Override
    public void onHorizontalSeek(boolean right) {

        if (!seekEnabled)
            return;

        if (right) {
            fastForward();
        } else {
            rewind();
        }
    }

    /**
     * The language button appears only with at least two tracks to choose between; 0 or 1 removes
     * it from layout.
     */
    public void setLanguageTrackVisible(int numTracks) {

        if (numTracks > 1) {
            languageTrackButton.setVisibility(View.VISIBLE);
        } else {
            languageTrackButton.setVisibility(View.GONE);
        }
    }

   


    /**
     * Needs a player set; seeks, starts playback and shows the controls.
     */
    public void resumeFrom(long timeToResume) {

        mediaPlayer.seekTo((int) timeToResume);
        resumePlayback();
    }

    public void resumePlayback() {

        mediaPlayer.start();
        showControls();

        updatePlayPauseIcon();
    }

    /**
     * Jumps 800 ms ahead and resumes playback, then writes the target time directly to the current
     * label.
     */
    public void skipForward() {

        if (mediaPlayer == null) {
            return;
        }

        seekPending = true;
        int newPosition = (int) (mediaPlayer.getCurrentPosition() + 800L);
        mediaPlayer.seekTo(newPosition);
        resumePlayback();

        if (currentTimeText != null) {
            currentTimeText.setText(formatTime(newPosition));
        }
    }



    public boolean isLocked() {
        return locked;
    }

    public boolean isControlsVisible() {
        return controlsVisible;
    }

    /**
     * Returns the bar, icon and player position to the start without pausing; needs the views and
     * a player to exist.
     */
    public void resetToStart() {

        seekBar.setProgress(0);
        pauseButton.setImageResource(playIconRes);
        mediaPlayer.seekTo(0);
    }

    /**
     * When visible, queues a hide 100 ms later, replacing any pending hide; otherwise shows.
     * Because controlsVisible flips only when an animation ends, a tap during the slide-in calls
     * showControls again.
     */
    public void toggleControls() {


        if (isControlsVisible()) {
            Message controlMsg = handler.obtainMessage(MSG_HIDE_CONTROLS);
            handler.removeMessages(MSG_HIDE_CONTROLS);
            handler.sendMessageDelayed(controlMsg, 100);
        } else {
            showControls();
        }
    }

    public void updatePlayPauseIcon() {

        if (controllerView == null || pauseButton == null || mediaPlayer == null) {
            return;
        }

        pauseButton.setImageResource(
                this.mediaPlayer.isPlaying() ? pauseIconRes : playIconRes);
    }

    /**
     * Consumes every touch and forwards it to the gesture detector; on finger up the volume and
     * brightness bases go back to -1, so the next slide reads fresh values, and the centre
     * indicator is hidden.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {

        if (event.getAction() == MotionEvent.ACTION_UP) {

            volumeLevel = -1;
            brightnessLevel = -1f;
            centerLayout.setVisibility(View.GONE);
        }

        if (gestureDetector != null) {
            gestureDetector.onTouchEvent(event);
        }

        return true;
    }

    /**
     * The player screen is gone: the audio focus taken in setupAudioAndGestures is given back.
     */
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (audioManager != null)
            audioManager.abandonAudioFocus(focusListener);
    }

    /**
     * Only the pause button and seek bar follow this flag along with the view itself; the other
     * buttons keep their own state.
     */
    @Override
    public void setEnabled(boolean enabled) {

        if (pauseButton != null) {
            pauseButton.setEnabled(enabled);
        }

        if (seekBar != null) {
            seekBar.setEnabled(enabled);
        }

        super.setEnabled(enabled);
    }



    /**
     * Replaces the player and syncs the icon to its state; with null, the methods that check the
     * player do nothing.
     */
    public void setMediaPlayerControlListener(MediaPlayerControl player) {

        this.mediaPlayer = player;
        this.updatePlayPauseIcon();
    }

    public void setVideoTitle(String videoTitle) {
        this.videoTitle = videoTitle;
    }

    /**
     * Messages are dropped once the view has been collected or while no player is set.
     */
    private static class ControllerHandler extends Handler {

        private final WeakReference<VideoControllerView> controller;

        ControllerHandler(VideoControllerView view) {
            controller = new WeakReference<>(view);
        }

        @Override
        public void handleMessage(Message msg) {

            VideoControllerView view = controller.get();

            if (view == null || view.mediaPlayer == null) {
                return;
            }

            switch (msg.what) {

                case MSG_HIDE_CONTROLS:
                    view.hideControlsAnimated();
                    break;

                case MSG_UPDATE_PROGRESS:

                    int pos = view.updateProgress();

                    if (!view.seeking && view.controlsVisible && view.mediaPlayer.isPlaying()) {
                        // The next tick is timed to the next whole second of playback: at pos
                        // 12340 it waits 1000 - 340 = 660 ms. The loop stops when paused, hidden
                        // or dragging; showControls and onStopTrackingTouch start it again.
                        sendMessageDelayed(obtainMessage(MSG_UPDATE_PROGRESS), 1000 - (pos % 1000));
                    }
            }
        }
    }

    /**
     * Copies the Builder's settings, applies a window brightness, builds the views inside the
     * anchor and shows the controls at once.
     */
    public VideoControllerView(Builder builder) {

        super(builder.activity);
        activity = (GDG_VideoPlayerActivity) builder.activity;
        mediaPlayer = builder.player;
        videoTitle = builder.title;
        seekEnabled = builder.seekEnabled;
        volumeEnabled = builder.volumeEnabled;
        brightnessEnabled = builder.brightnessEnabled;
        backIconRes = builder.backIconRes;
        pauseIconRes = builder.pauseIconRes;
        playIconRes = builder.playIconRes;
        fitScreenIconRes = builder.fitScreenIconRes;
        hundredPercentIconRes = builder.hundredPercentIconRes;
        unlockIconRes = builder.unlockIconRes;
        lockIconRes = builder.lockIconRes;
        nextIconRes = builder.nextIconRes;
        previousIconRes = builder.previousIconRes;
        surfaceView = builder.surfaceView;

        try {
            WindowManager.LayoutParams layoutParams = activity.getWindow().getAttributes();

            // A stored value of 101 selects the system brightness setting, whose 0–255 range is
            // scaled to the window's 0–1 range (128 gives about 0.5); any other stored value is
            // used as it is.
            if (BrightnessPrefs.getBrightness(getContext()) == 101.0f) {
                layoutParams.screenBrightness = Settings.System.getInt(activity.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS) / 255.0f;
            } else {

                layoutParams.screenBrightness = BrightnessPrefs.getBrightness(getContext());
            }
            activity.getWindow().setAttributes(layoutParams);
            // Writing system settings needs the write-settings permission; without it this throws.
            Settings.System.putInt(activity.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS_MODE, Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL);
        } catch (Exception e) {
            // Any failure is only printed and construction goes on; a failure before setAttributes
            // leaves the window brightness unchanged.
            e.printStackTrace();
        }
        setAnchorView(builder.anchorView);
        showControls();
    }


    /**
     * -1 means not read yet in the current gesture; adjustBrightness and adjustVolume read the
     * current value on the next slide, and onTouchEvent resets both on finger up.
     */
    private float brightnessLevel = -1.0f;
    private int volumeLevel = -1;
    private boolean locked = false;
    /**
     * Milliseconds the controls stay up after the latest showControls call.
     */
    private static final int HIDE_CONTROLS_TIMEOUT = 6000;
    private boolean seekPending = false;
    private boolean resumeOnFocus = false;

    private float startX = -1, startY = -1;
    private float lastX = -1, lastY = -1;

    private Handler hideHandler = new Handler();

    private ImageButton lockButton;
    private ImageButton nextButton;
    private ImageButton previousButton;
    private ImageButton backButton;
    private ImageView languageTrackButton;
    private ViewConfiguration viewConfiguration;
    private int touchSlop;

    int displayMode = 1;
    private SurfaceView surfaceView;


    /**
     * Collects options for the view; by default all three gestures are on, the stock icons are
     * used and the title is empty. build() sets the anchor and constructs the view, which shows
     * its controls immediately.
     */
    public static class Builder {

        private boolean brightnessEnabled = true;
        private boolean volumeEnabled = true;
        private boolean seekEnabled = true;
        private ViewGroup anchorView;
        private Activity activity;
        private int backIconRes = R.drawable.ic_back;
        private int unlockIconRes = R.drawable.ic_lock_open;
        private int nextIconRes = R.drawable.ic_next;
        private int pauseIconRes = R.drawable.ic_pause;
        private int playIconRes = R.drawable.ic_play;
        private int previousIconRes = R.drawable.ic_previous;
        private int hundredPercentIconRes = R.drawable.ic_100;
        private int fitScreenIconRes = R.drawable.ic_fit_screen;
        private int lockIconRes = R.drawable.ic_lock;
        private MediaPlayerControl player;
        private String title = "";
        private SurfaceView surfaceView;

        public Builder(Activity activity, MediaPlayerControl player) {
            this.activity = activity;
            this.player = player;
        }

        public Builder setSurfaceView(SurfaceView surfaceView) {
            this.surfaceView = surfaceView;
            return this;
        }

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        public Builder setVolumeControlEnabled(boolean enabled) {
            volumeEnabled = enabled;
            return this;
        }

        public Builder setBrightnessControlEnabled(boolean enabled) {
            brightnessEnabled = enabled;
            return this;
        }

        public VideoControllerView build(ViewGroup anchorView) {
            this.anchorView = anchorView;
            return new VideoControllerView(this);
        }

        public Builder setSeekEnabled(boolean enabled){
            this.seekEnabled = enabled;
            return this;
        }



    }

    /**
     * Everything the controller needs from the player; positions and durations are treated as
     * milliseconds by formatTime and the 800 ms seeks.
     */
    public interface MediaPlayerControl {

        void closePlayer();

        void setScaleMode(String mode);

        void toggleOrientation();

        /**
         * Read as 0–100; updateProgress multiplies by 10 for the 0–1000 seek bar.
         */
        int getBufferPercentage();

        int getCurrentPosition();

        int getDuration();

        boolean isComplete();

        boolean isPlaying();

        void pause();

        void seekTo(int position);

        void start();
    }

    /**
     * Each listener holds a reference back to this view; field initialisers run before the
     * constructor body, so they exist by the time findViews wires them.
     */
    private View.OnClickListener backClickListener = new BackClickListener(this);

    private View.OnClickListener languageClickListener = new LanguageTrackClickListener(this);

    private View.OnClickListener fullscreenClickListener = new FullscreenButtonClickListener(this);

    private View.OnClickListener lockClickListener = new LockClickListener(this);
    private View.OnClickListener nextClickListener = new NextClickListener(this);
    private View.OnClickListener playPauseClickListener = new PlayPauseClickListener(this);
    private View.OnClickListener previousClickListener = new PreviousClickListener(this);
    /**
     * The rotation button uses RotationClickListener; the fullscreen button uses
     * FullscreenButtonClickListener.
     */
    private View.OnClickListener rotationClickListener = new RotationClickListener(this);

    String[] aspectLabels = new String[]{"Fit Screen", "Crop", "Stretch", "100%"};
    int[] aspectIcons = new int[]{R.drawable.ic_crop, R.drawable.ic_stretch, R.drawable.ic_100, R.drawable.ic_fit_screen};

    private SeekBar.OnSeekBarChangeListener seekBarListener = new SeekBarListener(this);
}
