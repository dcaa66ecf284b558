/*
 * Grid adapter over Photos items for the dynamic grid. Each cell shows the photo's T100 image
 * through Universal Image Loader and shows a marker when the item is selected. The three-argument
 * constructor configures the loader and the display options. getView reuses cells through a view
 * holder kept in each view's tag.
 */
package com.meldania.inventory.details.photos;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.meldania.R;
import com.meldania.inventory.details.photos.dynamicgrid.BaseDynamicGridAdapter;
import com.nostra13.universalimageloader.cache.memory.impl.WeakMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.util.ArrayList;
import java.util.List;

/*
 * This class is the Adapter that is used to bring a grid view of the photos. A
 * subclass of BaseDynamicGridAdapter
 */
class GridImageAdapter extends BaseDynamicGridAdapter {

    private int layoutResourceId;

    /**
     * imageLoader and doptions are set only by the three-argument constructor, and getView relies
     * on both.
     */
    public ImageLoader imageLoader;
    // Creates Options displayImage Object that is used in ImageLoader
    public DisplayImageOptions doptions;

    public GridImageAdapter(Context context, List<?> items, int columnCount) {

        // columnCount is not passed on; the base adapter always gets 3 columns.
        super(context, items, 3);

    }

    public GridImageAdapter(Context context, int layoutResourceId, ArrayList<Photos> listOfImages) {

        // Chains to the constructor above, so the list size given as column count does not change
        // the 3 columns.
        this(context, listOfImages, listOfImages.size());
        this.layoutResourceId = layoutResourceId;
        // A weak memory cache lets the garbage collector reclaim decoded bitmaps when memory is
        // short.
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(context)
                .memoryCache(new WeakMemoryCache()).build();
        /*
         * Creates an instance Create configuration for Image Loader
         */
        imageLoader = ImageLoader.getInstance();
        imageLoader.init(config);
        /*
         * Create display images options
         */
        doptions = new DisplayImageOptions.Builder().showImageForEmptyUri(R.drawable.no_photo)
                .showImageOnFail(R.drawable.error_photo).showImageOnLoading(R.drawable.loading_photo)
                .cacheInMemory(true).bitmapConfig(Bitmap.Config.RGB_565).imageScaleType(ImageScaleType.IN_SAMPLE_INT).build();
    }

    /*
     * This method is used to set up the grid Image
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ImgHolder holder = null;
        // A new view and holder are built only when no cell is offered for reuse; a recycled cell
        // brings back the holder stored in its tag.
        if(convertView == null) {
            LayoutInflater inflater = (LayoutInflater)getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(layoutResourceId, parent, false);
            holder = new ImgHolder(convertView);
            convertView.setTag(holder);
        } else holder = (ImgHolder)convertView.getTag();

        // The cast requires every item in the list to be a Photos.
        holder.build((Photos)getItem(position));
        return convertView;

    }

    private class ImgHolder {

        ImageView img;
        ImageView selcted_icon;

        private ImgHolder(View view) {

            img = (ImageView)view.findViewById(R.id.photos_grid_view_item_detail_photo);
            selcted_icon = (ImageView)view
                    .findViewById(R.id.photos_grid_view_item_round_image_indicator);
        }

        void build(Photos result) {
            // The T100 URL goes through InventoryPhotoGridViewFragment.removeIdIfExists before it
            // is loaded with the loading, failure and empty placeholders.
            String i = result.getT100();
            String img_url = InventoryPhotoGridViewFragment.removeIdIfExists(i);
            imageLoader.displayImage(img_url, img, doptions);
            // Both branches set visibility because a recycled cell still holds the marker state of
            // its previous item.
            if(result.isSelected()) {
                selcted_icon.setVisibility(View.VISIBLE);
            } else {
                selcted_icon.setVisibility(View.GONE);
            }
        }
    }
}
