/*
 * Turns a standard horizontal ProgressBar into a vertical one by swapping width and height
 * wherever the view is sized and by rotating the canvas before drawing. Dragging a finger sets
 * progress from the touch height, with the top meaning full and the bottom empty. Each setProgress
 * re-sends the last saved size to onSizeChanged, which passes it on to the parent swapped.
 */
package com.welvirio.videoplayers;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ProgressBar;

public class GDG_VerticalProgressBar extends ProgressBar {
    private int savedWidth;
    private int savedHeight;
    private int savedOldWidth;
    private int savedOldHeight;

    public GDG_VerticalProgressBar(Context context) {
        super(context);

    }

    public GDG_VerticalProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public GDG_VerticalProgressBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void drawableStateChanged() {
        super.drawableStateChanged();
    }

    @Override
    protected void onDraw(Canvas c) {
        // Rotating by -90 degrees and then shifting by the height moves the origin to the
        // bottom-left, so the parent's horizontal bar draws from the bottom upward within this
        // view.
        c.rotate(-90);
        c.translate(-getHeight(), 0);
        super.onDraw(c);
    }

    @Override
    protected synchronized void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The specs are passed swapped and the result swapped back, so the parent measures a
        // horizontal bar as long as this view is tall.
        super.onMeasure(heightMeasureSpec, widthMeasureSpec);
        setMeasuredDimension(getMeasuredHeight(), getMeasuredWidth());
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(h, w, oldh, oldw);
        savedWidth = w;
        savedHeight = h;
        savedOldWidth = oldw;
        savedOldHeight = oldh;

    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) {
            return false;
        }

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                setSelected(true);
                setPressed(true);
                break;

            case MotionEvent.ACTION_MOVE:
                // Example: with max 100 and height 400, a touch at y 100 gives 100 - 25 = 75.
                setProgress(getMax() - (int) (getMax() * event.getY() / getHeight()));
                onSizeChanged(getWidth(), getHeight(), 0, 0);
                break;

            case MotionEvent.ACTION_UP:
                setSelected(false);
                setPressed(false);
                break;
        }

        return true;
    }

    @Override
    public synchronized void setProgress(int progress) {

        if (progress >= 0)
            super.setProgress(progress);
        else
            super.setProgress(0);
        onSizeChanged(savedWidth, savedHeight, savedOldWidth, savedOldHeight);
    }

}
