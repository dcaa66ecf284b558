package com.meldania.inventory.details.photos.dynamicgrid2;

import android.view.View;

/**
 * Interface to be implemented by a view that is the source of a drag-and-drop operation. 
 */
public interface DragSource {

   /**
    * This method is called when a drop has completed.
	* @param target The object that received the drop.
	* @param success If true, the drop was successful; false if the drop was aborted.
	*/
    public void onDropCompleted(View target, boolean success);

   /**
    * Sets the controller that this DragSource will use.
    * @param dragController The controller.
    */
    public void setDragController(DragController dragController);
    
    public boolean allowDrag();
    
    public void onItemClicked();

}
