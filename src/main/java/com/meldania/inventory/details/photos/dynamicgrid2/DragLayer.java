package com.meldania.inventory.details.photos.dynamicgrid2;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;
import android.widget.GridView;

/**
 * The layout that holds the photo grid and the delete zone. Once a drag has started it takes the
 * touch events away from its children and hands them to the DragController. While dragging near
 * the top or bottom edge of the grid, the grid scrolls so a photo can be moved to a cell out of
 * sight.
 */
public class DragLayer extends FrameLayout implements DragController.DragListener {

    private static final int SCROLL_ZONE_DP = 40;

    private DragController mDragController;
    private GridView mGridView;
    private final int[] mCoordinates = new int[2];

    public DragLayer(Context context) {
        super(context);
    }

    public DragLayer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setDragController(DragController controller) {
        mDragController = controller;
    }

    public void setGridView(GridView gridView) {
        mGridView = gridView;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return mDragController.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (mDragController.isDragging()
                && (ev.getAction() & MotionEvent.ACTION_MASK) == MotionEvent.ACTION_MOVE) {
            scrollGridNearEdge(ev.getRawY());
        }
        return mDragController.onTouchEvent(ev);
    }

    private void scrollGridNearEdge(float rawY) {
        if (mGridView == null) {
            return;
        }
        int zone = (int) (SCROLL_ZONE_DP * getResources().getDisplayMetrics().density);
        mGridView.getLocationOnScreen(mCoordinates);
        if (rawY < mCoordinates[1] + zone) {
            mGridView.smoothScrollBy(-zone, 100);
        } else if (rawY > mCoordinates[1] + mGridView.getHeight() - zone) {
            mGridView.smoothScrollBy(zone, 100);
        }
    }

    @Override
    public void onDragStart(DragSource source, Object info, int dragAction) {
    }

    @Override
    public void onDragEnd() {
    }
}
