/*
 * Turns touches into volume and brightness ratios through a GestureDetector: onDown snapshots the
 * current ratios, and each onScroll recomputes a ratio from that snapshot plus the whole distance
 * moved since the down point. A swipe's direction is fixed by its first scroll and kept until the
 * next down, and its side is fixed by where the finger went down. onTouchEvent feeds every event
 * to the detector and, apart from that, reports up and cancel. Until initializeData runs, both
 * ratios are 0, so the first swipe is measured from 0.
 */
package com.letv.android.sdk.play.utils;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.FrameLayout;

/**
 * The touch layer over the player. A vertical swipe on the right half changes the volume ratio, on
 * the left half the brightness ratio, by the swiped share of the height (kept within 0..1); a
 * sideways swipe changes neither; long presses and the lifted finger are handed on to the callback.
 * Taps, two fingers and sideways swipes change nothing on the play screen (PlayController's handlers of
 * them are empty), so they are not handed on.
 */
public class LetvPlayGestureLayout extends FrameLayout {

    public interface LetvPlayGestureCallBack {
        void onDoubleFingersDown();

        void onDoubleFingersUp();

        void onSingleTapUp();

        void onDoubleTap();

        void onRightScroll(float volumePer);

        void onLeftScroll(float lightPer);

        void onLandscapeScroll(float factor);

        void onLandscapeScrollFinish(float factor);

        void onTouchEventUp();

        void onLongPress();
    }

    /**
     * A swipe's mode is NONE until its first scroll, then VERTICAL or LANDSCAPE for the rest of
     * that gesture.
     */
    private static final int NONE = 0, VERTICAL = 1, LANDSCAPE = 2;

    private LetvPlayGestureCallBack callBack;
    private final GestureDetector detector;
    private float volumePer;
    private float brightnessPer;
    /**
     * These hold the ratios at the last down. Each scroll adds the total swiped share to these,
     * not to the values the previous scroll left.
     */
    private float downVolumePer;
    private float downBrightnessPer;
    private int scrollMode = NONE;

    public LetvPlayGestureLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        detector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                downVolumePer = volumePer;
                downBrightnessPer = brightnessPer;
                scrollMode = NONE;
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                // e1 is the down event. When it is null the scroll is ignored.
                if (callBack == null || e1 == null) {
                    return false;
                }
                float dx = e2.getX() - e1.getX();
                // Up counts as positive because screen y grows downward: a finger moving up from y
                // 750 to y 250 gives dy = 500.
                float dy = e1.getY() - e2.getY();
                if (scrollMode == NONE) {
                    // The mode is decided once, from the first move. A move with |dy| equal to
                    // |dx| counts as sideways, and LANDSCAPE scrolls match neither branch below,
                    // so they change nothing.
                    scrollMode = Math.abs(dy) > Math.abs(dx) ? VERTICAL : LANDSCAPE;
                }
                // The side comes from the down point, so a swipe that drifts across the middle
                // keeps controlling what it began on. A down exactly on the middle goes to
                // brightness.
                if (scrollMode == VERTICAL && e1.getX() > getWidth() / 2f) {
                    // With height 1000 and a start ratio of 0.3, a finger moved up by 500 gives
                    // 0.3 + 0.5 = 0.8. Moved up by 900 it gives 1.2, which is clamped to 1.
                    volumePer = clamp(downVolumePer + dy / getHeight());
                    callBack.onRightScroll(volumePer);
                } else if (scrollMode == VERTICAL) {
                    brightnessPer = clamp(downBrightnessPer + dy / getHeight());
                    callBack.onLeftScroll(brightnessPer);
                }
                return true;
            }

            @Override
            public void onLongPress(MotionEvent e) {
                if (callBack != null) {
                    callBack.onLongPress();
                }
            }
        });
    }

    private static float clamp(float per) {
        return Math.max(0f, Math.min(1f, per));
    }

    /** The volume and brightness ratios (0..1) the swipes start from. */
    public void initializeData(float volumePer, float brightnessPer) {
        this.volumePer = volumePer;
        this.brightnessPer = brightnessPer;
    }

    public void setLetvPlayGestureCallBack(LetvPlayGestureCallBack callBack) {
        this.callBack = callBack;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        detector.onTouchEvent(event);
        int action = event.getActionMasked();
        // A cancel is reported like an up, so a gesture taken away by a parent still ends for the
        // callback.
        if (callBack != null && (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL)) {
            callBack.onTouchEventUp();
        }
        // Every touch is claimed, including the down. The view must consume the down to receive
        // the rest of the gesture.
        return true;
    }
}
