/*
 * Feeds GestureDetector callbacks to a ControllerCallback and measures each scroll against the
 * screen size taken from the activity's display metrics. The horizontal flag carries state across
 * events: onDown clears it and the first scroll of the gesture sets it.
 */
package com.welvirio.videoplayers;

import android.app.Activity;
import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;

/**
 * Turns touches into controller calls: a single tap, a vertical slide (brightness on the left
 * half of the screen, volume on the right half) or a horizontal swipe (one seek step per scroll
 * event). The first scroll of a gesture decides whether it is vertical or horizontal.
 */
class VideoGestureListener extends GestureDetector.SimpleOnGestureListener {

    private final Activity activity;
    private final ControllerCallback callback;
    /**
     * null means undecided. Once set, it stays fixed until the next down event, so a gesture never
     * switches between seeking and sliding midway.
     */
    private Boolean horizontal;

    VideoGestureListener(Activity activity, ControllerCallback callback) {
        this.activity = activity;
        this.callback = callback;
    }

    static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    @Override
    public boolean onDown(MotionEvent e) {
        // The true returned here is what GestureDetector.onTouchEvent reports for the down event.
        horizontal = null;
        return true;
    }

    @Override
    public boolean onSingleTapUp(MotionEvent e) {
        callback.onTap();
        return true;
    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        // e1 is the down event and may be null; without a start point there is nothing to measure
        // against.
        if (e1 == null) {
            return false;
        }
        if (horizontal == null) {
            // Ties count as vertical, so a move of 30 px right and 30 px up is a slide.
            horizontal = Math.abs(e2.getX() - e1.getX()) > Math.abs(e2.getY() - e1.getY());
        }
        if (horizontal) {
            // distanceX is the previous X minus the current X. A rightward move gives a negative
            // value, so right is true.
            callback.onHorizontalSeek(distanceX < 0);
        } else {
            int type = e1.getX() < getScreenWidth(activity) / 2f ? 1 : 2;
            // Measured from the down point, not from the last event. A finger moved from y 400 to
            // 200 on an 800 px tall screen reports 0.25.
            callback.onSlide((e1.getY() - e2.getY()) / getScreenHeight(activity), type);
        }
        return true;
    }
}
