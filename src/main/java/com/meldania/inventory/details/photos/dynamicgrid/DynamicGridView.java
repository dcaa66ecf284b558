package com.meldania.inventory.details.photos.dynamicgrid;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.AdapterView;
import android.widget.GridView;

/**
 * A GridView whose items can be dragged to a new place while it is in edit mode. The item under
 * the finger when edit mode starts (from a long press) follows the finger; each time it passes
 * over another cell the adapter's list is reordered.
 */
public class DynamicGridView extends GridView {

    private boolean mIsEditMode = false;
    private int mDraggedPosition = AdapterView.INVALID_POSITION;
    private int mDownPosition = AdapterView.INVALID_POSITION;

    public DynamicGridView(Context context) {
        super(context);
    }

    public DynamicGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DynamicGridView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void startEditMode() {
        mIsEditMode = true;
        mDraggedPosition = mDownPosition;
    }

    public void stopEditMode() {
        mIsEditMode = false;
        mDraggedPosition = AdapterView.INVALID_POSITION;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
                mDownPosition = pointToPosition((int) event.getX(), (int) event.getY());
                if (mIsEditMode) {
                    mDraggedPosition = mDownPosition;
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (mIsEditMode && mDraggedPosition != AdapterView.INVALID_POSITION) {
                    int position = pointToPosition((int) event.getX(), (int) event.getY());
                    if (position != AdapterView.INVALID_POSITION && position != mDraggedPosition) {
                        ((BaseDynamicGridAdapter) getAdapter()).reorderItems(mDraggedPosition, position);
                        mDraggedPosition = position;
                    }
                    return true;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (mIsEditMode && mDraggedPosition != AdapterView.INVALID_POSITION) {
                    // The drag ends here; the gesture is cancelled for the grid so it neither
                    // scrolls nor counts it as a click.
                    mDraggedPosition = AdapterView.INVALID_POSITION;
                    MotionEvent cancel = MotionEvent.obtain(event);
                    cancel.setAction(MotionEvent.ACTION_CANCEL);
                    super.onTouchEvent(cancel);
                    cancel.recycle();
                    return true;
                }
                break;
        }
        return super.onTouchEvent(event);
    }
}
