/*
 * Shows competitive vehicle listings as rows with a price, a vehicle line, a four-line detail
 * block and a photo. The constructor initializes the Universal Image Loader singleton and builds
 * display options. Every getView call passes those options to displayImage, so photo loading,
 * placeholders and memory caching are left to that library. Row views are inflated once, and their
 * child views are cached in a ViewHolder stored in the row's tag.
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
import com.meldania.appraisal.models.CompetitiveDataNew;
import com.meldania.util.Util;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.util.List;

public class CompetitiveDataAdapter extends ArrayAdapter<CompetitiveDataNew> {
    /**
     * Same list reference handed to the superclass; getView reads items from it by position.
     */
    private final List<CompetitiveDataNew> competitiveData ;
    /**
     * Holds the process-wide ImageLoader instance; it is public, so code outside the adapter can
     * reach the same loader.
     */
    public ImageLoader imageLoader;
    public DisplayImageOptions doptions;

    private final static int LAYOUT = R.layout.appraisal_competitive_data_list_item;

    /**
     * Instantiates a new competitive data adapter.
     *
     * @param context   the context
     * @param competitiveData the competitive data
     */
    public CompetitiveDataAdapter(Context context, List<CompetitiveDataNew> competitiveData ) {
        super(context, LAYOUT, competitiveData);
        this.competitiveData = competitiveData;
        //Coniguring the ImageLoader library for download managing of Images
        ImageLoaderConfiguration configuration = new ImageLoaderConfiguration.Builder(context).build();
        // getInstance returns the shared singleton, so every adapter constructed this way calls
        // init on the same loader.
        imageLoader = ImageLoader.getInstance();
        imageLoader.init(configuration);
        //Configuring the display options
        doptions = new DisplayImageOptions.Builder()
                .showImageForEmptyUri(R.drawable.no_photo)
                .showImageOnFail(R.drawable.error_photo)
                .showImageOnLoading(R.drawable.loading_photo)
                .cacheInMemory(true)
                .build();
    }

    /* (non-Javadoc)
     * @see android.widget.ArrayAdapter#getView(int, android.view.View, android.view.ViewGroup)
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        ViewHolder holder;

        if (view == null) {
            LayoutInflater vi = (LayoutInflater) getContext()
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // A new row is inflated only when there is no recycled view to reuse.
            view = vi.inflate(LAYOUT, null);

            Typeface font = Typeface.createFromAsset(getContext().getAssets(),
                    "fonts/helveticaneue.ttf");
            Util.setAppFont((ViewGroup)view, font, false);

            holder = new ViewHolder();
            holder.priceRow = (TextView) view.findViewById(R.id.appraisal_competitive_data_list_price_row);
            holder.firstRow = (TextView) view.findViewById(R.id.appraisal_competitive_data_list_first_row);
            holder.secondRow = (TextView) view.findViewById(R.id.appraisal_competitive_data_list_second_row);
            holder.photo = (ImageView) view.findViewById(R.id.appraisal_competitive_data_list_first_icon);


            // Requires an Activity context; any other Context type fails this cast when the first
            // row is inflated.
            Util.setCustomFontBold((Activity) getContext(), holder.firstRow, font, 14);
            Util.setCustomFontBold((Activity) getContext(), holder.priceRow, font, 14);

            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }

        CompetitiveDataNew competitiveDataObject = competitiveData.get(position);
        // Each blank part becomes an empty string before the parts are joined with newlines, so
        // its line stays in place but shows nothing; for example mileage 45000, a blank VIN,
        // colors Red and age 12 give the lines "45000", an empty line, "Red" and "12".
        String milesRow = Util.isNullOrWhitespace(competitiveDataObject.getMileage()) ? "": competitiveDataObject.getMileage();
        String colorsRow = Util.isNullOrWhitespace(competitiveDataObject.getColors()) ? "": competitiveDataObject.getColors();
        String ageRow = Util.isNullOrWhitespace(competitiveDataObject.getAge()) ? "": competitiveDataObject.getAge();

        holder.priceRow.setText(Util.isNullOrWhitespace(competitiveDataObject.getPrice()) ? "": competitiveDataObject.getPrice() );
        holder.firstRow.setText(Util.isNullOrWhitespace(competitiveDataObject.getVehicleInformation()) ? "": competitiveDataObject.getVehicleInformation() );
        // getVin() gets the same whitespace check used for the other parts.
        holder.secondRow.setText(milesRow + "\n"+ (Util.isNullOrWhitespace(competitiveDataObject.getVin()) ? "": competitiveDataObject.getVin()) + "\n" +colorsRow+"\n"+ageRow);


        // The options built in the constructor decide what shows: no_photo for an empty URI,
        // error_photo on failure and loading_photo while loading, with loaded images cached in
        // memory.
        imageLoader.displayImage(competitiveDataObject.getPhoto(), holder.photo, doptions);

        return view;
    }

    /**
     * The Class ViewHolder.
     */
    private class ViewHolder {

        /** The price row. */
        TextView priceRow;

        /** The first row. */
        TextView firstRow;

        /** The second row. */
        TextView secondRow;

        /** The photo. */
        ImageView photo;
    }
}
