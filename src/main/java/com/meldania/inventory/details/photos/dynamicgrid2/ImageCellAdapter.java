/*
 * Grid adapter whose items are the ImageCell views themselves rather than data that a view is
 * built from. getView returns the stored cell for a position and binds it to the grid, its
 * position and the context's touch and click listeners. The context must therefore implement
 * View.OnTouchListener and View.OnClickListener.
 */
package com.meldania.inventory.details.photos.dynamicgrid2;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;

import java.util.List;

public class ImageCellAdapter extends BaseAdapter {
  private Context mContext;
  private List<ImageCell> images;
  public ViewGroup mParentView = null;
  public ImageCellAdapter(Context context, List<ImageCell> photos) {
      this.mContext = context;
      this.images = photos;
  }
  public int getCount() {
      // A null list yields an empty grid instead of failing.
      if (images != null) {
          return images.size();
      }
      return 0;
  }

  public Object getItem(int position) {
      // Any failure to read, such as a position out of range, gives null instead of throwing.
      try {
      	return images.get(position);
      } catch (Exception e) {
      	return null;
      }
  }

  public long getItemId(int position) {
      return (long)position;
  }
  
  public List<ImageCell> getObjects() {
      return images;
  }
  
  public void setObjects(List<ImageCell> values) {
		  images = values;
  }

	/**
	 * convertView is never reused: each position always returns the cell stored at that index.
	 */
	public View getView(final int position, View convertView, ViewGroup parent) {
		ImageCell cell = null;
		mParentView = parent;
		cell = images.get(position);
		// Binding marks the cell filled and records its grid and position, which ImageCell's drop
		// and reorder code reads.
		cell.mEmpty = false;

		cell.mGrid = (GridView)mParentView;
		cell.mCellNumber = position;
		// These casts fail unless the context implements both listener interfaces.
		cell.setOnTouchListener((View.OnTouchListener)mContext);
		cell.setOnClickListener((View.OnClickListener) mContext);
		return cell;
	}
}
