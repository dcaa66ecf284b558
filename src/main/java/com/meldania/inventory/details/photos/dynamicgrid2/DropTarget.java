package com.meldania.inventory.details.photos.dynamicgrid2;

import android.graphics.Rect;

/**
 * Interface to be implemented by a view that can receive a drop. x and y are the touch point
 * relative to the target; xOffset and yOffset the touch point within the dragged view.
 */
public interface DropTarget {

    /**
     * Handles the drop of dragInfo on this target. Called only when acceptDrop returned true.
     */
    public void onDrop(DragSource source, int x, int y, int xOffset, int yOffset,
                       DragView dragView, Object dragInfo);

    public void onDragEnter(DragSource source, int x, int y, int xOffset, int yOffset,
                            DragView dragView, Object dragInfo);

    public void onDragOver(DragSource source, int x, int y, int xOffset, int yOffset,
                           DragView dragView, Object dragInfo);

    public void onDragExit(DragSource source, int x, int y, int xOffset, int yOffset,
                           DragView dragView, Object dragInfo);

    /**
     * @return true if this target takes the drop.
     */
    public boolean acceptDrop(DragSource source, int x, int y, int xOffset, int yOffset,
                              DragView dragView, Object dragInfo);

    /**
     * @return where the dragged item would land, or null if the target does not say.
     */
    public Rect estimateDropLocation(DragSource source, int x, int y, int xOffset, int yOffset,
                                     DragView dragView, Object dragInfo, Rect recycle);
}
