package com.meldania.inventory.details.photos.dynamicgrid;

import android.content.Context;
import android.widget.BaseAdapter;

import com.meldania.inventory.details.photos.Photos;

import java.util.List;

/**
 * Base adapter of the photo grids. It keeps the list it is given (not a copy), so changes made to
 * that list show after notifyDataSetChanged. DynamicGridView reorders it while in edit mode.
 */
public abstract class BaseDynamicGridAdapter extends BaseAdapter {

    private Context mContext;
    private List<Photos> mItems;

    /**
     * columnCount is not used here: the GridView itself sets the number of columns.
     */
    @SuppressWarnings("unchecked")
    public BaseDynamicGridAdapter(Context context, List<?> items, int columnCount) {
        this.mContext = context;
        this.mItems = (List<Photos>) items;
    }

    /**
     * Replaces the list the grid shows.
     */
    public void set(List<Photos> items) {
        this.mItems = items;
        notifyDataSetChanged();
    }

    public List<Photos> getItems() {
        return mItems;
    }

    @Override
    public int getCount() {
        return mItems.size();
    }

    @Override
    public Object getItem(int position) {
        return mItems.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Moves the item at originalPosition to newPosition; the items between shift by one.
     */
    public void reorderItems(int originalPosition, int newPosition) {
        Photos item = mItems.remove(originalPosition);
        mItems.add(newPosition, item);
        notifyDataSetChanged();
    }

    protected Context getContext() {
        return mContext;
    }
}
