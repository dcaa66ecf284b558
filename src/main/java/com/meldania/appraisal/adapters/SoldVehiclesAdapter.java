/*
 * Binds sold-vehicle records to rows showing a vehicle line, a VIN, optional segment and
 * engine-size lines, a registration location, an optional block of dealer lines and a photo. The
 * photo is loaded through the Universal Image Loader singleton set up in the constructor. Rows are
 * recycled through a ViewHolder stored in the view's tag. Because getView hides some lines with
 * GONE depending on the record, every bind first makes those lines visible again before deciding
 * what to hide. Text pieces pass through Util.getStringOrEmptySpace before they are compared or
 * joined.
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
import com.meldania.appraisal.models.SoldVehicle;
import com.meldania.util.Util;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.util.List;

public class SoldVehiclesAdapter extends ArrayAdapter<SoldVehicle> {
    /**
     * Same list reference handed to the superclass; getView reads the record at each position from
     * it.
     */
    private final List<SoldVehicle> soldVehicles ;
    public ImageLoader imageLoader;
    public DisplayImageOptions doptions;

    private final static int LAYOUT = R.layout.market_inventory_sold_vehicles;
    private static final String DEBUG_TAG = "SoldVehiclesAdapter";

    /**
     * Instantiates a new sold vehicles adapter.
     *
     * @param context   the context
     * @param soldVehicles the sold vehicles
     */
    public SoldVehiclesAdapter(Context context, List<SoldVehicle> soldVehicles ) {
        super(context, LAYOUT, soldVehicles);
        this.soldVehicles = soldVehicles;
        //Coniguring the ImageLoader library for download managing of Images
        ImageLoaderConfiguration configuration = new ImageLoaderConfiguration.Builder(context).build();
        // Shared singleton loader; each adapter construction calls init on it with a configuration
        // built from the given context.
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
            view = vi.inflate(LAYOUT, null);

            Typeface font = Typeface.createFromAsset(getContext().getAssets(),
                    "fonts/helveticaneue.ttf");
            Util.setAppFont((ViewGroup)view, font, false);

            holder = new ViewHolder();
            holder.firstRow = (TextView) view.findViewById(R.id.sold_vehicles_list_first_row);
            holder.secondRow = (TextView) view.findViewById(R.id.sold_vehicles_list_second_row);
            holder.segmentRow = (TextView) view.findViewById(R.id.sold_vehicles_list_segment_row);
            holder.engineSizeRow = (TextView) view.findViewById(R.id.sold_vehicles_list_engine_size_row);
            holder.dealerRow1 = (TextView) view.findViewById(R.id.sold_vehicles_list_dealer_row1);
            holder.dealerRow2 = (TextView) view.findViewById(R.id.sold_vehicles_list_dealer_row2);
            holder.dealerRow3 = (TextView) view.findViewById(R.id.sold_vehicles_list_dealer_row3);
            holder.dealerRow0 = (TextView) view.findViewById(R.id.sold_vehicles_list_dealer_row0);
            holder.registrationRow = (TextView) view.findViewById(R.id.sold_vehicles_list_regis_row);

            holder.photo = (ImageView) view.findViewById(R.id.sold_vehicles_list_first_icon);

            // Requires an Activity context; any other Context type fails this cast on the first
            // inflated row.
            Util.setCustomFontBold((Activity) getContext(), holder.firstRow, font, 14);

            view.setTag(holder);
        } else {
            // A recycled row may still have lines set to GONE by the record it last showed, so the
            // visibility resets below undo that before this record is bound.
            holder = (ViewHolder) view.getTag();
        }

        // Making holder rows Visible
        holder.dealerRow1.setVisibility(View.VISIBLE);
        holder.dealerRow2.setVisibility(View.VISIBLE);
        holder.dealerRow3.setVisibility(View.VISIBLE);
        holder.dealerRow0.setVisibility(View.VISIBLE);
        holder.segmentRow.setVisibility(View.VISIBLE);
        holder.engineSizeRow.setVisibility(View.VISIBLE);

        SoldVehicle soldVehicle = soldVehicles.get(position);

        // Setting the First Row.
        holder.firstRow.setText(soldVehicle.getVehicleInformation());

        // Preparing and Setting the Segment ROw
        String segmentRow="";
        // The segment text comes from four cases: both parts empty gives an empty string, one
        // empty part gives the other alone, and two present parts are joined with " - "; for
        // example body "Sedan" and size "Midsize" give "Sedan - Midsize", while only size
        // "Midsize" gives "Midsize", and an empty result hides the segment line below.
        if(Util.getStringOrEmptySpace(soldVehicle.getSegmentBodyType()).equals("") && Util.getStringOrEmptySpace(soldVehicle.getSegmentSizeType()).equals(""))
            segmentRow = "";
        else if(Util.getStringOrEmptySpace(soldVehicle.getSegmentBodyType()).equals(""))
            segmentRow = Util.getStringOrEmptySpace(soldVehicle.getSegmentSizeType());
        else if (Util.getStringOrEmptySpace(soldVehicle.getSegmentSizeType()).equals(""))
            segmentRow = Util.getStringOrEmptySpace(soldVehicle.getSegmentBodyType());
        else
            segmentRow = Util.getStringOrEmptySpace(soldVehicle.getSegmentBodyType()) + " - " + Util.getStringOrEmptySpace(soldVehicle.getSegmentSizeType());

        // Setting the Second Row.
        holder.secondRow.setText(Util.getStringOrEmptySpace(soldVehicle.getVin()));

        // Setting the Segment Row.
        if( segmentRow.length() > 0)
            holder.segmentRow.setText(segmentRow);
        else
            holder.segmentRow.setVisibility(View.GONE);

        // Setting the Engine Size Row.
        if( Util.getStringOrEmptySpace(soldVehicle.getEngineSize()).length() >0)
            holder.engineSizeRow.setText("Displacement - " + Util.getStringOrEmptySpace(soldVehicle.getEngineSize()));
        else
            holder.engineSizeRow.setVisibility(View.GONE);

        // Setting the Registration Row.
        String registrationState=Util.getStringOrEmptySpace(soldVehicle.getRegistrationState());
        // A state that is neither empty nor a single space gets a trailing comma.
        if (registrationState.length() >0 && !registrationState.equals("") && !registrationState.equals(" "))
            registrationState+=",";
        // County, state and zip are always joined with single spaces, so county "Kent", state "MI"
        // and zip "49503" give "Kent MI, 49503", while an empty state leaves two spaces between
        // county and zip.
        String registrationRowValue = Util.getStringOrEmptySpace(soldVehicle.getRegistrationCounty()) + " " +
                registrationState + " " + Util.getStringOrEmptySpace(soldVehicle.getRegistrationZip());
        holder.registrationRow.setText(registrationRowValue);

        // The record's displayDealerRows decides whether the dealer lines are filled or hidden.
        // When they are shown, every "|" character is removed from the dealer name, and dealerRow0
        // is made visible but never given text here, so it keeps the layout's own content.
        if(soldVehicle.displayDealerRows()){
            // Setting the Dealer Rows
            holder.dealerRow1.setText(Util.getStringOrEmptySpace(soldVehicle.getDealerName().replace("|", "")));
            // The dealer county line is hidden when the county comes back as "" or " ", and
            // otherwise it shows the county text.
            if(Util.getStringOrEmptySpace(soldVehicle.getDealerCounty()).equals("") || Util.getStringOrEmptySpace(soldVehicle.getDealerCounty()).equals(" "))
                holder.dealerRow2.setVisibility(View.GONE);
            else
                holder.dealerRow2.setText(Util.getStringOrEmptySpace(soldVehicle.getDealerCounty()));
            // The city gets ", " appended when it is neither empty nor a single space, and is
            // dropped otherwise; the state and zip follow with a space between them, so city
            // "Lansing", state "MI" and zip "48933" give "Lansing, MI 48933", and a blank city
            // gives "MI 48933".
            String dealer =Util.getStringOrEmptySpace(soldVehicle.getDealerCity());
            if (dealer.length() >0 && !dealer.equals("") && !dealer.equals(" "))
                dealer+=", ";
            else
                dealer = "";
            dealer +=Util.getStringOrEmptySpace(soldVehicle.getDealerState()) + " "
                    + Util.getStringOrEmptySpace(soldVehicle.getDealerZipCode());
            holder.dealerRow3.setText(dealer);
        } else {
            // Hiding the Dealer Rows
            holder.dealerRow1.setVisibility(View.GONE);
            holder.dealerRow2.setVisibility(View.GONE);
            holder.dealerRow3.setVisibility(View.GONE);
            holder.dealerRow0.setVisibility(View.GONE);
        }

        // Setting the Vehicle Image
        imageLoader.displayImage(soldVehicle.getImageUrl(), holder.photo, doptions);

        return view;
    }

    /**
     * The Class ViewHolder.
     */
    private class ViewHolder {

        /** The first row. */
        TextView firstRow;

        /** The second row. */
        TextView secondRow;

        /** The dealer row. */
        TextView dealerRow1;

        /** The dealer row. */
        TextView dealerRow2;

        /** The dealer row. */
        TextView dealerRow3;

        /** The dealer row. */
        TextView dealerRow0;

        /** Segment Row **/
        TextView segmentRow;

        /** Engine Size Row **/
        TextView engineSizeRow;

        /** Registration Row **/
        TextView registrationRow;


        /** The photo. */
        ImageView photo;
    }
}
