/*
 * Binds buy-list vehicles to list rows, formatting price, mileage, market and auction fields and
 * loading each stock photo. It also lets the user remove an entry. Rows are inflated once and
 * reused through a ViewHolder stored in the view's tag. Pressing a row's remove button runs
 * DeleteBuyListTask. On success the entry leaves the backing list, the running total drops by one,
 * and upDateEntries refreshes the activity title and the fragment's no-results state. The context
 * passed in must be a BuyListActivity, because it is cast to Activity here and to BuyListActivity
 * in upDateEntries.
 */
package com.meldania.buylist.ui;

import android.app.Activity;
import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.meldania.IVMApplication;
import com.meldania.R;
import com.meldania.analytics.UserTimingName;
import com.meldania.buylist.BuyListActivity;
import com.meldania.buylist.BuyListResultsFragment;
import com.meldania.buylist.models.BuyList;
import com.meldania.buylist.tasks.DeleteBuyListTask;
import com.meldania.util.Util;
import com.meldania.util.base_async.AsyncTaskResult;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.util.List;

public class BuyListSearchResultsAdapter extends ArrayAdapter<BuyList> {
	
	/**
	 * Server-reported total for the search; it is decremented on each successful removal and shown
	 * in the title.
	 */
	private int buyListTotalcount;

	/**
	 * The list passed in is kept as the backing list, so removals here change the caller's list as
	 * well.
	 */
	public BuyListSearchResultsAdapter(Context context, List<BuyList> buyList,int buyListTotalcount) {
		super(context, LAYOUT, buyList);
		activity = (Activity) context;
		mBuyList = buyList;
		this.buyListTotalcount = buyListTotalcount;
		
		// ImageLoader
		ImageLoaderConfiguration config=new ImageLoaderConfiguration.Builder(context).build();
		imageLoader=ImageLoader.getInstance();
		// The shared ImageLoader singleton is initialized with default settings each time an
		// adapter is built.
		imageLoader.init(config);

		// Rows show placeholders for a missing photo URL, a failed load and a load in progress;
		// loaded photos are cached in memory.
		doptions = new DisplayImageOptions.Builder()
				.showImageForEmptyUri(R.drawable.no_photo)
				.showImageOnFail(R.drawable.error_photo)
				.showImageOnLoading(R.drawable.loading_photo).cacheInMemory(true).build();
	}
	
	public ImageLoader imageLoader;
	public DisplayImageOptions doptions;
	
	private static final String EMPTY_SPACE = "", MARKET_AVERAGE = "- Market Average ", SPACE = " ", HYPHEN_CHAR = "-",
			N_BY_A = "N/A", MILES = " Miles ", SALE_DATE = " Sale Date -", AUCTION = "Auction", MARKET = "Market",
			MY_CUSTOMERS = "My Customers";

	private static final int LAYOUT = R.layout.list_row_buylist;
	private final List<BuyList> mBuyList;

	private Activity activity;

	/**
	 * Caches a row's child views so recycled rows skip the findViewById lookups.
	 */
	private class ViewHolder {
		TextView vehicleYmmts;
		TextView priceMrkAverage;
		TextView mileageMrkAverage;
		TextView vin;
		TextView color;
		TextView lotRunLanNumbers;
		TextView truck;
		TextView auctionSaleDate;
		TextView price;
		TextView marketSize;
		TextView priceDifference;
		TextView vehicleSold;
		TextView marketPosition;
		TextView daysSupply;
		Button removeBuyList;
		ImageView stockphoto;
	}
	
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// Re-reads the singleton so the field refers to the shared instance.
		imageLoader=ImageLoader.getInstance();
		View vHolder = convertView;
		ViewHolder viewHolder;
		
		// A new row is inflated only when there is no view to recycle; the font is loaded from
		// assets and applied only in that case.
		if (vHolder == null) {
			LayoutInflater infalter = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			vHolder = infalter.inflate(LAYOUT, null);
			
			Typeface font = Typeface.createFromAsset(getContext().getAssets(), "fonts/helveticaneue.ttf");
			Util.setAppFont((ViewGroup) vHolder, font, false);
			
			viewHolder = new ViewHolder();
			viewHolder.vehicleYmmts = (TextView) vHolder.findViewById(R.id.buylist_row_ymmts);
			viewHolder.priceMrkAverage = (TextView) vHolder.findViewById(R.id.buylist_row_price_and_mrk_average);
			viewHolder.mileageMrkAverage = (TextView) vHolder.findViewById(R.id.buylist_row_mileage_and_mrk_average);
			viewHolder.vin = (TextView) vHolder.findViewById(R.id.buylist_row_vin);
			viewHolder.color = (TextView) vHolder.findViewById(R.id.buylist_row_color);
			viewHolder.lotRunLanNumbers = (TextView) vHolder.findViewById(R.id.buylist_row_lot_run_lan);
			viewHolder.truck = (TextView) vHolder.findViewById(R.id.buylist_row_truck);
			viewHolder.auctionSaleDate = (TextView) vHolder.findViewById(R.id.buylist_row_auction_sale_date);
			viewHolder.price = (TextView) vHolder.findViewById(R.id.buylist_row_price_value);
			viewHolder.marketSize = (TextView) vHolder.findViewById(R.id.buylist_row_market_size_value);
			viewHolder.priceDifference = (TextView) vHolder.findViewById(R.id.buylist_row_price_difference_value);
			viewHolder.vehicleSold = (TextView) vHolder.findViewById(R.id.buylist_row_vehicle_sold_value);
			viewHolder.marketPosition = (TextView) vHolder.findViewById(R.id.buylist_row_market_position_value);
			viewHolder.daysSupply = (TextView) vHolder.findViewById(R.id.buylist_row_days_supply_value);
			viewHolder.removeBuyList = (Button) vHolder.findViewById(R.id.remove_buylist_btn); 
			viewHolder.stockphoto = (ImageView) vHolder.findViewById(R.id.buylist_row_photo); 
			Util.setCustomFontBold((Activity) getContext(),viewHolder.vehicleYmmts ,font, 14);
			
			// Stored on the row so the else branch can recover the holders when the view is
			// reused.
			vHolder.setTag(viewHolder);

		} else {
			viewHolder = (ViewHolder) vHolder.getTag();
		}
		
		final BuyList buyList = mBuyList.get(position);
		viewHolder.vehicleYmmts.setText(Util.getVehicleString(buyList));
		
		// A row whose price and market price are both 0 yields an empty string, so the line is
		// hidden.
		if(!setPriceMarketAverage(buyList.getPrice(), buyList.getPriceMarket()).isEmpty()){
			viewHolder.priceMrkAverage.setVisibility(View.VISIBLE);
			viewHolder.priceMrkAverage.setText(setPriceMarketAverage(buyList.getPrice(), buyList.getPriceMarket()));
		}else{
			viewHolder.priceMrkAverage.setVisibility(View.GONE);
		}
		
		if(!setMileageMarketAverage(buyList.getMileage(), buyList.getMileageMarket()).isEmpty()){
			viewHolder.mileageMrkAverage.setVisibility(View.VISIBLE);
			viewHolder.mileageMrkAverage.setText(setMileageMarketAverage(buyList.getMileage(), buyList.getMileageMarket()));
		}else{
			viewHolder.mileageMrkAverage.setVisibility(View.GONE);
		}
		
		if(!buyList.getVin().isEmpty()){
			viewHolder.vin.setVisibility(View.VISIBLE);
			viewHolder.vin.setText(buyList.getVin());
		}else{
			viewHolder.vin.setVisibility(View.GONE);
		}
		
		// Color is shown only when both the exterior and interior colors are present.
		if(!buyList.getColorExterior().isEmpty() && !buyList.getColorInterior().isEmpty()){
			viewHolder.color.setVisibility(View.VISIBLE);
			viewHolder.color.setText(Util.getCarColor(buyList.getColorExterior(), buyList.getColorInterior()));
		}else{
			viewHolder.color.setVisibility(View.GONE);
		}
		
		// Lot, run and lane are shown only when all three are non-empty.
		if(!buyList.getLotNumber().isEmpty() && !buyList.getRunNumber().isEmpty() && !buyList.getlane().isEmpty()){
			viewHolder.lotRunLanNumbers.setVisibility(View.VISIBLE);
			viewHolder.lotRunLanNumbers.setText(Util.generateLotRunLaneInfo(buyList.getLotNumber(), buyList.getRunNumber(), buyList.getlane()));
		}else{
			viewHolder.lotRunLanNumbers.setVisibility(View.GONE);
		}
		
		if(!buyList.getSegment().isEmpty()){
			viewHolder.truck.setVisibility(View.VISIBLE);
			viewHolder.truck.setText(buyList.getSegment());
		}else{
			viewHolder.truck.setVisibility(View.GONE);
		}
		
		// The case-insensitive match covers exact values, and the case-sensitive contains covers
		// longer values; for example, "Online Auction" takes the auction branch.
		if(buyList.getDataSourceType().equalsIgnoreCase(AUCTION) || buyList.getDataSourceType().contains(AUCTION)){
			viewHolder.auctionSaleDate.setText(buyList.getAuctionLocation() + SALE_DATE +buyList.getAuctionSaleDate());
		}else if(buyList.getDataSourceType().equalsIgnoreCase(MARKET) || buyList.getDataSourceType().contains(MARKET)){
			viewHolder.auctionSaleDate.setText(MARKET);
		}else if(buyList.getDataSourceType().equalsIgnoreCase(MY_CUSTOMERS) || buyList.getDataSourceType().contains(MY_CUSTOMERS)){
			viewHolder.auctionSaleDate.setText(MY_CUSTOMERS);
		}
		
		// A price of 0 is shown as blank rather than as a formatted zero.
		viewHolder.price.setText(buyList.getPrice() == 0 ? EMPTY_SPACE : Util.formatCurrencyNoZeros(buyList.getPrice()));
		viewHolder.marketSize.setText(String.valueOf(buyList.getForSaleMarket()));
		viewHolder.priceDifference.setText(getPriceDifference(buyList.getPrice(), buyList.getPriceMarket()));
		viewHolder.vehicleSold.setText(String.valueOf(buyList.getSold()));
		viewHolder.marketPosition.setText(buyList.getMarketPosition());
		// getMarketPositionColor is used as a color resource id.
		viewHolder.marketPosition.setTextColor(getContext().getResources().getColor(buyList.getMarketPositionColor()));

		// Days supply of 0 or -1 is shown as N/A; any other value is shown as its number.
		viewHolder.daysSupply.setText(String.valueOf(buyList.getDaysSupply() == 0  || buyList.getDaysSupply() == -1 ?N_BY_A:buyList.getDaysSupply()));
		
		imageLoader.displayImage(buyList.getStockPhoto(), viewHolder.stockphoto, doptions );
		
		// Removal first deletes the entry on the server, and changes the local list only after a
		// successful reply.
		viewHolder.removeBuyList.setOnClickListener(new View.OnClickListener() {  
	        @Override  
		        public void onClick(View v) {
	        	new DeleteBuyListTask(activity, buyList.getDealerBuyListKey(), new DeleteBuyListTask.DeleteBuyListTaskCallback() {
						
						@Override
						public void onResultFetched(AsyncTaskResult<String> asyncTaskResult) {
							// Failed deletes leave the list and total untouched; the user timing
							// wraps only the local update.
							if (!asyncTaskResult.isError()) {
								((IVMApplication) activity.getApplication()).UserTimingStart("BuyList Search Results", UserTimingName.BUYLIST_REMOVE);
								// The total and title change only if the entry was actually found
								// and removed, so a second callback for the same row does nothing.
								if (mBuyList.remove(buyList)) {
									notifyDataSetChanged();
									upDateEntries(--buyListTotalcount);
								}
								((IVMApplication) activity.getApplication()).UserTimingEnd();
							}
						}
					}).execute();
	                 
	             }  
	     });
		
		return vHolder;
	}

	/**
	 * A price or market price of 0 yields an empty string. Otherwise, e.g. 12000 against
	 * 13500, the result is HYPHEN_CHAR plus the formatted 1500.
	 */
	private String getPriceDifference(int price, int priceMarket){
		if(price != 0 && priceMarket != 0){
			int priceDiff = price - priceMarket;
			// A price above market returns the unsigned difference; for example, 14000 against
			// 13500 gives the formatted 500. A difference of 0 takes the else branch, giving
			// HYPHEN_CHAR plus the formatted 0.
			if(priceDiff > 0){
				return Util.formatCurrencyNoZeros(priceDiff);
			}else{
				return HYPHEN_CHAR+Util.formatCurrencyNoZeros(priceDiff * -1);
			}
		}
		return EMPTY_SPACE;
	}

	/**
	 * Builds the price line from whichever values are non-zero; for example, 12000 and 13500 give
	 * the formatted 12000, a space, "- Market Average " and the formatted 13500. An empty result
	 * tells getView to hide the line.
	 */
	private String setPriceMarketAverage(int price, int priceMarket) {
		if (price != 0 && priceMarket != 0) {
			return Util.formatCurrencyNoZeros(price) + SPACE + MARKET_AVERAGE + Util.formatCurrencyNoZeros(priceMarket);
		} else if (price != 0) {
			return Util.formatCurrencyNoZeros(price) + SPACE + MARKET_AVERAGE;
		} else if (priceMarket != 0) {
			return MARKET_AVERAGE + Util.formatCurrencyNoZeros(priceMarket);
		}
		return EMPTY_SPACE;
	}

	/**
	 * Same pattern as the price line, using plain number formatting and " Miles "; for example, a
	 * mileage of 0 with a market mileage of 40000 gives "- Market Average " plus the formatted
	 * 40000.
	 */
	private String setMileageMarketAverage(int mileage, int mileageMarket) {

		if (mileage != 0 && mileageMarket != 0) {
			return Util.formatNumber(mileage) + MILES + MARKET_AVERAGE + Util.formatNumber(mileageMarket);
		} else if (mileage != 0) {
			return Util.formatNumber(mileage) + MILES + MARKET_AVERAGE;
		} else if (mileageMarket != 0) {
			return MARKET_AVERAGE + Util.formatNumber(mileageMarket);
		}
		return EMPTY_SPACE;
	}
	
	/** The total less the rows removed here, which the fragment's paging reads. */
	public int getBuyListTotalcount() {
		return buyListTotalcount;
	}

	/**
	 * A count of 0 drops the number from the title and shows the fragment's no-results view; any
	 * other count is appended to the title and hides that view.
	 */
	public void upDateEntries(int dataCount){

		if(dataCount == 0){
			((BuyListActivity)activity).setRefineTitle("Search Results");
			BuyListResultsFragment.noresultShow();
		}else{
			((BuyListActivity)activity).setRefineTitle("Search Results - "+dataCount);
			BuyListResultsFragment.noresultHide();
		}
	}

}
