/*
 * Callers pass each touch event to onTouchEvent and receive drag callbacks on the listener set
 * with setOnGestureListener. Positions use raw screen coordinates, which do not shift when the
 * touched view itself moves. Three pieces of state carry from one event to the next: the down
 * point, the point where the drag began, and the dragging flag.
 */
package us.zoom.libtools.helper;

import android.content.Context;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

/**
 * Turns touch events into a drag: it begins once the finger has moved past the touch slop,
 * reports each move measured from where the drag began, and finishes on up or cancel.
 */
public class ZmGestureDetector {
    private final int touchSlop;
    /**
     * May be null; every callback site checks for null first.
     */
    private SimpleOnGestureListener listener;
    private float downX;
    private float downY;
    private float beganX;
    private float beganY;
    private boolean dragging;

    public ZmGestureDetector(Context context) {
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setOnGestureListener(SimpleOnGestureListener listener) {
        this.listener = listener;
    }

    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getRawX();
        float y = event.getRawY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = x;
                downY = y;
                dragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                // The slop test uses the straight-line distance from the down point. With a slop
                // of 8, a move of 6 right and 6 down measures about 8.49, so the drag begins.
                if (!dragging && Math.hypot(x - downX, y - downY) > touchSlop) {
                    dragging = true;
                    // Later deltas are measured from this point and not from the down point, so
                    // the drag does not jump by the slop distance already travelled.
                    beganX = x;
                    beganY = y;
                    if (listener != null) {
                        listener.onDragBegan(x, y);
                    }
                } else if (dragging && listener != null) {
                    listener.onDragging(x - beganX, y - beganY, x, y);
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (dragging && listener != null) {
                    listener.onDragFinished(x, y);
                }
                // Cleared on both up and cancel, so the next gesture starts fresh even if the slop
                // was never passed.
                dragging = false;
                break;
            default:
                break;
        }
        // Every event is reported as consumed, including taps that never become a drag.
        return true;
    }

    public static class SimpleOnGestureListener {
        public void onDragBegan(float x, float y) {
        }

        public void onDragging(float dx, float dy, float x, float y) {
        }

        public void onDragFinished(float x, float y) {
        }
    }
}
