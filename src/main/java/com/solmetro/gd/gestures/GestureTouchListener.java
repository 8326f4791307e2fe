/*
 * Turns the raw touch events of a view into swipe callbacks. onTouch passes every event to a
 * GestureDetector, whose inner callback classifies flings and calls onSwipeRight for a rightward
 * one that is long and fast enough. Subclasses override onSwipeRight to react, and the base
 * version does nothing. Each listener creates its detector once and keeps it.
 */
package com.solmetro.gd.gestures;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

public class GestureTouchListener implements View.OnTouchListener {

    private GestureDetector detector;

    public GestureTouchListener(Context context) {
        detector = new GestureDetector(context, new GestureCallback());
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // The detector's result tells the view whether the event was consumed.
        return detector.onTouchEvent(event);
    }

    /**
     * Called on a right swipe; subclasses override it.
     */
    public void onSwipeRight() {
    }

    /**
     * This is a non-static inner class so that it can call the outer listener's onSwipeRight,
     * which subclasses may override.
     */
    private final class GestureCallback extends GestureDetector.SimpleOnGestureListener {

        /**
         * The Distance.
         */
        static final int SWIPE_DISTANCE = 100;
        /**
         * The Velocity.
         */
        static final int SWIPE_VELOCITY = 100;

        @Override
        public boolean onDoubleTap(MotionEvent e) {
            return super.onDoubleTap(e);
        }

        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            boolean result = false;
            // Any exception thrown while measuring or handling the fling is printed, and the fling
            // is then reported as not handled.
            try {
                float diffY = e2.getY() - e1.getY();
                float diffX = e2.getX() - e1.getX();
                // A fling counts as horizontal only when the X travel exceeds the Y travel. For
                // example, dx=150 with dy=40 takes this branch, while dx=80 with dy=120 goes to
                // the vertical one.
                if (Math.abs(diffX) > Math.abs(diffY)) {
                    // Both limits must be exceeded. A 150-pixel fling at 300 px/s qualifies, while
                    // a 90-pixel fling does not, however fast it is.
                    if (Math.abs(diffX) > SWIPE_DISTANCE && Math.abs(velocityX) > SWIPE_VELOCITY) {
                        // Only a positive dx, meaning rightward travel, triggers the callback.
                        // Left swipes leave result false.
                        if (diffX > 0) {
                            onSwipeRight();
                            result = true;
                        }
                    }
                } else {
                    // A vertical fling that passes the same limits still returns false.
                    if (Math.abs(diffY) > SWIPE_DISTANCE
                            && Math.abs(velocityY) > SWIPE_VELOCITY) {
                        // Vertical swipes are not handled.
                    }
                }
            } catch (Exception exception) {
                exception.printStackTrace();
            }
            return result;
        }

        @Override
        public void onLongPress(MotionEvent e) {
            super.onLongPress(e);
        }

        @Override
        public boolean onSingleTapUp(MotionEvent e) {
            return super.onSingleTapUp(e);
        }

        @Override
        public boolean onDown(MotionEvent e) {
            // Returning true from onDown makes GestureDetector go on tracking the gesture, which
            // onFling depends on.
            return true;
        }
    }

}
