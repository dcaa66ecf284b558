/*
 * Keeps the delete adapter's list of selected grid positions in step with taps on the photo grid,
 * then asks the activity to refresh its selected count. A tapped cell that reads as checked has
 * its position appended, and one that reads as unchecked has its first matching entry removed.
 */
package com.meldania.inventory.details.photos.dynamicgrid2;

import android.view.View;
import android.widget.AdapterView;

public class GridImageDeleteModeItemClickListener implements AdapterView.OnItemClickListener {

    private DragActivity activity;
    private GridImagesDeleteAdapter gridImagesDeleteAdapter;

    public GridImageDeleteModeItemClickListener(DragActivity activity, GridImagesDeleteAdapter gridImagesDeleteAdapter){
        this.activity = activity;
        this.gridImagesDeleteAdapter = gridImagesDeleteAdapter;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        GridImagesDeleteAdapter.CheckableLayout l = (GridImagesDeleteAdapter.CheckableLayout) view;
        // The branch treats the cell's checked state as already reflecting this tap, so unchecked
        // means the position must leave the selection.
        if (!l.isChecked()){
            int selectionCount = gridImagesDeleteAdapter.getSelectedCount();
            // removeSelectection takes a list index, not a grid position, so the loop first finds
            // where the position sits; for selections [5, 2], tapping 2 matches at index 1 and
            // leaves [5].
            for (int i=0;i<selectionCount;i++){
                if (gridImagesDeleteAdapter.getSelected(i)==position){
                    gridImagesDeleteAdapter.removeSelectection(i);
                    break;
                }
            }
        }else{
            gridImagesDeleteAdapter.addSelection(position);
        }
        activity.setSelectedPhotosCount();
    }
}
