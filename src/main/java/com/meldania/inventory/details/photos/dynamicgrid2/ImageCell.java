/*
 * A photo grid cell that is both the source and the target of a drag. On a drop it checks the
 * static mode controller on DragActivity and then moves the dragged cell to this cell's place. The
 * move changes the current ImageCellAdapter's list in place and renumbers every cell. The grid is
 * then given a new adapter, keeping its scroll offset. mCellNumber and mGrid are set by
 * ImageCellAdapter.getView each time the cell is shown.
 */
package com.meldania.inventory.details.photos.dynamicgrid2;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;

import com.meldania.R;
import com.meldania.inventory.details.photos.Photos;
import com.meldania.util.Constants;
import com.meldania.wrappers.picasso.PicassoWrapper;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.util.List;

import javax.inject.Inject;

public class ImageCell extends ImageView implements DragSource, DropTarget {
    DragActivity activity;
    public ImageCell(Context context) {
        super(context);
    }

    public ImageCell(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public boolean acceptDrop(DragSource arg0, int arg1, int arg2, int arg3, int arg4, DragView arg5, Object arg6) {
        ImageCell dragCell = (ImageCell) arg0;
        Log.d("","ON DROP source: " + dragCell.mCellNumber + "/target: " + mCellNumber);
        // Dropping a cell back onto itself is never a move.
        if (dragCell.mCellNumber == mCellNumber) {
            return false;
        }
        else if (!DragActivity.modeController.isReArrangePossible()){
            return false;
        }
        else if (DragActivity.modeController.isAnyModeSelected()){
            if(DragActivity.modeController.isInReArrangeMode()){
                return true;
            }else{
                return false;
            }
        }else{
            return true;
        }
    }

    @Inject PicassoWrapper picassoWrapper;
    public void onDrop(DragSource arg0, int arg1, int arg2, int arg3, int arg4, DragView arg5, Object arg6) {
        // When reordering is blocked, the drop only shows a toast.
        if(!Constants.BLOCK_REORDER){
            ImageCell dragCell = (ImageCell) arg0;
            Log.d("","ON DROP source: " + dragCell.mCellNumber + "/target: " + mCellNumber);
            // A drop onto the same cell is treated as a click and only logs.
            if (dragCell.mCellNumber == mCellNumber) {
                if(!DragActivity.modeController.isAnyModeSelected()){
                    Log.d("","ON DROP Will Start Activity now realized this as a click");
                }
            }
            else if (!DragActivity.modeController.isReArrangePossible()){
                return;
            }
            else if (DragActivity.modeController.isAnyModeSelected()){
                if(DragActivity.modeController.isInReArrangeMode()){
                    reorderAndNotify(dragCell.mCellNumber, mCellNumber);
                }
            }else{
                // With no mode active, the first move switches the controller into rearrange mode
                // before reordering.
                DragActivity.modeController.putInReArrangeMode();
                reorderAndNotify(dragCell.mCellNumber, mCellNumber);
            }
        }else{
            toast("Photos are Processing ...");
        }
    }

    /**
     * Saves the grid's scroll offset before the adapter is replaced and restores it after, so the
     * grid stays where the user left it.
     */
    public void reorderAndNotify(int which, int where) {
        int[] curScroll = DragActivityModeController.getGridScrollY(mGrid,getContext());
        List<ImageCell> layout = reorder(((ImageCellAdapter)mGrid.getAdapter()).getObjects(), which, where);
        // The new adapter gets this cell's activity as its context, which ImageCellAdapter casts
        // to its touch and click listeners.
        mGrid.setAdapter(new ImageCellAdapter(activity, layout));
        DragActivityModeController.scrollGrid(mGrid,curScroll);
    }

    /**
     * Changes the given list in place and returns it. The target index applies after the removal:
     * for [A, B, C, D] with which 0 and where 2, A is removed to give [B, C, D] and is then
     * inserted at 2, giving [B, C, A, D]. The cells are then renumbered 0 to 3.
     */
    public static List<ImageCell> reorder(List<ImageCell> list, int which, int where) {
        ImageCell tmp = list.remove(which);
        list.add(where, tmp);
        for (int i=0; i<list.size(); i++) {
            list.get(i).mCellNumber = i;
        }
        return list;
    }

    public void onDragOver(DragSource arg0, int arg1, int arg2, int arg3, int arg4, DragView arg5, Object arg6) {
    }

    public void onDragEnter(DragSource arg0, int arg1, int arg2, int arg3, int arg4, DragView arg5, Object arg6) {
        Log.d("","ON DROP onDragEnter");
        // Hover colour depends on whether the cell holds a photo; onDragExit restores the grid
        // background.
        setBackgroundResource(mEmpty ? R.color.cell_empty_hover : R.color.cell_filled_hover);
    }

    public void onDragExit(DragSource arg0, int arg1, int arg2, int arg3, int arg4, DragView arg5, Object arg6) {
        Log.d("","ON DROP onDragExit");
        setBackgroundResource(R.color.grid_background);
    }

    @Override
    public Rect estimateDropLocation(DragSource source, int x, int y, int xOffset, int yOffset, DragView dragView,
                                     Object dragInfo, Rect recycle) {
        return null;
    }

    public void setDragController(DragController dragger) {
    }

    /**
     * A drag can start only when the controller allows deleting or rearranging.
     */
    public boolean allowDrag() {
        boolean allowDrag = (DragActivity.modeController.isCanDelete() || DragActivity.modeController.isCanReArrange());
        return allowDrag;
    }

    /**
     * After a drop succeeds, this source cell is marked empty, and its image is cleared only while
     * it has no grid position.
     */
    public void onDropCompleted(View target, boolean success) {
        if (success) {
            mEmpty = true;
            if (mCellNumber < 0)
                setImageResource(0);
        }
    }

    public GridView mGrid;

    public boolean mEmpty = true;
    /**
     * Stays -1 until an adapter assigns the cell's grid position.
     */
    public int mCellNumber = -1;

    public static DisplayImageOptions doptions;

    private Photos photo;

    public Photos getPhoto() {
        return photo;
    }

    /**
     * The view is built on the application context, while image loading and the activity field use
     * the DragActivity.
     */
    public ImageCell(DragActivity activity) {
        super(activity.getApplicationContext());
        this.activity = activity;
        picassoWrapper = new PicassoWrapper(this.activity);
    }

    /**
     * Shows the photo's t100 image in this cell and marks the cell as filled.
     */
    public void setPhoto(Photos photo) {
        this.photo = photo;
        picassoWrapper
                .with(this.activity)
                .load(photo.getT100())
                .placeholder(R.drawable.loader_ivm)
                .error(R.drawable.no_photo)
                .fit()
                .centerCrop()
                .into(this);
        mEmpty=false;
    }

    public boolean isEmpty() {
        return mEmpty;
    }

    /**
     * An empty cell ignores clicks and long clicks and reports them as not handled.
     */
    @Override
    public boolean performClick() {
        if (!mEmpty) {
            return super.performClick();
        }
        return false;
    }

    @Override
    public boolean performLongClick() {
        if (!mEmpty) {
            return super.performLongClick();
        }
        return false;
    }

    public void toast(String message){
        Constants.showToast(getContext(),message);
    }

    @Override
    public void onItemClicked() {
        Log.d("","clicked on image");
    }
}
