/*
 * Binds each MMRTransactions row to a list item using the view-holder pattern. A newly inflated
 * item is styled with a custom font and has its TextViews looked up once; recycled views reuse the
 * holder cached in their tag. Text fields are shown as the model returns them, while price and
 * odometer are formatted and written only when non-zero.
 */
package com.meldania.mmrtransactions.ui;

import android.app.Activity;
import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.meldania.R;
import com.meldania.mmrtransactions.models.MMRTransactions;
import com.meldania.util.Util;

import java.util.List;

public class MMRTransactionsAdapter extends ArrayAdapter<MMRTransactions> {

	private static final int LAYOUT = R.layout.mmr_transactions_list_item;
	
	/**
	 * The same list instance is passed to ArrayAdapter, so the rows read here match the count the
	 * superclass reports.
	 */
	private final List<MMRTransactions> mmrTransactionsVehicles;

	public MMRTransactionsAdapter(Context context, List<MMRTransactions> mmrTransactionsVehicles) {
		super(context, LAYOUT, mmrTransactionsVehicles);

		this.mmrTransactionsVehicles = mmrTransactionsVehicles;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			LayoutInflater inflater = (LayoutInflater) getContext()
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = inflater.inflate(LAYOUT, null);			

			// The font is loaded from assets each time a new item view is inflated, not when a
			// recycled view is reused.
			Typeface customFontName = Typeface.createFromAsset(getContext()
					.getAssets(), "fonts/helveticaneue.ttf");
			ViewGroup listViewLayout = (ViewGroup) convertView;
			Util.setAppFont(listViewLayout, customFontName, false);

			holder = new ViewHolder();
			holder.date = (TextView) convertView.findViewById(R.id.date_txt);
			holder.condition = (TextView) convertView.findViewById(R.id.condition_txt);
			holder.auction = (TextView) convertView.findViewById(R.id.auction_txt);
			holder.color = (TextView) convertView.findViewById(R.id.color_txt);
			holder.saleType = (TextView) convertView.findViewById(R.id.saletype_txt);
			holder.engine = (TextView) convertView.findViewById(R.id.engine_txt);
			holder.price_lable = (TextView) convertView.findViewById(R.id.price_lable_txt);
			holder.price = (TextView) convertView.findViewById(R.id.price_txt);
			holder.transmission = (TextView) convertView.findViewById(R.id.transmission_txt);
			holder.odometer = (TextView) convertView.findViewById(R.id.odometer_txt);
			holder.isSample = (TextView) convertView.findViewById(R.id.is_sample_txt);

			// getContext() is cast to Activity, so the adapter must be built with an Activity
			// context or this line throws ClassCastException.
			Util.setCustomFontBold((Activity) getContext(), holder.price,
					customFontName, 10);
			
			Util.setCustomFontBold((Activity) getContext(), holder.price_lable,
					customFontName, 10);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		MMRTransactions transactions = mmrTransactionsVehicles.get(position);
		holder.date.setText(transactions.getPurchaseDate());
		holder.condition.setText(transactions.getBookCondition());
		holder.auction.setText(transactions.getAuctionName());
		holder.color.setText(transactions.getExteriorColor());
		holder.saleType.setText(transactions.getSaleType());
		holder.engine.setText(transactions.getEngine());
		holder.transmission.setText(transactions.getTransmission());
		holder.isSample.setText(transactions.getInSampleFlag());

		// A zero price, which is also the model's default when the JSON lacks it, leaves the price
		// TextView's text as it was instead of showing a formatted zero.
		if (transactions.getPurchasePrice() != 0)
			holder.price.setText(Util.formatCurrencyNoZeros(transactions.getPurchasePrice()));
		// The blank check guards parseInt, which would throw on "". A value like "45210" passes
		// both checks and is formatted by Util.formatNumber, while "0" is skipped. Text such as
		// "45,210" makes parseInt throw NumberFormatException.
		if (!Util.isNullOrWhitespace(transactions.getOdometer())
				&& Integer.parseInt(transactions.getOdometer()) != 0)
			holder.odometer.setText(Util.formatNumber(Integer.parseInt(transactions.getOdometer())));
		return convertView;
	}

	/**
	 * Caches the item's TextViews in the view's tag, so recycled views skip findViewById.
	 */
	private class ViewHolder {
		TextView date;
		TextView condition;
		TextView price;
		TextView auction;
		TextView color;
		TextView saleType;
		TextView engine;
		TextView price_lable;
		TextView isSample;
		TextView odometer;
		TextView transmission;

	}
}
