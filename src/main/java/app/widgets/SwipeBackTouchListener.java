/*
 * Closes an activity on a left-to-right fling that starts near the left edge. onTouch hands every
 * event to a GestureDetector whose FlingListener returns true from onDown, so the view keeps
 * receiving the rest of the gesture; onFling then checks start position, direction and speed and
 * runs the stored finish action.
 */
package app.widgets;

import android.app.Activity;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

public class SwipeBackTouchListener implements View.OnTouchListener {

    private final GestureDetector gestureDetector;
    private Runnable finishAction;

    public SwipeBackTouchListener(Activity activity) {
        this.gestureDetector = new GestureDetector(activity, new FlingListener());
        // Holding the action as a Runnable keeps FlingListener free of a direct Activity
        // reference.
        this.finishAction = () -> {
            activity.finish();
        };
    }

    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        // The detector's answer becomes the view's, so claimed gestures don't reach other touch
        // handling.
        return gestureDetector.onTouchEvent(motionEvent);
    }

    private final class FlingListener extends GestureDetector.SimpleOnGestureListener {

        @Override
        public boolean onDown(MotionEvent e) {
            return true;
        }

        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            // Without both events no distance can be measured, so the fling is treated as handled
            // and ignored.
            if (e1 == null || e2 == null) {
                return true;
            }

            // only flings starting near the left edge count
            float x1 = e1.getX();
            // The zone is the first 100 pixels of the view's x axis, e.g. a fling starting at x=40
            // qualifies and one at x=150 does not.
            if (x1 >= 100) return true;

            float deltaY = e2.getY() - e1.getY();
            float deltaX = e2.getX() - e1.getX();


            // The horizontal distance must exceed the vertical one, so dx=200, dy=120 counts while
            // dx=80, dy=150 does not; the thresholds of 1 only exclude near-zero motion.
            if (Math.abs(deltaX) > Math.abs(deltaY) && Math.abs(deltaX) > 1 && Math.abs(velocityX) > 1) {

                // horizontal swipe from left to right closes the activity
                if (deltaX > 0) {
                    finishAction.run();

                }
            }
            // True even when nothing happened, so every fling counts as handled.
            return true;
        }
    }
}
