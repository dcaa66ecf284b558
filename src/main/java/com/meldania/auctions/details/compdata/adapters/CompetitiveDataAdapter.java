/*
 * Binds a list of CompetitiveData records to list rows, each showing a vehicle title, a block of
 * price, mileage, VIN, colours and age, and a photo loaded through the Universal Image Loader
 * singleton. The constructor initialises that loader and builds the display options once. getView
 * then inflates or reuses a row, keeps its child views in a ViewHolder stored as the row tag, and
 * fills them from the record at the given position.
 */
package com.meldania.auctions.details.compdata.adapters;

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
import com.meldania.auctions.details.compdata.models.CompetitiveData;
import com.meldania.util.Util;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.util.List;

public class CompetitiveDataAdapter extends ArrayAdapter<CompetitiveData> {

	//region Global Variables
	private class ViewHolder {
		TextView firstRow;
		TextView secondRow;
		ImageView photo;
	}

	private final List<CompetitiveData> competitiveData;
	private static final int LAYOUT = R.layout.appraisal_competitive_data_list_item;
	private static final String MILES = " Miles";
	/**
	 * Per-row scratch strings: getView reassigns all five on every call before reading them, so no
	 * value carries over from one row to the next.
	 */
	private String mileageString;
	private String exteriorColor;
	private String interiorColor;
	private String age;
	private String price;
	public ImageLoader imageLoader;
	public DisplayImageOptions doptions;
	//endregion

	public CompetitiveDataAdapter(Context context, List<CompetitiveData> compData)
	{
		super(context,LAYOUT, compData);
		this.competitiveData = compData;
		// init is called on the shared loader singleton each time an adapter is constructed, using
		// a default configuration built from this context.
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(context).build();
		imageLoader = ImageLoader.getInstance();
		imageLoader.init(config);
		// Placeholders are no_photo for an empty URI, error_photo when loading fails and
		// loading_photo while pending, and decoded images are cached in memory.
		doptions = new DisplayImageOptions.Builder()
		.showImageForEmptyUri(R.drawable.no_photo).showImageOnFail(R.drawable.error_photo).showImageOnLoading(R.drawable.loading_photo)
		.cacheInMemory(true)
		.build();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		ViewHolder holder;
		View row = convertView;
		// Only freshly inflated rows get the font pass and a new ViewHolder; recycled rows take
		// the holder from their tag and keep the styling they already have.
		if (row == null)
		{
			LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			row = inflater.inflate(LAYOUT, null);
			Typeface font = Typeface.createFromAsset(getContext().getAssets(), "fonts/helveticaneue.ttf");
			Util.setAppFont((ViewGroup)row, font, false);
			holder = new ViewHolder();
			holder.firstRow = (TextView) row.findViewById(R.id.appraisal_competitive_data_list_first_row);
			holder.secondRow = (TextView) row.findViewById(R.id.appraisal_competitive_data_list_second_row);
			holder.photo = (ImageView)row.findViewById(R.id.appraisal_competitive_data_list_first_icon);
			// The context is cast to Activity here, so the adapter must be created with an
			// Activity context.
			Util.setCustomFontBold((Activity)getContext(),holder.firstRow,font,14);
			row.setTag(holder);
		} else {
			holder = (ViewHolder) row.getTag();
		}
		CompetitiveData compData = competitiveData.get(position);
		mileageString = "";
		// Mileage text is added only for positive mileage, for example the formatNumber output for
		// 45000 followed by " Miles"; zero leaves the line empty.
		if(compData.getMileage() > 0)
			mileageString += Util.formatNumber(compData.getMileage()) + MILES;
		exteriorColor = (Util.isNullOrWhitespace( compData.getExteriorColor()))?"":compData.getExteriorColor();
		interiorColor = (Util.isNullOrWhitespace(compData.getInteriorColor()))?"":compData.getInteriorColor();
		age = Util.formatNumber(compData.getAge());
		// A zero price produces an empty line instead of a formatted zero amount.
		price = Util.isZero(compData.getPrice())?"":Util.formatCurrencyNoZeros(compData.getPrice());
		holder.firstRow.setText(Util.getVehicleString(compData));
		// Five newline-separated lines in fixed order: price, mileage, VIN, colours and age. Blank
		// fields still leave their empty line, so each value keeps its position.
		holder.secondRow.setText(price + "\n" + mileageString + "\n" + (Util.isNullOrWhitespace(compData.getVin()) ? "" : compData.getVin()) + "\n" +  Util.getCarColor(exteriorColor,interiorColor)+ "\n" +age);
		// This runs on every bind so a recycled row's ImageView is pointed at the current record's
		// photo.
		imageLoader.displayImage(compData.getPhoto(), holder.photo, doptions);
		return row;
	}

}
