/*
 * Tracks grid selections for the delete adapter in the same way as
 * GridImageDeleteModeItemClickListener: a tapped cell that reads as checked has its position
 * appended, and otherwise its first matching entry is removed.
 */
package com.meldania.inventory.details.photos.dynamicgrid2;

import android.view.View;
import android.widget.AdapterView;

public class ItemClickListener implements AdapterView.OnItemClickListener {

	   private DragActivity activity;
	    private GridImagesDeleteAdapter gridImagesDeleteAdapter;

	    public ItemClickListener(DragActivity activity, GridImagesDeleteAdapter gridImagesDeleteAdapter){
	        this.activity = activity;
	        this.gridImagesDeleteAdapter = gridImagesDeleteAdapter;
	    }
	    @Override
	    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
	        GridImagesDeleteAdapter.CheckableLayout l = (GridImagesDeleteAdapter.CheckableLayout) view;
	        // Here the activity's count update runs before the selection list is changed.
	        activity.setSelectedPhotosCount();
	        if(l.isChecked()){
	            gridImagesDeleteAdapter.addSelection(position);
	        }else{
	            int selectionCount = gridImagesDeleteAdapter.getSelectedCount();
	            // The loop finds the list index holding this position, because removeSelectection
	            // removes by index; only the first match is removed.
	            for (int i=0;i<selectionCount;i++){
	                if (gridImagesDeleteAdapter.getSelected(i)==position){
	                    gridImagesDeleteAdapter.removeSelectection(i);
	                    break;
	                }
	            }
	        }
	    }
}
