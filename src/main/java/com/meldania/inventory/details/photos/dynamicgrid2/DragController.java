package com.meldania.inventory.details.photos.dynamicgrid2;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

/**
 * Runs a drag-and-drop: startDrag lifts a view, the DragLayer passes the following touch events
 * here, and on release the drop goes to the DropTarget under the finger (an ImageCell to reorder,
 * the DeleteZone to delete).
 */
public class DragController {

    /**
     * The dragged item moves to the drop target.
     */
    public static final int DRAG_ACTION_MOVE = 0;

    /**
     * Told when a drag starts and ends.
     */
    public interface DragListener {
        void onDragStart(DragSource source, Object info, int dragAction);

        void onDragEnd();
    }

    private Context mContext;
    private DragListener mListener;
    private boolean mDragging;
    /**
     * The last touch point seen, in screen coordinates.
     */
    private float mMotionX;
    private float mMotionY;
    private int mTouchOffsetX;
    private int mTouchOffsetY;
    private View mOriginator;
    private DragSource mDragSource;
    private Object mDragInfo;
    private DragView mDragView;
    private DropTarget mLastDropTarget;
    private final int[] mCoordinates = new int[2];
    private final Rect mRect = new Rect();

    public DragController(Context context) {
        mContext = context;
    }

    public void setDragListener(DragListener listener) {
        mListener = listener;
    }

    public boolean isDragging() {
        return mDragging;
    }

    /**
     * Starts dragging v from the last touch point. Nothing happens if the source does not allow a
     * drag.
     */
    public void startDrag(View v, DragSource source, Object dragInfo, int dragAction) {
        if (!source.allowDrag()) {
            return;
        }
        mOriginator = v;
        mDragSource = source;
        mDragInfo = dragInfo;

        v.getLocationOnScreen(mCoordinates);
        mTouchOffsetX = (int) mMotionX - mCoordinates[0];
        mTouchOffsetY = (int) mMotionY - mCoordinates[1];

        Bitmap bitmap = Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888);
        v.draw(new Canvas(bitmap));

        if (mListener != null) {
            mListener.onDragStart(source, dragInfo, dragAction);
        }
        mDragView = new DragView(mContext, bitmap, mTouchOffsetX, mTouchOffsetY);
        mDragView.show(v.getWindowToken(), (int) mMotionX, (int) mMotionY);
        mDragging = true;
    }

    /**
     * Called by the DragLayer for every event before its children see it.
     *
     * @return true while dragging, so the DragLayer takes the rest of the gesture.
     */
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        mMotionX = ev.getRawX();
        mMotionY = ev.getRawY();
        // The event that is intercepted never reaches onTouchEvent, so a release that comes
        // right after startDrag is handled here.
        boolean dragging = mDragging;
        int action = ev.getAction() & MotionEvent.ACTION_MASK;
        if (dragging && (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL)) {
            onTouchEvent(ev);
        }
        return dragging;
    }

    public boolean onTouchEvent(MotionEvent ev) {
        if (!mDragging) {
            return false;
        }
        mMotionX = ev.getRawX();
        mMotionY = ev.getRawY();
        int x = (int) mMotionX;
        int y = (int) mMotionY;

        switch (ev.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_MOVE:
                mDragView.move(x, y);
                DropTarget dropTarget = findDropTarget(x, y);
                if (dropTarget != mLastDropTarget) {
                    if (mLastDropTarget != null) {
                        callTarget(mLastDropTarget, x, y, MotionEvent.ACTION_CANCEL);
                    }
                    if (dropTarget != null) {
                        callTarget(dropTarget, x, y, MotionEvent.ACTION_DOWN);
                    }
                } else if (dropTarget != null) {
                    callTarget(dropTarget, x, y, MotionEvent.ACTION_MOVE);
                }
                mLastDropTarget = dropTarget;
                break;
            case MotionEvent.ACTION_UP:
                drop(x, y);
                endDrag();
                break;
            case MotionEvent.ACTION_CANCEL:
                if (mLastDropTarget != null) {
                    callTarget(mLastDropTarget, x, y, MotionEvent.ACTION_CANCEL);
                }
                endDrag();
                break;
        }
        return true;
    }

    private void drop(int x, int y) {
        DropTarget dropTarget = findDropTarget(x, y);
        if (dropTarget == null) {
            mDragSource.onDropCompleted(null, false);
            return;
        }
        callTarget(dropTarget, x, y, MotionEvent.ACTION_CANCEL);
        View target = (View) dropTarget;
        target.getLocationOnScreen(mCoordinates);
        int targetX = x - mCoordinates[0];
        int targetY = y - mCoordinates[1];
        if (dropTarget.acceptDrop(mDragSource, targetX, targetY, mTouchOffsetX, mTouchOffsetY,
                mDragView, mDragInfo)) {
            dropTarget.onDrop(mDragSource, targetX, targetY, mTouchOffsetX, mTouchOffsetY,
                    mDragView, mDragInfo);
            mDragSource.onDropCompleted(target, true);
        } else {
            mDragSource.onDropCompleted(target, false);
        }
    }

    /**
     * Calls onDragEnter (ACTION_DOWN), onDragOver (ACTION_MOVE) or onDragExit (ACTION_CANCEL) on
     * the target, with the point made relative to it.
     */
    private void callTarget(DropTarget dropTarget, int x, int y, int which) {
        ((View) dropTarget).getLocationOnScreen(mCoordinates);
        int targetX = x - mCoordinates[0];
        int targetY = y - mCoordinates[1];
        if (which == MotionEvent.ACTION_DOWN) {
            dropTarget.onDragEnter(mDragSource, targetX, targetY, mTouchOffsetX, mTouchOffsetY,
                    mDragView, mDragInfo);
        } else if (which == MotionEvent.ACTION_MOVE) {
            dropTarget.onDragOver(mDragSource, targetX, targetY, mTouchOffsetX, mTouchOffsetY,
                    mDragView, mDragInfo);
        } else {
            dropTarget.onDragExit(mDragSource, targetX, targetY, mTouchOffsetX, mTouchOffsetY,
                    mDragView, mDragInfo);
        }
    }

    private void endDrag() {
        mDragging = false;
        mLastDropTarget = null;
        if (mDragView != null) {
            mDragView.remove();
            mDragView = null;
        }
        if (mListener != null) {
            mListener.onDragEnd();
        }
    }

    /**
     * The top-most shown DropTarget in the originator's window that holds the screen point.
     */
    private DropTarget findDropTarget(int x, int y) {
        return findDropTarget(mOriginator.getRootView(), x, y);
    }

    private DropTarget findDropTarget(View view, int x, int y) {
        if (!view.isShown()) {
            return null;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = group.getChildCount() - 1; i >= 0; i--) {
                DropTarget target = findDropTarget(group.getChildAt(i), x, y);
                if (target != null) {
                    return target;
                }
            }
        }
        if (view instanceof DropTarget) {
            view.getLocationOnScreen(mCoordinates);
            mRect.set(mCoordinates[0], mCoordinates[1], mCoordinates[0] + view.getWidth(),
                    mCoordinates[1] + view.getHeight());
            if (mRect.contains(x, y)) {
                return (DropTarget) view;
            }
        }
        return null;
    }
}
