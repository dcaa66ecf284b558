/*
 * Drives the comp-data filter screen. It styles the label views, binds one FacetItemSpinnerAdapter
 * for each recognised facet to the spinner whose id FacetEnum gives, and records spinner picks on
 * the Facet objects in mFacets. Helper methods seed each facet with a header item, add the
 * appraisal's trim when it is missing, and restore earlier selections by index or by name. The
 * search button saves mFacets into this auction's AuctionEditModeControler entry and passes them
 * to the activity callback. linkDataToView must run before any method that reads a spinner's
 * adapter.
 */
package com.meldania.auctions.details.compdata.controls;

import android.content.Context;
import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.Spinner;
import android.widget.TextView;

import com.meldania.R;
import com.meldania.auctions.details.AuctionDetailsFragment;
import com.meldania.auctions.details.compdata.AuctionCompDataFilterFragment;
import com.meldania.auctions.details.compdata.models.Facet;
import com.meldania.auctions.details.compdata.models.FacetItem;
import com.meldania.auctions.models.AuctionDetailItem;
import com.meldania.util.Constants;
import com.meldania.util.Util;

import java.util.ArrayList;

public class ViewDataController {

	private final Context mContext;
	private final View mRootView;
	/**
	 * Exposed through the getter and setter; the methods below add facets and items to this same
	 * list in place.
	 */
	private ArrayList<Facet> mFacets;
	private final AuctionDetailItem auctionDetailItem;
	
	public ArrayList<Facet> getmFacets() {return mFacets;}
	public void setmFacets(ArrayList<Facet> mFacets) {this.mFacets = mFacets;}
	
	/**
	 * Cleared at the start of linkDataToView and then filled with the adapters it creates.
	 */
	private final ArrayList<FacetItemSpinnerAdapter> spinnerAdapters = new ArrayList<FacetItemSpinnerAdapter>();
	
	private TextView carfax_label;
	private TextView carfax_guarantee_label;
	private TextView classification_label;
	private TextView cpo_label;
	private TextView drive_type_label;
	private TextView engine_label;
	private TextView fuel_type_label;
	private TextView mileage_label;
	private TextView options_label;
	private TextView segment_label;
	private TextView size_segment_label;
	private TextView transmission_label;
	private TextView trim_label;
	
	public ViewDataController(View parent, Context context, ArrayList<Facet> facets, AuctionDetailItem auctionDetailItem)
	{
		mContext = context;
		mRootView = parent;
		mFacets = facets;
		this.auctionDetailItem = auctionDetailItem;
		Typeface font = Typeface.createFromAsset(context.getAssets(), "fonts/helveticaneue.ttf");
		Util.setAppFont((ViewGroup) mRootView, font, false);
		
		configureReadLabels(mRootView, font, mContext);
	}
 	
	/**
	 * Looks up thirteen facet labels, one for each FacetEnum constant, and gives each one the bold
	 * custom font at size 14.
	 */
	private void configureReadLabels(View parent, Typeface font, Context c)
	{
		carfax_label = (TextView)parent.findViewById(R.id.carfax_label);
		carfax_guarantee_label = (TextView)parent.findViewById(R.id.carfax_guarantee_label);
		classification_label = (TextView)parent.findViewById(R.id.classification_label);
		cpo_label = (TextView)parent.findViewById(R.id.cpo_label);
		drive_type_label = (TextView)parent.findViewById(R.id.drive_type_label);
		engine_label = (TextView)parent.findViewById(R.id.engine_label);
		fuel_type_label = (TextView)parent.findViewById(R.id.fuel_type_label);
		mileage_label = (TextView)parent.findViewById(R.id.mileage_label);
		options_label = (TextView)parent.findViewById(R.id.options_label);
		segment_label = (TextView)parent.findViewById(R.id.segment_label);
		size_segment_label = (TextView)parent.findViewById(R.id.size_segment_label);
		transmission_label = (TextView)parent.findViewById(R.id.transmission_label);
		trim_label = (TextView)parent.findViewById(R.id.trim_label);
		
		int fontSize = 14;
		Util.setCustomFontBold(c, carfax_label, font, fontSize);
		Util.setCustomFontBold(c, carfax_guarantee_label, font, fontSize);
		Util.setCustomFontBold(c, classification_label, font, fontSize);
		Util.setCustomFontBold(c, cpo_label, font, fontSize);
		Util.setCustomFontBold(c, drive_type_label, font, fontSize);
		Util.setCustomFontBold(c, engine_label, font, fontSize);
		Util.setCustomFontBold(c, fuel_type_label, font, fontSize);
		Util.setCustomFontBold(c, mileage_label, font, fontSize);
		Util.setCustomFontBold(c, options_label, font, fontSize);
		Util.setCustomFontBold(c, segment_label, font, fontSize);
		Util.setCustomFontBold(c, size_segment_label, font, fontSize);
		Util.setCustomFontBold(c, transmission_label, font, fontSize);
		Util.setCustomFontBold(c, trim_label, font, fontSize);
	}
	
	/**
	 * Only hides the views: passing true leaves both CARFAX rows as they are instead of making
	 * them visible.
	 */
	public void setVisibilityOfSpinners(boolean isShowing)
	{
		View CarfaxLayout = mRootView.findViewById(R.id.carfax_layout);
		View CarfaxGuaranteeLayout = mRootView.findViewById(R.id.carfax_guarantee_layout);
		
		if(!isShowing)
		{
			CarfaxLayout.setVisibility(View.GONE);
			CarfaxGuaranteeLayout.setVisibility(View.GONE);
		}
	}
	
	public void linkDataToView()
	{
		// Shows the generic error toast and binds nothing when there are no facets or no root
		// view.
		if(mFacets == null || mRootView == null)
		{
			Constants.showToast(mContext,mContext.getString(R.string.toast_error));
			return;
		}
		
		spinnerAdapters.clear();
		
		for(final Facet facet : mFacets)
		{
			// A facet whose name matches no FacetEnum display name gets no spinner.
			FacetEnum fe = FacetEnum.getEnumFromFacetId(facet.getFacetName());
			if(fe == null) continue;
			
			int view_id = fe.getValue();
			Spinner spinner = (Spinner)mRootView.findViewById(view_id);
			
			FacetItemSpinnerAdapter arrayAdapter = new FacetItemSpinnerAdapter(mContext, facet.getFacetItems(), facet); 	
			spinner.setAdapter(arrayAdapter);
			// The raw spinner position is stored, so selectedFacetItem indexes the facet's item
			// list, with the header at 0. Any callback, including one for position 0, marks the
			// facet selected.
			spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

				@Override
				public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
					facet.setSelected(true);
					facet.setSelectedFacetItem(position); 
				}

				@Override
				public void onNothingSelected(AdapterView<?> parent) {}
			});
			spinnerAdapters.add(arrayAdapter);
		}
	}
	
	public void addAppraisalTrimToSpinner(String original_trim)
	{
		// Returns early when this auction already has an edit-mode entry, unless
		// Constants.isAuctionItemTrimNew is set, so a saved edit keeps its own trim list.
		if(AuctionEditModeControler.getCurrentAuctionObject(this.auctionDetailItem) != null
				&& !Constants.isAuctionItemTrimNew)
			return;
		for(Facet facet : mFacets)
		{
			// Only the facet mapped to the trim spinner is changed.
			if(facet.getFacetIdToViewId() == null)  continue;
			if(facet.getFacetIdToViewId().getValue() != FacetEnum.TRIM_NAME.getValue())continue;

			if(facet.getFacetItems() == null)
				facet.setFacetItems(new ArrayList<FacetItem>());

			boolean doesTrimExist = false;
			for(FacetItem item : facet.getFacetItems())
			{
				// Presence is checked against original_trim, the same value the entry added below
				// carries.
				if(item.getFacetItemName().equals(original_trim))
					doesTrimExist = true;
			}

			if(doesTrimExist) continue;

			FacetItem item = new FacetItem();
			item.setFacetItemName(original_trim);
			AuctionEditModeObject auctionEditModeObject =
					AuctionEditModeControler.getCurrentAuctionObject(this.auctionDetailItem);
			// The saved trim count is copied only when the entry, its settings and the count are
			// all set; otherwise the new item has no count and the drop-down shows its bare name.
			if(auctionEditModeObject != null && auctionEditModeObject.getTrimSettings() != null && auctionEditModeObject.getTrimSettings().auctionTrimCount != null)
			{
				item.setFacetItemCount(auctionEditModeObject.getTrimSettings().auctionTrimCount);
			}
			// Appends the item at the end of the list, then tells the trim spinner's adapter that
			// its data changed.
			facet.addFacetItem(item, facet.getFacetItems().size());

			Spinner trimSpinner = (Spinner)mRootView.findViewById(FacetEnum.TRIM_NAME.getValue());
			FacetItemSpinnerAdapter faiAdapter = (FacetItemSpinnerAdapter)trimSpinner.getAdapter();
			faiAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * Selects the trim spinner entry whose name equals trim, with the same early return as
	 * addAppraisalTrimToSpinner. The loop does not stop at the first match, so if several names
	 * match, the last one is selected.
	 */
	public void setTrimSpinnerSelectionValue(String trim)
	{
		String new_trim = trim;
		if(AuctionEditModeControler.getCurrentAuctionObject(this.auctionDetailItem) != null
				&& !Constants.isAuctionItemTrimNew)
			return;

		Spinner trimSpinner = (Spinner)mRootView.findViewById(FacetEnum.TRIM_NAME.getValue());
		FacetItemSpinnerAdapter faiAdapter = (FacetItemSpinnerAdapter)trimSpinner.getAdapter();
		for(int i = 0; i < faiAdapter.getCount(); i++)
		{
			FacetItem item = faiAdapter.getItem(i);
			if(item.getFacetItemName().equals(new_trim))
				trimSpinner.setSelection(i);
		}
	}
	
	public void  setSelectionValues()
	{
		// Restores each selected facet's saved position by index, which assumes the spinner's
		// items are still in the order the index was taken from.
		for(Facet facet : mFacets)
		{
			FacetEnum fe = FacetEnum.getEnumFromFacetId(facet.getFacetName());
			if(fe == null) continue;
			int view_id = fe.getValue();
			Spinner spinner = (Spinner)mRootView.findViewById(view_id);
			if(facet.isSelected() && facet.getSelectedFacetItem() != null)
			{
				spinner.setSelection(facet.getSelectedFacetItem());
			}
		}
	}
	
	/**
	 * Restores selections from another facet list by name. For each selected facet it reads the
	 * saved item's name and selects the matching position in the current spinner; for example, a
	 * saved index 3 naming "AWD" selects wherever "AWD" sits now.
	 */
	public void setSelectionValues(ArrayList<Facet> facets)
	{
		for(Facet facet : facets)
		{
			FacetEnum fe = FacetEnum.getEnumFromFacetId(facet.getFacetName());
			
			if(fe == null) continue;
			
			int view_id = fe.getValue();
			Spinner spinner = (Spinner)mRootView.findViewById(view_id);
			FacetItemSpinnerAdapter faiAdapter = (FacetItemSpinnerAdapter)spinner.getAdapter();
			
			if(facet.isSelected() && facet.getSelectedFacetItem() != null)
			{
				boolean found = false;
				for(int i = 0; i < faiAdapter.getCount(); i ++)
				{
					if(faiAdapter.getItem(i).getFacetItemName().equals(facet.getFacetItems().get(facet.getSelectedFacetItem()).getFacetItemName()))
					{
						spinner.setSelection(i);
						found = true;
						break;
					}
				}
				
				// When the name is missing, it is appended to the facet in mFacets that is bound
				// to the same spinner, and the spinner is then set to that new entry.
				if(!found)
				{
					//add the missing item to the matching facet and select it
					for(Facet f : mFacets)
					{
						if(f.getFacetIdToViewId() == null)  continue;
						if(f.getFacetIdToViewId().getValue() != view_id)continue;
						
						if(f.getFacetItems() == null)
							f.setFacetItems(new ArrayList<FacetItem>());
						
						FacetItem item = new FacetItem();
						item.setFacetItemName(facet.getFacetItems().get(facet.getSelectedFacetItem()).getFacetItemName());
							
						f.addFacetItem(item, f.getFacetItems().size());;
						Spinner spinnerTrim = (Spinner)mRootView.findViewById(view_id);
						FacetItemSpinnerAdapter faiAdapterTrim = (FacetItemSpinnerAdapter)spinnerTrim.getAdapter();
						faiAdapterTrim.notifyDataSetChanged();
						
						for(int i = 0; i < faiAdapterTrim.getCount(); i++)
						{
							if(faiAdapterTrim.getItem(i).getFacetItemName().equals(facet.getFacetItems().get(facet.getSelectedFacetItem()).getFacetItemName()))
							{
								spinnerTrim.setSelection(i);
								break;
							}
						}
					}
				}
			}
		}
	}
	
	/**
	 * Makes sure every FacetEnum facet exists in mFacets and starts with a header item named after
	 * the facet. The header is inserted at index 0 unless the first item already has that name;
	 * for example, Trim ["LX","EX"] becomes ["Trim","LX","EX"], and running the method again
	 * changes nothing.
	 */
	public void fixArraysWithDefaultValues()
	{
		for(FacetEnum facE : FacetEnum.values())
		{
			Facet facet = getFacetFromFacetEnum(facE);
			
			if(facet.getFacetItems() == null)
				facet.setFacetItems(new ArrayList<FacetItem>());
			
			if(facet.getFacetItems().size() > 0)
			{
				if(!facet.getFacetItems().get(0).getFacetItemName().equals(facet.getFacetName()))
				{
					FacetItem item = new FacetItem();
					item.setFacetItemName(facet.getFacetName());
					facet.addFacetItem(item, 0);
				}
			}
			else
			{
				FacetItem item = new FacetItem();
				item.setFacetItemName(facet.getFacetName());
				facet.addFacetItem(item, 0);
			} 
		}
	}

	/**
	 * Returns the facet whose name exactly equals the enum's display name. When none exists, a new
	 * facet is created and appended to mFacets, so the result is never null.
	 */
	public Facet getFacetFromFacetEnum(FacetEnum facetEnum)
	{
		for(Facet facet : mFacets)
		{
			if(facet.getFacetName().equals(facetEnum.getStringValue()))
				return facet;
		}
		
		Facet facet = new Facet();
		facet.setFacetName(facetEnum.getStringValue());
		mFacets.add(facet);
		return facet;
	}

	public void setSearchClickListener(final AuctionCompDataFilterFragment.ActivityCallback activityCallback)
	{
		 Button searchBtn = (Button) mRootView.findViewById(R.id.id_btn_search);
		 searchBtn.setOnClickListener(new View.OnClickListener() 
		 {
			@Override
			public void onClick(View v)
			{
				// Flags the details screen to reload its pricing from the comp-data filter.
				AuctionDetailsFragment.reloadPricingFromCompDataFilter = true;

                AuctionEditModeObject auctionEditModeObject = AuctionEditModeControler.getCurrentAuctionObject(auctionDetailItem);
				// Reuses this auction's edit-mode entry unless the trim is marked new. Otherwise a
				// fresh entry holding mFacets is built; addNewAuctionObject replaces any other
				// auction's entry with it, but keeps the old entry and discards the fresh one when
				// this key is already stored.
				if (auctionEditModeObject != null && !Constants.isAuctionItemTrimNew)
				{
					auctionEditModeObject.setFacets((mFacets));
				} else {
					auctionEditModeObject = new AuctionEditModeObject(auctionDetailItem);
					auctionEditModeObject.setFacets((mFacets));
					AuctionEditModeControler.addNewAuctionObject(auctionEditModeObject);
				}
				// The callback receives the same list object that was stored in the edit-mode
				// entry.
				activityCallback.onSearchButtonClicked(mFacets);
			}		
		 });
	}
}
