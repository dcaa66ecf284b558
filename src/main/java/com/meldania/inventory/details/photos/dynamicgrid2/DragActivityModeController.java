/*
 * Tracks which editing mode a photo grid's DragActivity is in (delete, rearrange or none) and
 * forwards mode changes to that activity. The canDelete and canReArrange flags decide which modes
 * isModePossible allows. Callers check those flags before calling putInDeleteMode or
 * putInReArrangeMode. Static helpers capture a GridView's scroll position and restore it later.
 */
package com.meldania.inventory.details.photos.dynamicgrid2;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.widget.GridView;

public class DragActivityModeController {

	/**
	 * Starts as null. Both null and NO_MODE count as no active mode for the query methods, but
	 * only null lets setMode store a new mode.
	 */
	private Integer whichMode;

	private final static Integer DELETE_MODE = 9991;
	private final static Integer REARRANGE_MODE = 9992;
	private final static Integer NO_MODE = 9990;
	private DragActivity dragActivity;

	private View rootView;

	private boolean canDelete;
	private boolean canReArrange;

	public DragActivityModeController(boolean canDelete, boolean canReArrange,
			DragActivity dragActivity) {
		this.canDelete = canDelete;
		this.canReArrange = canReArrange;
		this.dragActivity = dragActivity;

	}

	public Integer onWhichMode() {
		return whichMode;
	}

	public boolean isAnyModeSelected() {
		return (whichMode != null)
				&& (whichMode == DELETE_MODE || whichMode == REARRANGE_MODE);
	}

	public void putInReArrangeMode() {
		this.whichMode = REARRANGE_MODE;
		dragActivity.putInReArrangeMode();
	}

	public boolean isInReArrangeMode() {
		return whichMode != null && whichMode == REARRANGE_MODE;
	}

	public boolean isInDeleteMode() {
		return whichMode != null && whichMode == DELETE_MODE;
	}

	public void putInDeleteMode() {
		this.whichMode = DELETE_MODE;
		// Tells the activity to enter delete mode, passing the activity's own isInventory flag.
		dragActivity.putInDeleteMode(dragActivity.isInventory);
	}

	public void clearSelectedMode() {
		// Stores NO_MODE rather than null, so a later setMode with DELETE_MODE or REARRANGE_MODE
		// still returns false until setMode(null) is called.
		this.whichMode = NO_MODE;
	}

	public boolean isReArrangePossible() {
		return isModePossible(REARRANGE_MODE);
	}

	public boolean isDeletePossible() {
		return isModePossible(DELETE_MODE);
	}

	public boolean isModePossible(Integer theMode) {
		if (theMode == DELETE_MODE && canDelete) {
			return true;
		} else if (theMode == REARRANGE_MODE && canReArrange) {
			return true;
		}

		return false;
	}

	/**
	 * A null argument clears the mode and returns true. A delete or rearrange mode is stored only
	 * while the field is null, and any other value returns false.
	 */
	public boolean setMode(Integer which) {
		if (which == null) {
			this.whichMode = null;
			return true;
		} else if (this.whichMode != null
				&& (which == DELETE_MODE || which == REARRANGE_MODE)) {
			return false;
		} else if (which == DELETE_MODE || which == REARRANGE_MODE) {
			this.whichMode = which;
			return true;
		}
		return false;
	}
	
	public static int[] getGridScrollY(GridView grid, Context context){
		int currentPosition = grid.getFirstVisiblePosition();
		// Two density-independent pixels converted to pixels, for example 4 px at density 2.
		int offset = (int)(2 * context.getResources().getDisplayMetrics().density);
		View verticalOffsetInGridView = grid.getChildAt(0);
		// With a 4 px offset and the first child's top at -10, Y is 14. With no child, Y is just
		// the offset.
		int Y = (verticalOffsetInGridView != null) ? offset - verticalOffsetInGridView.getTop() : offset;
		
		
		return new int[]{currentPosition, Y};
	}
	
	/**
	 * Expects the pair from getGridScrollY: it selects the saved first position, then scrolls by
	 * the saved pixel amount.
	 */
	public static void scrollGrid(GridView grid, int[] position){
		grid.setSelection(position[0]);
		grid.scrollBy(0, position[1]);
	}
	
	public static int getGridScrollY(GridView grid){
		int currentPosition = grid.getFirstVisiblePosition();
	    int verticalOffsetInGridView = 0 ;    
	    View verticalOffsetCoordsInGridView = grid.getChildAt(0);
	    if (verticalOffsetCoordsInGridView != null)    {
	       verticalOffsetInGridView = verticalOffsetCoordsInGridView.getTop();
	    }
	    Log.d("", "itemY " + verticalOffsetInGridView + " pos: " + currentPosition + " YFromPos(pos) " + YFromPos(currentPosition));
	    return YFromPos(currentPosition) - verticalOffsetInGridView;
	}
	
	/**
	 * Rounds pos up to the next multiple of three: 4 gives 6, 3 gives 3 and 0 gives 0.
	 */
	private static int YFromPos(int pos){
		//TODO implement item column count
		int column = 3;
		int num = (pos / column);
		pos = pos - (num * column);
		if (pos > 0){
			num++;
		}
		return num * column;
	}
	
	public static void scrollGridToY(int y, GridView grid){
		int h = 1;
	    int offset = grid.getScrollY();
	    int deltaY = y;
	    // Because h is 1, itemPos equals y. For y=5 this selects position 15, and scrollBy moves 0
	    // pixels because offset % 1 is 0.
	    int itemPos = deltaY / h;
	    
	    grid.setSelection(itemPos * 3);
	    grid.scrollBy(0, y - (itemPos * h) - offset % h);
	}
	
	public View getRootView() {
		return rootView;
	}

	public void setRootView(View rootView) {
		this.rootView = rootView;
	}

	public boolean isCanDelete() {
		return canDelete;
	}

	public boolean isCanReArrange() {
		return canReArrange;
	}

	public void setCanDelete(boolean canDelete) {
		this.canDelete = canDelete;
	}

	public void setCanReArrange(boolean canReArrange) {
		this.canReArrange = canReArrange;
	}

}
