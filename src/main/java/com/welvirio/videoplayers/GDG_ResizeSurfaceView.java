/*
 * Resizes a surface's layout box so a video shows in one of four scale modes, and separately fixes
 * the surface buffer to the video's pixel size.
 */
package com.welvirio.videoplayers;

import android.content.Context;
import android.util.AttributeSet;
import android.view.SurfaceView;
import android.view.ViewGroup;

/**
 * SurfaceView that sizes itself for a scale mode: "Fit Screen", "Crop", "Stretch" or "100%".
 */
public class GDG_ResizeSurfaceView extends SurfaceView {

    public GDG_ResizeSurfaceView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * "Fit Screen" gives the largest size of the video's shape within the screen, "Crop" the
     * smallest such size that covers it, "Stretch" the whole screen and "100%" the video's own size.
     */
    public void adjustSize(int screenWidth, int screenHeight, int videoWidth, int videoHeight,
                           String mode) {
        // The screen size is the fallback. It is kept for "Stretch", for any unknown mode, and
        // whenever either video dimension is zero or negative, since scale then stays 0.
        int width = screenWidth;
        int height = screenHeight;
        if (videoWidth > 0 && videoHeight > 0) {
            float widthScale = (float) screenWidth / videoWidth;
            float heightScale = (float) screenHeight / videoHeight;
            float scale = 0;
            if ("Fit Screen".equals(mode)) {
                // Example: screen 1080x1920, video 640x360. The width scale is 1.6875 and the
                // height scale about 5.33. Fit takes 1.6875 and gives 1080x608 (607.5 rounded),
                // while Crop takes 5.33 and gives 3413x1920, wider than the screen.
                scale = Math.min(widthScale, heightScale);
            } else if ("Crop".equals(mode)) {
                scale = Math.max(widthScale, heightScale);
            } else if ("100%".equals(mode)) {
                scale = 1;
            }
            if (scale > 0) {
                width = Math.round(videoWidth * scale);
                height = Math.round(videoHeight * scale);
            }
        }
        // getLayoutParams returns null on a view that has none yet, so the view must already sit
        // in a parent's layout.
        ViewGroup.LayoutParams params = getLayoutParams();
        params.width = width;
        params.height = height;
        setLayoutParams(params);
    }

    /**
     * Gives the surface's buffer the video's size.
     */
    public void setVideoSize(int width, int height) {
        getHolder().setFixedSize(width, height);
    }
}
