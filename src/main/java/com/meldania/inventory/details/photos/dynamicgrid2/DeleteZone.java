/*
 * DeleteZone acts as a DropTarget for the DragController. It tints red while a drag is over it and
 * clears the tint when the drag leaves. It accepts a drop only when DragActivity's static mode
 * controller allows deleting, and on a drop it rebuilds the grid without the dropped cell.
 * setmGrid and setDragActivity must both be called before any drop, since onDrop uses the grid and
 * the activity.
 */
package com.meldania.inventory.details.photos.dynamicgrid2;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.widget.GridView;
import android.widget.ImageView;

import java.util.List;

/**
 * The trash can of the photo grid. A cell dropped here is taken out of the grid and reported to
 * the DragActivity, which counts it as deleted.
 */
public class DeleteZone extends ImageView implements DropTarget {

    private GridView mGrid;
    private DragActivity mDragActivity;

    public DeleteZone(Context context) {
        super(context);
    }

    public DeleteZone(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DeleteZone(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setmGrid(GridView grid) {
        mGrid = grid;
    }

    public void setDragActivity(DragActivity dragActivity) {
        mDragActivity = dragActivity;
    }

    public boolean acceptDrop(DragSource source, int x, int y, int xOffset, int yOffset,
                              DragView dragView, Object dragInfo) {
        return DragActivity.modeController.isDeletePossible();
    }

    public void onDrop(DragSource source, int x, int y, int xOffset, int yOffset,
                       DragView dragView, Object dragInfo) {
        ImageCell cell = (ImageCell) source;
        // The scroll offset is taken before the adapter is replaced so scrollGrid can put the grid
        // back where it was.
        int[] curScroll = DragActivityModeController.getGridScrollY(mGrid, getContext());
        List<ImageCell> cells = ((ImageCellAdapter) mGrid.getAdapter()).getObjects();
        cells.remove(cell);
        // Renumbers so mCellNumber equals the list index again: removing cell 2 from cells 0 to 3
        // turns the old 3 into 2.
        for (int i = 0; i < cells.size(); i++) {
            cells.get(i).mCellNumber = i;
        }
        // The new adapter is built over the same list, now without the removed cell.
        mGrid.setAdapter(new ImageCellAdapter(mDragActivity, cells));
        DragActivityModeController.scrollGrid(mGrid, curScroll);
        // The activity is told last, after the grid already shows the remaining cells.
        mDragActivity.deletedAPhoto(cell);
    }

    public void onDragEnter(DragSource source, int x, int y, int xOffset, int yOffset,
                            DragView dragView, Object dragInfo) {
        setColorFilter(Color.RED, PorterDuff.Mode.SRC_ATOP);
    }

    public void onDragOver(DragSource source, int x, int y, int xOffset, int yOffset,
                           DragView dragView, Object dragInfo) {
    }

    public void onDragExit(DragSource source, int x, int y, int xOffset, int yOffset,
                           DragView dragView, Object dragInfo) {
        clearColorFilter();
    }

    public Rect estimateDropLocation(DragSource source, int x, int y, int xOffset, int yOffset,
                                     DragView dragView, Object dragInfo, Rect recycle) {
        // No estimated drop location is given.
        return null;
    }
}
