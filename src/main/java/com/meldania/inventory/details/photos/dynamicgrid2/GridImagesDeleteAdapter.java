/*
 * Adapter for the delete screen's photo grid: each cell is an ImageCell wrapped in a
 * CheckableLayout whose background shows a selector when checked. Beside the photo list it keeps a
 * separate list of selected adapter positions, which the click listeners edit through
 * addSelection, getSelected and removeSelectection. getSelectedObjects and getRemainingObjects
 * later split the photos by those positions.
 */
package com.meldania.inventory.details.photos.dynamicgrid2;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.support.v4.content.res.ResourcesCompat;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ArrayAdapter;
import android.widget.Checkable;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.meldania.R;
import com.meldania.wrappers.picasso.PicassoWrapper;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

public class GridImagesDeleteAdapter extends ArrayAdapter {
    private Context mContext;

    /**
     * Images to show on Grid View
     */
    private List<ImageCell> images;

    /**
     * Holds grid positions in the order they were added; addSelection does not check for
     * duplicates.
     */
    private ArrayList<Integer> selectionAdapterPosition;

    @Inject PicassoWrapper picassoWrapper;

    public List<ImageCell> getObjects() {
        return images;
    }

    public GridImagesDeleteAdapter(Context context, List<ImageCell> photos) {
        super(context,photos.size());
        this.mContext = context;
        // Keeps the caller's list itself, so addItem changes the caller's list too.
        this.images = photos;
        this.selectionAdapterPosition = new ArrayList<>();
        picassoWrapper = new PicassoWrapper(mContext);
    }

    /**
     * Count and items come from images rather than from ArrayAdapter's own storage.
     */
    public final int getCount() {
        return images.size();
    }

    public final Object getItem(int position) {
        return images.get(position);
    }

    public final long getItemId(int position) {
        return position;
    }

    public void addItem(final ImageCell item) {
        images.add(item);
        notifyDataSetChanged();
    }

    /**
     * Appends the position as given, even if it is already present.
     */
    public void addSelection(int position) {
        selectionAdapterPosition.add(position);
    }

    public int getSelected(int index){
        return selectionAdapterPosition.get(index);
    }

    public int getSelectedCount(){
        return selectionAdapterPosition.size();
    }

    /**
     * The int argument selects ArrayList.remove(int), which removes by index rather than by value.
     */
    public void removeSelectection(int index){
        selectionAdapterPosition.remove(index);
    }

    /**
     * Clears only the selection; the photos themselves stay.
     */
    public void removeAll() {
        if(selectionAdapterPosition!=null){
            selectionAdapterPosition.clear();
        }
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        ImageView picture;
        CheckableLayout l;
        // A new cell is a square of DragActivity.columnWidth with an ImageCell as the layout's
        // only child, which the recycling branch depends on when it reads child 0.
        if (convertView == null) {
            picture = new ImageCell(mContext);
            picture.setLayoutParams(new AbsListView.LayoutParams(DragActivity.columnWidth,
                    DragActivity.columnWidth));
            picture.setScaleType(ImageView.ScaleType.CENTER_CROP);
            picture.setPadding(8, 8, 8, 8);
            l = new CheckableLayout(this.mContext);
            l.addView(picture);
        } else {
            l = (CheckableLayout) convertView;
            picture = (ImageCell) l.getChildAt(0);
        }
        // Loads the t100 image of the photo's Photos into the cell, with the loader drawable while
        // it waits and the no-photo drawable on failure.
        picassoWrapper.with(mContext)
                .load(images.get(position).getPhoto().getT100())
                .placeholder(R.drawable.loader_ivm)
                .error(R.drawable.no_photo)
                .fit()
                .centerCrop()
                .into(picture);
        return l;
    }

    /**
     * Grid cell wrapper whose checked flag drives its background: the selector drawable when
     * checked, none otherwise.
     */
    public class CheckableLayout extends FrameLayout implements Checkable {
        private boolean mChecked;
        private final Drawable drawable = ResourcesCompat.getDrawable(getResources(),R.drawable.grid_item_selector,null);
        public CheckableLayout(Context context) {
            super(context);
        }

        public void setChecked(boolean checked) {
            mChecked = checked;
            // setBackground is only available from API 16, so older releases use the deprecated
            // setBackgroundDrawable.
            if (android.os.Build.VERSION.SDK_INT < 16) {
                //noinspection deprecation
                setBackgroundDrawable(checked ? drawable: null);
            }
            else {
                setBackground(checked ? drawable : null);
            }
        }

        public boolean isChecked() {
            return mChecked;
        }

        public void toggle() {
            setChecked(!mChecked);
        }

    }

    /**
     * Returns the adapter's own list, so a caller's change to it changes the selection.
     */
    public ArrayList<Integer> getSelectedList(){
        return this.selectionAdapterPosition;
    }

    /**
     * Walks the photos in grid order and keeps each index that is not selected; with four photos
     * and selections [3, 1], this returns photos 0 and 2.
     */
    public List<ImageCell> getRemainingObjects() {
        List<ImageCell> imageCells = new ArrayList<ImageCell>();
        List<Integer> selectedIndices = getSelectedList();
        for(int i=0;i<images.size();i++){
            if(!selectedIndices.contains(i)){
                imageCells.add(images.get(i));//keep items that are not selected
            }
        }
        return  imageCells;
    }

    public List<ImageCell> getSelectedObjects() {
            List<ImageCell> imageCells = new ArrayList<ImageCell>();
            List<Integer> selectedIndices = getSelectedList();
            for(int i=0;i<images.size();i++){
                // The int index is boxed, so contains compares by value; with the same input this
                // returns photos 1 and 3 in grid order, whatever order they were selected in.
                if(selectedIndices.contains(i)){
                    imageCells.add(images.get(i));
                }
            }
            return  imageCells;
    }
}
