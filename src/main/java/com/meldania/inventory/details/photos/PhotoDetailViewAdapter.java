/*
 * The ArrayAdapter holds the photos list and getItem reads from it. getView inflates the given row
 * layout only when no recycled row is passed in, then has the Picasso wrapper load the photo's
 * t100 image into the row's ImageView, showing loader_ivm until it arrives and no_photo if loading
 * fails.
 */
package com.meldania.inventory.details.photos;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;

import com.meldania.R;
import com.meldania.wrappers.picasso.PicassoWrapper;

import java.util.List;

/**
 * Thumbnail list beside the full-screen photo; each row shows the photo's t100 image. The list
 * given is used as is, so clear() empties the caller's list too.
 */
public class PhotoDetailViewAdapter extends ArrayAdapter<Photos> {

    /**
     * Row layout for new rows; it must contain photos_grid_view_item_detail_photo, which getView
     * casts to ImageView.
     */
    private int layoutResourceId;
    private PicassoWrapper picassoWrapper;

    public PhotoDetailViewAdapter(Context context, int layoutResourceId, List<Photos> photos,
                                  PicassoWrapper picassoWrapper) {
        super(context, layoutResourceId, photos);
        this.layoutResourceId = layoutResourceId;
        this.picassoWrapper = picassoWrapper;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(getContext()).inflate(layoutResourceId, parent, false);
        }
        ImageView image = (ImageView) convertView.findViewById(R.id.photos_grid_view_item_detail_photo);

        Photos photo = getItem(position);
        // Each bind starts a new load into the row's image view.
        picassoWrapper.with(getContext())
                .load(photo.getT100())
                .placeholder(R.drawable.loader_ivm)
                .error(R.drawable.no_photo)
                .fit()
                .centerCrop()
                .into(image);
        return convertView;
    }
}
