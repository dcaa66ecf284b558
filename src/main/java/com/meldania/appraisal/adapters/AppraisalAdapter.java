/*
 * Binds each appraisal result to a row of the appraisal list layout, reusing inflated rows through
 * a ViewHolder kept in the row's tag. The adapter keeps the same list reference it passes to the
 * superclass, so getView reads items by position from that list. On first inflation the bundled
 * font is applied to the whole row and two fields are made bold. On every bind all seven text
 * fields are rewritten and a thumbnail is requested through the PicassoWrapper, using a local
 * drawable when the item has no thumbnail URL.
 */
package com.meldania.appraisal.adapters;

import android.app.Activity;
import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.meldania.R;
import com.meldania.appraisal.models.AppraisalResultsItem;
import com.meldania.util.Util;
import com.meldania.wrappers.picasso.PicassoWrapper;

import java.util.List;

import javax.inject.Inject;

public class AppraisalAdapter extends ArrayAdapter<AppraisalResultsItem> {
    /**
     * Same list reference handed to the superclass; getView indexes into it by position.
     */
    private final List<AppraisalResultsItem> appraisals;
    /**
     * Stored at construction and passed to the wrapper's with() call on every bind.
     */
    private Context context;

    /**
     * Target field for AppraisalAdapter_MembersInjector; if that injector runs after construction,
     * it replaces the instance the constructor created.
     */
    @Inject
    PicassoWrapper picassoWrapper;

    private static final int LAYOUT = R.layout.list_appraisal;

    /**
     * Instantiates a new appraisal adapter.
     *
     * @param context    the context
     * @param appraisals the appraisals
     */
    public AppraisalAdapter(Context context, List<AppraisalResultsItem> appraisals) {
        super(context, LAYOUT, appraisals);
        this.appraisals = appraisals;
        this.context = context;
        // The wrapper is built directly from the given context, so the field is set even when no
        // injector runs.
        picassoWrapper = new PicassoWrapper(context);
    }

    /*
     * (non-Javadoc)
     *
     * @see android.widget.ArrayAdapter#getView(int, android.view.View,
     * android.view.ViewGroup)
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        ViewHolder holder;

        // convertView is null only when there is no row to recycle, so inflation, font loading and
        // view lookups run once per row view rather than once per bind.
        if (view == null) {
            LayoutInflater vi = (LayoutInflater) getContext()
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            view = vi.inflate(LAYOUT, null);

            // The typeface is loaded from assets each time a new row is inflated, and setAppFont
            // applies it across the whole inflated hierarchy.
            Typeface font = Typeface.createFromAsset(getContext().getAssets(),
                    "fonts/helveticaneue.ttf");
            Util.setAppFont((ViewGroup) view, font, false);

            holder = new ViewHolder();
            holder.vehicleYmmts = (TextView) view
                    .findViewById(R.id.appraisal_row_list_ymmts);
            holder.appraisalValue = (TextView) view
                    .findViewById(R.id.appraisal_row_list_appraised_value);
            holder.appraisalMiles = (TextView) view
                    .findViewById(R.id.appraisal_row_list_miles);
            holder.appraisalVin = (TextView) view
                    .findViewById(R.id.appraisal_row_list_vin);
            holder.appraisalColor = (TextView) view
                    .findViewById(R.id.appraisal_row_list_exterior_color);
            holder.customerName = (TextView) view
                    .findViewById(R.id.appraisal_row_customer_name);
            holder.thumbnailImageView = (ImageView) view
                    .findViewById(R.id.appraisal_row_photo);
            holder.salsePersonAppraiserNames = (TextView) view
                    .findViewById(R.id.appraisal_row_sales_appraiser_name);

            // The cast requires the adapter to be built with an Activity context; any other
            // Context type fails here with ClassCastException the first time a row is inflated.
            Util.setCustomFontBold((Activity) getContext(), holder.vehicleYmmts, font, 14);
            Util.setCustomFontBold((Activity) getContext(), holder.appraisalValue, font, 14);

            // Keeping the holder in the tag lets the else branch recover the looked-up views for
            // recycled rows.
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }

        // Every text field below is written on each bind, so a recycled row never keeps text from
        // the item it showed before; blank values are written as empty strings rather than
        // skipped.
        AppraisalResultsItem appraisalResultsItem = appraisals.get(position);
        holder.vehicleYmmts
                .setText(Util.isNullOrWhitespace(appraisalResultsItem.getVehicleInformation()) ? ""
                        : appraisalResultsItem.getVehicleInformation());
        holder.appraisalValue.setText(Util.isNullOrWhitespace(appraisalResultsItem
                .getAppraisedValue()) ? "" : appraisalResultsItem.getAppraisedValue());
        holder.appraisalMiles.setText(Util.isNullOrWhitespace(appraisalResultsItem
                .getMileage()) ? "" : appraisalResultsItem.getMileage());
        holder.appraisalVin.setText(Util.isNullOrWhitespace(appraisalResultsItem
                .getVin()) ? "" : appraisalResultsItem.getVin());
        holder.appraisalColor.setText(Util.isNullOrWhitespace(appraisalResultsItem
                .getColors()) ? "" : appraisalResultsItem.getColors());
        holder.customerName.setText(Util.isNullOrWhitespace(appraisalResultsItem
                .getCustomerName()) ? "" : appraisalResultsItem.getCustomerName());
        holder.salsePersonAppraiserNames.setText(Util.isNullOrWhitespace(appraisalResultsItem
                .getSalesPerson())
                ? "" : appraisalResultsItem.getSalesPerson());

        // download and display the thumbnail
        if (appraisalResultsItem.getFirstThumbnailUrl().isEmpty()) {
            // Items whose first thumbnail URL is empty get the local no-photo drawable, scaled
            // with fit and centerCrop to fill the image view.
            picassoWrapper
                    .with(context)
                    .load(R.drawable.no_photo)
                    .fit()
                    .centerCrop()
                    .into(holder.thumbnailImageView);
        } else {
            // Remote thumbnails show the loader drawable while loading and fall back to the same
            // no-photo drawable on error.
            picassoWrapper
                    .with(context)
                    .load(appraisalResultsItem.getFirstThumbnailUrl())
                    .placeholder(R.drawable.loader_ivm)
                    .error(R.drawable.no_photo)
                    .fit()
                    .centerCrop()
                    .into(holder.thumbnailImageView);
        }

        return view;
    }

    /**
     * The Class ViewHolder.
     */
    private class ViewHolder {

        /**
         * The vehicle ymmts.
         */
        TextView vehicleYmmts;

        /**
         * The appraisal value.
         */
        TextView appraisalValue;

        /**
         * The appraisal miles.
         */
        TextView appraisalMiles;

        /**
         * The appraisal vin.
         */
        TextView appraisalVin;

        /**
         * The appraisal color.
         */
        TextView appraisalColor;

        /**
         * The customer name.
         */
        TextView customerName;

        /**
         * The thumbnail image view.
         */
        ImageView thumbnailImageView;

        /**
         * The salse person appraiser names.
         */
        TextView salsePersonAppraiserNames;
    }
}
