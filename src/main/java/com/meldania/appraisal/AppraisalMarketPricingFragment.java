/*
 * Shows market statistics for one appraisal and a button that leads to sold-vehicle listings.
 * onCreateView reads the Appraisal from the fragment arguments and formats market size, average
 * price, average mileage, price rank and days' supply into text views. It then starts
 * GetSoldVehiclesTask for the first page of sold vehicles. When the task calls back,
 * onAsynTaskFinished appends the count to the button label and makes the button open
 * MarketInventorySoldVehiclesActivity with both the fetched result and the appraisal. The activity
 * stored in onAttach supplies the tracker, assets and context, so it must be set before
 * onCreateView runs.
 */
package com.meldania.appraisal;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.meldania.BuildConfig;
import com.meldania.IVMApplication;
import com.meldania.R;
import com.meldania.analytics.GaHelper;
import com.meldania.appraisal.models.SoldVehicleMain;
import com.meldania.appraisal.tasks.GetSoldVehiclesTask;
import com.meldania.util.Constants;
import com.meldania.util.PrintLog;
import com.meldania.util.Util;

public class AppraisalMarketPricingFragment extends Fragment {
	
	private static final String DEBUG_TAG = "AppraisalMarketPricingFragment"; 
	/**
	 * Display strings built in onCreateView from the appraisal; a value that is not positive is
	 * shown as blank or N/A instead of a number.
	 */
	private String marketSize, marketAvgPrice, marketAvgMileage, priceRank, daysSupply;
	/**
	 * Value views that receive the strings above.
	 */
	private TextView txtMarketSize, txtMarketAvgPrice, txtMarketAvgMileage, txtPriceRank, txtDaysSupply;
	/**
	 * Label views beside the values; these are the ones made bold at size 14 below.
	 */
	private TextView market_size_txt, market_avg_price_txt, market_avg_mileage_txt, price_rank_txt, days_supply_txt;
	private Appraisal appraisal;
	private Button soldVehiclesButton;
	 /**
	  * Captured in onAttach and used wherever a Context or the Application is needed.
	  */
	 private Activity activity;
	 private static final int COMMON_FONT_SIZE_BOLD_BUTTON = 18;
	 Tracker gaTracker;
	 
	@Override
	public void onAttach(Activity activity) {	
		super.onAttach(activity);
		  this.activity = activity;
	}
	
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    	
    	View rootView = inflater.inflate(R.layout.activity_appraisal_market_pricing, container, false);
    	gaTracker = ((IVMApplication) activity.getApplication()).getTracker(
				"Appraisal Market Inventory Sold");
		gaTracker.send(new HitBuilders.ScreenViewBuilder().build());
    	Typeface font = Typeface.createFromAsset(activity.getAssets(), "fonts/helveticaneue.ttf");
    	Util.setAppFont((ViewGroup)rootView, font,false); 
        
        // get data passed in the arguments
        final Appraisal appraisal = (Appraisal)getArguments().get("appraisal");
        this.appraisal = appraisal;
        
        txtMarketSize = (TextView) rootView.findViewById(R.id.market_size);
        txtMarketAvgPrice = (TextView) rootView.findViewById(R.id.market_avg_price);
        txtMarketAvgMileage = (TextView) rootView.findViewById(R.id.market_avg_mileage);
        txtPriceRank = (TextView) rootView.findViewById(R.id.price_rank);
        txtDaysSupply = (TextView) rootView.findViewById(R.id.days_supply);
        market_size_txt = (TextView) rootView.findViewById(R.id.market_size_txt);
        market_avg_price_txt = (TextView) rootView.findViewById(R.id.market_avg_price_txt);
        market_avg_mileage_txt = (TextView) rootView.findViewById(R.id.market_avg_mileage_txt);
        price_rank_txt = (TextView) rootView.findViewById(R.id.price_rank_txt);
        days_supply_txt = (TextView) rootView.findViewById(R.id.days_supply_txt);
        
        Util.setCustomFontBold(activity, market_size_txt, font,14);
        Util.setCustomFontBold(activity, market_avg_price_txt, font,14);
        Util.setCustomFontBold(activity, market_avg_mileage_txt, font,14);
        Util.setCustomFontBold(activity, price_rank_txt, font,14);
        Util.setCustomFontBold(activity, days_supply_txt, font,14);
       
        
        // Market size is always shown, even when it is zero or negative; the dependent fields are
        // blanked for that case further down.
        marketSize = String.valueOf(Util.formatNumber(appraisal.getMarketSize()));
        // A non-positive average price leaves the field empty; for example, 0 shows nothing
        // instead of a formatted zero.
        marketAvgPrice = (appraisal.getMarketAveragePrice() <= 0) ? "" : Util.formatCurrencyNoZeros(appraisal.getMarketAveragePrice());
        // A trailing space is appended after the formatted mileage.
        marketAvgMileage = (appraisal.getMarketAverageMilesAge()  <= 0) ? "" : Util.formatNumber(appraisal.getMarketAverageMilesAge()) + " ";
        priceRank = appraisal.getPriceRank();
        // Rank is hidden when it is missing, reads "0", or reads "0 of 0" in any spacing or case.
        // Whitespace is stripped first, so "0 Of 0" becomes "0Of0" and matches. Rank is also
        // hidden when the expected sale price is 0.
        if (priceRank==null || priceRank == "" || priceRank.replaceAll("\\s+","").equalsIgnoreCase("0of0") || priceRank.equalsIgnoreCase("0") || appraisal.getExpectedSalePrice() == 0) {
        	priceRank = "";
        }
        // A days' supply of 0 or less reads "N/A" rather than blank.
        daysSupply = (appraisal.getDaysSupply() <= 0) ? "N/A" : Util.formatNumber(appraisal.getDaysSupply());
        
        // A market size of 0 or less overrides the results above: average price and mileage are
        // blanked and days' supply is forced to "N/A", whatever the appraisal held.
        if (appraisal.getMarketSize() <= 0) {
        	marketAvgPrice = marketAvgMileage = "";
        	daysSupply = "N/A";
        }
        
        txtMarketSize.setText(marketSize);
        txtMarketAvgPrice.setText(marketAvgPrice);
        txtMarketAvgMileage.setText(marketAvgMileage);
        txtPriceRank.setText(priceRank);
        txtDaysSupply.setText(daysSupply);
        soldVehiclesButton = (Button) rootView.findViewById(R.id.sold_vehicles);
        Util.setCustomFontBold(activity,soldVehiclesButton,font,COMMON_FONT_SIZE_BOLD_BUTTON);
        // The fetch starts only after the button has been found, because its callback changes the
        // button's text and listener.
        getSoldVehiclesDetails(appraisal);
        ((IVMApplication) activity.getApplication()).UserTimingEnd();
       
        return rootView;
    }
    
    /**
     * Builds the sold-vehicles URL and starts GetSoldVehiclesTask; the result arrives later in
     * onAsynTaskFinished.
     */
    private void getSoldVehiclesDetails(Appraisal appraisal){
    	String apiUrl = getSoldVehiclesApi(appraisal);
    	// Requests the first page of 25 with a total count. Make and model are percent-encoded in
    	// getSoldVehiclesApi; any remaining spaces are percent-encoded here.
    	final String fullApiUrl = (apiUrl + "?$inlinecount=allpages&$top=25&$skip=0").replace(" ", "%20");
        PrintLog.print(DEBUG_TAG , "URL: " + fullApiUrl );
        GetSoldVehiclesTask task = new GetSoldVehiclesTask(activity, fullApiUrl, true, new GetSoldVehiclesTask.OnSoldVehiclesDataFetched() {

            @Override
            public void onSoldVehiclesDataFetched(SoldVehicleMain soldVehicleMain) {              
               onAsynTaskFinished(soldVehicleMain);
            }

        });
        task.execute();
    }
    
    /**
     * Count prefers the server's total from getCount and falls back to the number of vehicles
     * returned when that total is null; a null result gives 0. For example, a total of 140 with 25
     * vehicles shows 140, and a null total with 25 vehicles shows 25.
     */
    protected void onAsynTaskFinished(SoldVehicleMain result) {
    	int count =0;
    	if(result!=null){
    		PrintLog.print(DEBUG_TAG , "onAsynTaskFinished: " + result.getSoldVehicles().size());
        	
        	if(result.getCount() == null){
        		count = result.getSoldVehicles().size();
        	}else{
        	     count = result.getCount();
        	}
    	}
    	else{
    		count = 0;
    	}
		// Appends to the button's current label, so a label L becomes "L - 140".
		soldVehiclesButton.setText(soldVehiclesButton.getText() + " - " + count);
		// Copied into a final local so the click listener can capture it; a null result is passed
		// on unchanged.
		final SoldVehicleMain soldVehicleMain = result;
		soldVehiclesButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Records a UI-click analytics event before navigating.
				gaTracker.send(GaHelper.getUiClickBuilder(getString(R.string.action_appraisalmarketinventorysold))
						.build());
				Intent intent = new Intent(activity, MarketInventorySoldVehiclesActivity.class);
				intent.putExtra("soldVehicleMain", soldVehicleMain);
				// This is the field set in onCreateView, not a parameter.
				intent.putExtra("appraisal", appraisal);
				startActivity(intent);
				activity.overridePendingTransition(R.anim.slide_left_in, R.anim.slide_left_out);
			}
		});
		
	}
	
	/**
	 * Produces SERVER + "Appraisal/MarketInventorySold/{lotKey}/{year}/{make}/{model}". No slash
	 * is inserted after SERVER, so it must already end with one. Make and model go through
	 * Uri.encode, which turns "Land Rover" into "Land%20Rover".
	 */
	private String getSoldVehiclesApi(Appraisal appraisal){
		return String.format("%sAppraisal/MarketInventorySold/%s/%s/%s/%s", BuildConfig.SERVER , Constants.SELECTED_DEALER_LOTKEY, appraisal.getYear(), Uri.encode(appraisal.getMake()), Uri.encode(appraisal.getModel()));
	}
	
}
