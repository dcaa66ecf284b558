/*
 * Feeds a list of CompetitiveData records into list rows, each showing a price line, a bold
 * vehicle line, a four-line detail block and a photo loaded in the background through Universal
 * Image Loader. The constructor sets up the shared ImageLoader and the display options that every
 * row reuses. getItemViewType gives the row at Constants.PRICING_CURRENT_VEHICLE_POSITION its own
 * type, so the list recycles that row only into the same slot and its yellow background is never
 * reused for a normal row. getView keeps the looked-up child views in a ViewHolder stored on the
 * row's tag, so a recycled row skips findViewById.
 */
package com.meldania.pricing.adapters;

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
import com.meldania.pricing.CompetitiveData;
import com.meldania.util.Constants;
import com.meldania.util.Util;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.util.List;

public class CompetitiveDataAdapter extends ArrayAdapter<CompetitiveData> {

    /**
     * Loader and options used by getView for every row's photo; both are assigned in the
     * constructor.
     */
    public ImageLoader imageLoader;
    public DisplayImageOptions doptions;
    private static final int LAYOUT = R.layout.appraisal_competitive_data_list_item;
    /**
     * The same list handed to super; getView reads the item for a position straight from it.
     */
    private final List<CompetitiveData> competitiveData;
    private Context mContaxt;
    private static final String MILEAGE_STRING = " Miles";

    private static final int TYPE_NORMAL = 0;
    private static final int TYPE_YELLOW = 1;
    /**
     * Works out to 2, one more than the highest type id, because getViewTypeCount must exceed
     * every value getItemViewType returns.
     */
    private static final int TYPE_MAX_COUNT = TYPE_YELLOW + 1;

    public CompetitiveDataAdapter(Context context, List<CompetitiveData> competitiveData) {
        super(context, LAYOUT, competitiveData);
        this.mContaxt = context;
        this.competitiveData = competitiveData;
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(
                context).build();
        // ImageLoader is a process-wide singleton, so this init runs again each time an adapter is
        // constructed.
        imageLoader = ImageLoader.getInstance();
        imageLoader.init(config);
        // Placeholders cover an empty URI, a failed load and a load still in progress; the
        // in-memory cache means rows scrolled back into view don't reload their photos.
        doptions = new DisplayImageOptions.Builder()
                .showImageForEmptyUri(R.drawable.no_photo) // resource or
                // drawable
                .showImageOnFail(R.drawable.error_photo) // resource or
                // drawable
                .showImageOnLoading(R.drawable.loading_photo) // resource or
                // drawable
                .cacheInMemory(true).build();
    }

    @Override
    public int getItemViewType(int position) {
        // For example, when position equals the constant this returns 1 (yellow), and every other
        // position returns 0.
        return position == Constants.PRICING_CURRENT_VEHICLE_POSITION ? TYPE_YELLOW : TYPE_NORMAL;
    }

    @Override
    public int getViewTypeCount() {
        return TYPE_MAX_COUNT;
    }


    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        Typeface tf = Typeface.createFromAsset(mContaxt.getAssets(),
                "fonts/helveticaneue.ttf");
        Util.setAppFont((ViewGroup) convertView, tf, false);
        int type = getItemViewType(position);
        // A row is inflated only when no recycled view is passed in, and the yellow background is
        // set only here; this is correct only because yellow rows are recycled solely as yellow
        // rows.
        if (convertView == null) {

            LayoutInflater inflater = (LayoutInflater) mContaxt
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            holder = new ViewHolder();
            convertView = inflater.inflate(LAYOUT, null);
            if (type == TYPE_YELLOW) {
                convertView.setBackgroundColor(mContaxt.getResources().getColor(R.color.yellow));

            }
            holder.priceRow = (TextView) convertView.findViewById(R.id.appraisal_competitive_data_list_price_row);
            holder.firstRow = (TextView) convertView.findViewById(R.id.appraisal_competitive_data_list_first_row);
            holder.secondRow = (TextView) convertView.findViewById(R.id.appraisal_competitive_data_list_second_row);
            holder.photo = (ImageView) convertView.findViewById(R.id.appraisal_competitive_data_list_first_icon);

            Util.setCustomFontBold((Activity) mContaxt, holder.firstRow, tf, 14);
            Util.setCustomFontBold((Activity) mContaxt, holder.priceRow, tf, 14);

            // The holder is stored on the row so the else branch can fetch it when the row is
            // reused.
            convertView.setTag(holder);
        } else {

            holder = (ViewHolder) convertView.getTag();
        }

        CompetitiveData compData = competitiveData.get(position);

        // A positive mileage is formatted by Util.formatNumber and followed by " Miles"; zero or a
        // negative value gives an empty string.
        String mileageText = compData.getMileage() > 0 ? Util.formatNumber(compData.getMileage()) + MILEAGE_STRING : "";
        String vin = compData.getVin();
        String color = compData.getExteriorColor();
        String exteriorColor = Util.isNullOrWhitespace(color) ? "" : color;
        color = compData.getInteriorColor();
        String interiorColor = Util.isNullOrWhitespace(color) ? "" : color;
        String age = Util.formatNumber(compData.getAge());
        // A zero price shows as an empty price line instead of a formatted amount.
        String internetPrice = Util.isZero(compData.getPrice()) ? "" : Util.formatCurrencyNoZeros(compData.getPrice());

        holder.priceRow.setText(internetPrice);
        holder.firstRow.setText(Util.getVehicleString(compData));

        // The four lines are mileage, VIN, colors from Util.getCarColor and age; an empty part
        // still keeps its line break, so each value stays on the same line in every row.
        holder.secondRow.setText(mileageText + "\n" + vin + "\n" + Util.getCarColor(exteriorColor, interiorColor) + "\n" + age);

        // The row's ImageView is recycled, so this call loads the current item's photo into it in
        // place of the previous one.
        imageLoader.displayImage(compData.getPhoto(), holder.photo, doptions);

        // Bold fonts are applied again on every bind, not only when the row is first inflated.
        Util.setCustomFontBold((Activity) mContaxt,
                holder.firstRow, tf, 14);

        Util.setCustomFontBold((Activity) mContaxt,
                holder.priceRow, tf, 14);
        return convertView;
    }

    /**
     * Caches the row's child views so they are looked up only once per inflated row.
     */
    private class ViewHolder {
        TextView priceRow;
        TextView firstRow;
        TextView secondRow;
        ImageView photo;
    }

}
