/*
 * Feeds a draggable photo grid. Each cell is inflated from a layout resource, and its views are
 * cached in a holder stored as the row tag. The holder loads the photo's T100 URL through the
 * Picasso wrapper and shows a status icon for selected photos whose upload is unfinished. The
 * four-argument constructor records the layout id and context that getView and the holder read
 * later. getView casts every item to Photos.
 */
package com.meldania.inventory.details.photos;

import android.content.Context;
import android.content.res.Resources;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.meldania.R;
import com.meldania.inventory.details.photos.dynamicgrid.BaseDynamicGridAdapter;
import com.meldania.util.Constants;
import com.meldania.wrappers.picasso.PicassoWrapper;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

public class GridImageUploadAdapter extends BaseDynamicGridAdapter {

    private Context mContext;
    /**
     * Layout resource inflated for each new grid cell in getView.
     */
    private int layoutResourceId;
    @Inject
    PicassoWrapper picassoWrapper;

    public GridImageUploadAdapter(final Context context, final List<?> items, final int columnCount) {
        super(context, items, columnCount);
    }

    public GridImageUploadAdapter(final Context context, final int layoutResourceId, final ArrayList<Photos> items, final int columnCount) {
        this(context, items, columnCount);
        this.layoutResourceId = layoutResourceId;
        this.mContext = context;
        // The wrapper is built here from the context as well as being an injection target, so it
        // exists even when no injector runs.
        picassoWrapper = new PicassoWrapper(context);

    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View row = convertView;
        ImgHolder holder = null;

        // Rows are recycled. A new row is inflated and given a holder tag only when convertView is
        // null; otherwise the holder is read back from the tag, which avoids repeated findViewById
        // calls.
        if (row == null) {
            LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            row = inflater.inflate(layoutResourceId, parent, false);
            holder = new ImgHolder(row);
            row.setTag(holder);
        } else {
            holder = (ImgHolder) row.getTag();
        }

        Photos item = (Photos) getItem(position);
        holder.build(item);
        return row;
    }

    private class ImgHolder {
        ImageView img;
        ImageView selcted_icon;

        private ImgHolder(View layout) {
            img = (ImageView) layout.findViewById(R.id.photos_grid_view_item_detail_photo);
            selcted_icon = (ImageView) layout.findViewById(R.id.photos_grid_view_item_round_image_indicator);
        }

        void build(Photos item) {
            // When the URL contains "ivmimage.jpg", its cached copy is invalidated first, so
            // Picasso fetches the image again instead of showing an older bitmap cached under the
            // same URL.
            if (item.getT100().contains("ivmimage.jpg")) {
                picassoWrapper.with(mContext).invalidate(item.getT100());
            }
            picassoWrapper.with(mContext)
                    .load(item.getT100())
                    .placeholder(R.drawable.loader_ivm)
                    .error(R.drawable.no_photo)
                    .fit()
                    .centerCrop()
                    .into(img);

            // The indicator shows only for a selected photo whose upload status is not complete. A
            // paused upload gets the pause drawable and any other unfinished status gets the
            // uploading drawable. Every other case sets GONE, so a recycled row never keeps an old
            // icon.
            if (item.isSelected() && item.getUploadStatus() != Constants.UPLOAD_STATUS_COMPLETE) {
                if (item.getUploadStatus() == Constants.UPLOAD_STATUS_PAUSED) {
                    setImage(item.getOnPauseImageDrawable(), selcted_icon, mContext.getTheme());
                } else {
                    setImage(item.getOnUploadingImageDrawable(), selcted_icon, mContext.getTheme());
                }
                selcted_icon.setVisibility(View.VISIBLE);
            } else {
                selcted_icon.setVisibility(View.GONE);
            }
        }

        public void setImage(int drawable, ImageView image, Resources.Theme themeId) {
            // getDrawable with a theme exists from API 21 (Lollipop); older devices use the
            // single-argument form.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                image.setImageDrawable(mContext.getResources().getDrawable(drawable, themeId));
            } else {
                image.setImageDrawable(mContext.getResources().getDrawable(drawable));
            }
        }

    }

}
