/*
 * One gesture's state lives in fields. ACTION_DOWN finds the row under the finger and starts a
 * VelocityTracker, and ACTION_MOVE starts and drives the swipe once the finger passes the slop.
 * ACTION_UP or ACTION_CANCEL animates the row out or back, then calls reset. The scroll listener
 * from makeScrollListener shares the paused flag, which blocks new gestures and moves. Down
 * returns false, so the list keeps handling clicks and scrolling.
 */
package com.meldania.recent_search;

import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.AbsListView;
import android.widget.ListView;

/**
 * Lets the user swipe a ListView row sideways to dismiss it. A row dragged past half its width, or
 * flung sideways, slides out and the callback gets its position; otherwise it slides back. Set it
 * with setOnTouchListener, and set makeScrollListener() as the list's scroll listener so that no
 * swipe starts while the list scrolls.
 */
public class SwipeDismissListViewTouchListener implements View.OnTouchListener {

    /**
     * Called after a row was swiped away. The positions are sorted from the highest down, so the
     * rows can be removed from the adapter in that order.
     */
    public interface OnDismissCallback {
        void onDismiss(ListView listView, int[] reverseSortedPositions);
    }

    private final ListView listView;
    private final OnDismissCallback callback;
    private final int slop;
    private final int minFlingVelocity;
    private final long animationTime;

    private boolean paused;
    private float downX;
    private boolean swiping;
    private int downPosition = ListView.INVALID_POSITION;
    private View downView;
    private VelocityTracker velocityTracker;

    public SwipeDismissListViewTouchListener(ListView listView, OnDismissCallback callback) {
        ViewConfiguration vc = ViewConfiguration.get(listView.getContext());
        this.slop = vc.getScaledTouchSlop();
        // Sixteen times the system minimum, so only a fast flick counts as a fling; slower drags
        // must pass half the width instead.
        this.minFlingVelocity = vc.getScaledMinimumFlingVelocity() * 16;
        this.animationTime = listView.getContext().getResources()
                .getInteger(android.R.integer.config_shortAnimTime);
        this.listView = listView;
        this.callback = callback;
    }

    /**
     * Swipes are ignored while the list is being scrolled.
     */
    public AbsListView.OnScrollListener makeScrollListener() {
        return new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView absListView, int scrollState) {
                // Only a finger-driven scroll pauses; any other state, for example
                // SCROLL_STATE_FLING, clears the flag again.
                paused = scrollState == AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL;
            }

            @Override
            public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            }
        };
    }

    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        switch (motionEvent.getActionMasked()) {
            case MotionEvent.ACTION_DOWN: {
                if (paused) {
                    return false;
                }
                // Raw screen coordinates are used because findChildAt converts them to list
                // coordinates itself.
                downView = findChildAt((int) motionEvent.getRawX(), (int) motionEvent.getRawY());
                // When the touch misses every row, no tracker is made, and the move, up and cancel
                // cases then do nothing.
                if (downView != null) {
                    downX = motionEvent.getRawX();
                    downPosition = listView.getPositionForView(downView);
                    velocityTracker = VelocityTracker.obtain();
                    velocityTracker.addMovement(motionEvent);
                }
                return false;
            }

            case MotionEvent.ACTION_MOVE: {
                if (velocityTracker == null || paused) {
                    break;
                }
                velocityTracker.addMovement(motionEvent);
                float deltaX = motionEvent.getRawX() - downX;
                // Once past the slop, swiping stays true until reset, even if the finger comes
                // back near the start.
                if (Math.abs(deltaX) > slop) {
                    swiping = true;
                    // Stops the list from taking the gesture over as a vertical scroll.
                    listView.requestDisallowInterceptTouchEvent(true);
                    // Cancel the list's own handling of this touch (press state, long press).
                    MotionEvent cancelEvent = MotionEvent.obtain(motionEvent);
                    cancelEvent.setAction(MotionEvent.ACTION_CANCEL);
                    listView.onTouchEvent(cancelEvent);
                    cancelEvent.recycle();
                }
                if (swiping) {
                    downView.setTranslationX(deltaX);
                    // Fades to zero at half the list width: with width 1000, deltaX 250 gives
                    // alpha 0.5, and 500 or more gives 0.
                    downView.setAlpha(Math.max(0f, 1f - 2f * Math.abs(deltaX) / listView.getWidth()));
                    // Consuming the move keeps the list from scrolling during a swipe.
                    return true;
                }
                break;
            }

            case MotionEvent.ACTION_UP: {
                if (velocityTracker == null) {
                    break;
                }
                float deltaX = motionEvent.getRawX() - downX;
                velocityTracker.addMovement(motionEvent);
                // 1000 gives velocities in pixels per second, the unit minFlingVelocity is in.
                velocityTracker.computeCurrentVelocity(1000);
                float velocityX = velocityTracker.getXVelocity();
                // A fling needs enough speed, more horizontal than vertical speed, and the same
                // direction as the drag: a row dragged right then flicked left is not a fling.
                boolean fling = Math.abs(velocityX) >= minFlingVelocity
                        && Math.abs(velocityX) > Math.abs(velocityTracker.getYVelocity())
                        && (velocityX > 0) == (deltaX > 0);
                // Without a swipe nothing is dismissed; with width 1000, a drag of more than 500
                // pixels dismisses even without a fling.
                boolean dismiss = swiping && (Math.abs(deltaX) > listView.getWidth() / 2 || fling);

                if (dismiss && downPosition != ListView.INVALID_POSITION) {
                    // Copied to finals because reset, just below, clears the fields before the
                    // animation ends.
                    final View dismissView = downView;
                    final int dismissPosition = downPosition;
                    dismissView.animate()
                            .translationX(deltaX > 0 ? listView.getWidth() : -listView.getWidth())
                            .alpha(0)
                            .setDuration(animationTime)
                            .withEndAction(new Runnable() {
                                @Override
                                public void run() {
                                    // Only one position is passed, so the array is sorted by
                                    // itself.
                                    callback.onDismiss(listView, new int[]{dismissPosition});
                                    // The row view is reused by the list, so put it back in place.
                                    dismissView.setTranslationX(0);
                                    dismissView.setAlpha(1f);
                                }
                            });
                } else if (swiping) {
                    downView.animate().translationX(0).alpha(1).setDuration(animationTime);
                }
                // reset runs right away, before any animation ends, so a new gesture can start at
                // once.
                reset();
                break;
            }

            case MotionEvent.ACTION_CANCEL: {
                if (velocityTracker == null) {
                    break;
                }
                if (downView != null && swiping) {
                    downView.animate().translationX(0).alpha(1).setDuration(animationTime);
                }
                reset();
                break;
            }
        }
        return false;
    }

    /**
     * Callers must check velocityTracker for null first; recycle returns the tracker to the system
     * pool.
     */
    private void reset() {
        velocityTracker.recycle();
        velocityTracker = null;
        downX = 0;
        downView = null;
        downPosition = ListView.INVALID_POSITION;
        swiping = false;
    }

    /**
     * The list row under the given screen point, or null.
     */
    private View findChildAt(int rawX, int rawY) {
        int[] listViewCoords = new int[2];
        listView.getLocationOnScreen(listViewCoords);
        // getHitRect gives each child's bounds in the list's coordinates, so the screen point is
        // first shifted by the list's screen position.
        int x = rawX - listViewCoords[0];
        int y = rawY - listViewCoords[1];
        Rect rect = new Rect();
        for (int i = 0; i < listView.getChildCount(); i++) {
            View child = listView.getChildAt(i);
            child.getHitRect(rect);
            if (rect.contains(x, y)) {
                return child;
            }
        }
        return null;
    }
}
