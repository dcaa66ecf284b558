/*
 * Binds a list of facets to the filter screen's spinners and writes the user's choices back into
 * the facets. Each facet is matched to a FacetEnum by name, and its spinner is found by the enum's
 * view id. The spinner then gets a FacetItemSpinnerAdapter and a listener that records the chosen
 * index on the Facet. Most add and select methods cast and read each spinner's adapter, so
 * linkDataToView must run first. The four methods taking vehicle JSON or a trim name act only when
 * no edit-mode object is saved for the pricing item or Constants.isPriceItemTrimNew is set.
 */
package com.meldania.pricing.compdata.controls;

import android.content.Context;
import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.Spinner;
import android.widget.TextView;

import com.meldania.R;
import com.meldania.pricing.models.KeyValueName;
import com.meldania.pricing.compdata.PricingCompDataFilterFragment;
import com.meldania.pricing.compdata.models.Facet;
import com.meldania.pricing.compdata.models.FacetItem;
import com.meldania.pricing.details.PricingDetailsFragment;
import com.meldania.pricing.models.PricingDetailItem;
import com.meldania.util.Constants;
import com.meldania.util.Util;

import java.util.ArrayList;

public class ViewDataController 
{
	private final View mRootView;
	private final Context mContext;
	private ArrayList<Facet> mFacets;
	/**
	 * Rebuilt from scratch on each linkDataToView call, holding one adapter per facet that maps to
	 * a spinner.
	 */
	private final ArrayList<FacetItemSpinnerAdapter> spinnerAdapters = new ArrayList<FacetItemSpinnerAdapter>();
	private TextView trim_label, carfax_label, carfax_guarantee_label,classification_label, 
	cpo_label, drive_type_label, engine_label, fuel_type_label, mileage_label,options_label,
	segment_label, size_segment_label, transmission_label;
	/**
	 * Key for looking up this item's saved edit-mode object, both in the guards below and when the
	 * search button saves.
	 */
	private final PricingDetailItem pricingDetailItem;
	
	public ArrayList<Facet> getmFacets() {
		return mFacets;
	}

	/**
	 * Replacing the list does not rebind adapters, so spinners keep showing the previous facets'
	 * items until linkDataToView runs again.
	 */
	public void setmFacets(ArrayList<Facet> mFacets) {
		this.mFacets = mFacets;
	}

	public ViewDataController(View rootView, Context context, ArrayList<Facet> facets, PricingDetailItem pricingDetailItem)
	{
		this.mContext = context;
        this.mRootView = rootView;
        this.mFacets = facets;
        this.pricingDetailItem = pricingDetailItem;
        // One typeface loaded from assets is applied to the whole view tree and then, in bold at
        // size 14, to each facet label.
        Typeface typeFace = Typeface.createFromAsset(this.mContext.getAssets(),"fonts/helveticaneue.ttf");
        Util.setAppFont((ViewGroup)this.mRootView,typeFace, false);
        this.configureReadLabels(this.mRootView,typeFace, this.mContext);
	}
	
	private void configureReadLabels(View view, Typeface typeFace, Context context)
	{
		carfax_label = (TextView) view.findViewById(R.id.carfax_label);
		carfax_guarantee_label = (TextView) view.findViewById(R.id.carfax_guarantee_label);
		classification_label = (TextView) view.findViewById(R.id.classification_label);
		cpo_label = (TextView) view.findViewById(R.id.cpo_label);
		drive_type_label = (TextView) view.findViewById(R.id.drive_type_label);
		engine_label = (TextView) view.findViewById(R.id.engine_label);
		fuel_type_label = (TextView) view.findViewById(R.id.fuel_type_label);
		mileage_label = (TextView) view.findViewById(R.id.mileage_label);
		options_label = (TextView) view.findViewById(R.id.options_label);
		segment_label = (TextView) view.findViewById(R.id.segment_label);
		size_segment_label = (TextView) view.findViewById(R.id.size_segment_label);
		transmission_label = (TextView) view.findViewById(R.id.transmission_label);
		trim_label = (TextView) view.findViewById(R.id.trim_label);
		
		Util.setCustomFontBold(context, carfax_label, typeFace, 14);
		Util.setCustomFontBold(context, carfax_guarantee_label, typeFace, 14);
		Util.setCustomFontBold(context, classification_label, typeFace, 14);
		Util.setCustomFontBold(context, cpo_label, typeFace, 14);
		Util.setCustomFontBold(context, drive_type_label, typeFace, 14);
		Util.setCustomFontBold(context, engine_label, typeFace, 14);
		Util.setCustomFontBold(context, fuel_type_label, typeFace, 14);
		Util.setCustomFontBold(context, mileage_label, typeFace, 14);
		Util.setCustomFontBold(context, options_label, typeFace, 14);
		Util.setCustomFontBold(context, segment_label, typeFace, 14);
		Util.setCustomFontBold(context, size_segment_label, typeFace, 14);
		Util.setCustomFontBold(context, transmission_label, typeFace, 14);
		Util.setCustomFontBold(context, trim_label, typeFace, 14);
		
	}
	
	/**
	 * Only hides: passing true leaves both CARFAX rows as they are, so rows hidden earlier stay
	 * GONE.
	 */
	public void setVisibilityOfSpinners (boolean isVisible)
	{
		View carfax = this.mRootView.findViewById(R.id.carfax_layout);
		View carfaxGuaranteeText = this.mRootView.findViewById(R.id.carfax_guarantee_layout);
		
		if(!isVisible)
		{
			carfax.setVisibility(View.GONE);
			carfaxGuaranteeText.setVisibility(View.GONE);
		}
	}

	/**
	 * Same rule as setVisibilityOfSpinners, extended to the classification, CPO and mileage rows.
	 */
	public void setVisibilityOfSpinnersOnVehicleCondition (boolean isVisible)
	{
		View carfax = this.mRootView.findViewById(R.id.carfax_layout);
		View carfaxGuaranteeText = this.mRootView.findViewById(R.id.carfax_guarantee_layout);
		View classification = this.mRootView.findViewById(R.id.classification_layout);
		View cpo = this.mRootView.findViewById(R.id.cpo_layout);
		View mileage = this.mRootView.findViewById(R.id.mileage_layout);
		if(!isVisible)
		{
			carfax.setVisibility(View.GONE);
			carfaxGuaranteeText.setVisibility(View.GONE);			
			classification.setVisibility(View.GONE);
			cpo.setVisibility(View.GONE);
			mileage.setVisibility(View.GONE);
		}
	}
	
	 public void linkDataToView ()
	 {
		 // A null facet list or root calls Constants.showToast with the error string and binds
		 // nothing, leaving the spinners without adapters.
		 if(this.mFacets == null || this.mRootView == null)
		 {
			 Constants.showToast(mContext, mContext.getString(R.string.toast_error));
			 return;
		 }
		 
		 this.spinnerAdapters.clear();
		 for (final Facet f : mFacets)
		 {
			 // Facets whose name maps to no FacetEnum get no spinner binding and no adapter.
			 FacetEnum facetEnumId = FacetEnum.getEnumFromFacetId(f.getFacetName());
			 if (facetEnumId != null)
			 {
				 int viewId = facetEnumId.getValue();
				 Spinner spinner = (Spinner)mRootView.findViewById(viewId);
				 // ArrayAdapter wraps the facet's own item list, so items placed in that list
				 // later appear once notifyDataSetChanged is called.
				 FacetItemSpinnerAdapter adapter = new FacetItemSpinnerAdapter(this.mContext,f.getFacetItems(),f);
				 spinner.setAdapter(adapter);
				 spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() 
				 {
					@Override
					public void onItemSelected(AdapterView<?> parent, View view, int position, long id) 
					{
						// Any position, including the placeholder at 0, marks the facet selected
						// and stores the index. setSelectionValues() later feeds that index back
						// to setSelection.
						f.setSelected(true);
						f.setSelectedFacetItem(position);
					}
					@Override
					public void onNothingSelected(AdapterView<?> parent) { }
				 });
				 this.spinnerAdapters.add(adapter);
			 }
		 }
	 }
	 
	 /**
	  * Appends trimName to each trim facet when no item already has exactly that name, then
	  * refreshes the trim spinner. Names are compared case-sensitively here, unlike in
	  * addDefaultFilterToSpinner.
	  */
	 public void addAppraisalTrimToSpinner(String trimName)
	 {
		 //if pricing not previously saved - logic: current pricingDetailItem against saved pricing object 
			if(PricingEditModeControler.getCurrentPricingObject(this.pricingDetailItem) == null || Constants.isPriceItemTrimNew)
			{
				for(Facet facet : this.mFacets)
				{
					if(facet.getFacetIdToViewId() != null
							&& facet.getFacetIdToViewId().getValue() == FacetEnum.TRIM_NAME.getValue())
					{
						boolean trimExist=false;
						for(FacetItem fi : facet.getFacetItems())
						{
							if(fi.getFacetItemName().equals(trimName))
							{
								trimExist = true;	
							}
						
						}
						
						if(!trimExist)
						{
							if(facet.getFacetItems()== null)
							{
								facet.setFacetItems(new ArrayList<FacetItem>());
							}
								
							FacetItem item = new FacetItem();
							item.setFacetItemName(trimName);
							// Fetched again because this branch is also reached with a saved
							// object present when isPriceItemTrimNew is set. Only in that case can
							// a stored trim count be copied onto the new item.
							PricingEditModeObject pricingObject = PricingEditModeControler.getCurrentPricingObject(this.pricingDetailItem);
						   	if(pricingObject != null && pricingObject.getTrimSettings() !=null
								   && pricingObject.getTrimSettings().pricingTrimCount != null)
						   	{
						   		item.setFacetItemCount(pricingObject.getTrimSettings().pricingTrimCount);
						   	}
							facet.addFacetItem(item, facet.getFacetItems().size());
							Spinner spinner = (Spinner)this.mRootView.findViewById(FacetEnum.TRIM_NAME.getValue());
							FacetItemSpinnerAdapter adapter = (FacetItemSpinnerAdapter) spinner.getAdapter();
							adapter.notifyDataSetChanged();
						}							
					}
				}
			}
	 }
	 
	 /**
	  * Adds each value from the vehicle's JSON key-value list to the facet whose spinner its key
	  * maps to, unless an item already matches it ignoring case. For example, a pair named
	  * "Engine" with value "V6" maps to ENGINE_NAME. It is added to the engine facet only when
	  * neither "V6" nor "v6" is already there.
	  */
	 public void addDefaultFilterToSpinner(String vehicleJsonString)
	 {
		//if pricing not previously saved - logic: current pricingDetailItem against saved pricing object 
				if(PricingEditModeControler.getCurrentPricingObject(this.pricingDetailItem) == null|| Constants.isPriceItemTrimNew)
				{
					for(Facet f : this.mFacets)
					{
						if(f.getFacetIdToViewId() != null)
						{
							// Parsed again for every facet that has a view id; a null result skips
							// that facet.
							ArrayList<KeyValueName> vehicleFilterList = Util.getKeyValueFromJson(vehicleJsonString);
							
							if(vehicleFilterList!=null)
							{
								for(final KeyValueName kv : vehicleFilterList)
								{
									FacetEnum facetEnumId = FacetEnum.getEnumFromFacetId(kv.ValueName);
								
									// Comparing view ids ties each pair to the facet bound to the
									// same spinner.
									if(facetEnumId!=null && f.getFacetIdToViewId().getValue() == facetEnumId.getValue())
									{
										boolean vehicleFilterExist=false;
										for(FacetItem fi : f.getFacetItems())
										{
											if(fi.getFacetItemName().equalsIgnoreCase(kv.Value.toString()))
											{
												vehicleFilterExist = true;	
											}
										
										}
										
										if(!vehicleFilterExist)
										{
											if(f.getFacetItems()== null)
											{
												f.setFacetItems(new ArrayList<FacetItem>());
											}
												
											FacetItem item = new FacetItem();
											item.setFacetItemName(kv.Value.toString());
											PricingEditModeObject pricingObject = PricingEditModeControler.getCurrentPricingObject(this.pricingDetailItem);
										   	// Only trim items take the saved trim count; items
										   	// added to other facets carry none.
										   	if(facetEnumId == FacetEnum.TRIM_NAME && pricingObject != null && pricingObject.getTrimSettings() !=null
												   && pricingObject.getTrimSettings().pricingTrimCount != null)
										   	{
										   		item.setFacetItemCount(pricingObject.getTrimSettings().pricingTrimCount);
										   	}
											f.addFacetItem(item, f.getFacetItems().size());
											Spinner spinner = (Spinner)this.mRootView.findViewById(facetEnumId.getValue());
											FacetItemSpinnerAdapter adapter = (FacetItemSpinnerAdapter) spinner.getAdapter();
											adapter.notifyDataSetChanged();
										}
									}
									
								}
							}
							
									
						}
				}
			}
	 }
	 
	/**
	 * Selects the vehicle's value in each matching spinner, ignoring case. The scan does not stop
	 * at a hit, so with duplicate names the last matching index is the one left selected.
	 */
	public void setSpinnerSelectionValue(String vehicleJsonString)
	{
		if(PricingEditModeControler.getCurrentPricingObject(this.pricingDetailItem)==null|| Constants.isPriceItemTrimNew)
		{
			ArrayList<KeyValueName> vehicleFilterList = Util.getKeyValueFromJson(vehicleJsonString);
			if(vehicleFilterList!=null)
			{
				for(final KeyValueName kv : vehicleFilterList)
				{
					FacetEnum facetEnumId = FacetEnum.getEnumFromFacetId(kv.ValueName);
					if(facetEnumId!=null)
					{
							Spinner facetSpinner = (Spinner)this.mRootView.findViewById(facetEnumId.getValue());
							FacetItemSpinnerAdapter fAdapter = (FacetItemSpinnerAdapter) facetSpinner.getAdapter();
							
							for(int k=0;k<fAdapter.getCount();k++)
							{
								if (fAdapter.getItem(k).getFacetItemName().equalsIgnoreCase(kv.Value)) 
								{
									facetSpinner.setSelection(k);
								}
							}
					}
					
				}
			}
			
		}
			
	}
	
	/**
	 * Like setSpinnerSelectionValue, but for the trim spinner alone and case-sensitive; the last
	 * exact match wins.
	 */
	public void setTrimSpinnerSelectionValue(String trimName)
	{
		if(PricingEditModeControler.getCurrentPricingObject(this.pricingDetailItem)==null|| Constants.isPriceItemTrimNew)
		{
			
				Spinner facetSpinner = (Spinner)this.mRootView.findViewById(FacetEnum.TRIM_NAME.getValue());
				FacetItemSpinnerAdapter fAdapter = (FacetItemSpinnerAdapter) facetSpinner.getAdapter();
				
				for(int k=0;k<fAdapter.getCount();k++)
				{
					if (fAdapter.getItem(k).getFacetItemName().equals(trimName)) 
					{
						facetSpinner.setSelection(k);
					}
				}
			
		}
	}
	 
	// Sets spinner selection value
	public void setSelectionValues ()
	{
		for (Facet f : mFacets)
		{
			// get corresponding enum
			FacetEnum facetEnumId = FacetEnum.getEnumFromFacetId(f.getFacetName());
			// continue if not null
			if (facetEnumId != null)
			{
				// Get Spinner view
				int viewId = facetEnumId.getValue();
				Spinner spinner = (Spinner)mRootView.findViewById(viewId);
				if (f.isSelected())
				{
					// set the selection
					if (f.getSelectedFacetItem() != null)
					{
						spinner.setSelection(f.getSelectedFacetItem());
					}
				}
			}
		}
	}
	
	// Sets spinner selection value, adding the selected item where the spinner lacks it
		public void setSelectionValues (ArrayList<Facet> facetArray)
		{
			for (Facet f : facetArray)
			{
				// get corresponding enum
				FacetEnum facetEnumId = FacetEnum.getEnumFromFacetId(f.getFacetName());
				// continue if not null
				if (facetEnumId != null)
				{
					// Get Spinner view
					int viewId = facetEnumId.getValue();
					Spinner spinner = (Spinner)mRootView.findViewById(viewId);
					FacetItemSpinnerAdapter fAdapter = (FacetItemSpinnerAdapter) spinner.getAdapter();
					if (f.isSelected())
					{
						// set the selection
						if (f.getSelectedFacetItem() != null)
						{
							boolean isNewTrimExist=false;
							for(int k=0;k<fAdapter.getCount();k++)
							{
								// The saved index must lie within f's own item list, or get
								// throws.
								if (fAdapter.getItem(k).getFacetItemName().equals(f.getFacetItems().get(f.getSelectedFacetItem()).getFacetItemName())) 
								{
									spinner.setSelection(k);
									isNewTrimExist=true;
									break;
								}
							}
							
							// With no match, the saved name is added to every facet in mFacets
							// bound to the same spinner and then selected there. For example, a
							// saved trim "XLE" missing from the current trim list is appended and
							// its new position selected.
							if(!isNewTrimExist)
							{
								for(Facet facet : this.mFacets)
								{
									if(facet.getFacetIdToViewId() != null)
									{
										if(facet.getFacetIdToViewId().getValue() == viewId)
										{
											if(facet.getFacetItems()== null)
											{
												facet.setFacetItems(new ArrayList<FacetItem>());
											}
												
											FacetItem item = new FacetItem();
											item.setFacetItemName(f.getFacetItems().get(f.getSelectedFacetItem()).getFacetItemName());
											facet.addFacetItem(item, facet.getFacetItems().size());
											
											Spinner spinner1 = (Spinner)mRootView.findViewById(viewId);
											FacetItemSpinnerAdapter fAdapterNested = (FacetItemSpinnerAdapter) spinner1.getAdapter();
											fAdapterNested.notifyDataSetChanged();
											
											for(int j=0;j<fAdapterNested.getCount();j++)
											{
												if (fAdapterNested.getItem(j).getFacetItemName().equals(f.getFacetItems().get(f.getSelectedFacetItem()).getFacetItemName())) 
												{
													spinner1.setSelection(j);
													break;
												}
												
											}
										}
									}
								}
							}
						}
					}
				}
			}
		}
		
		/**
		 * Ensures every FacetEnum has a Facet in mFacets and that its first item is a placeholder
		 * named after the facet, which FacetItemSpinnerAdapter shows as "All" and greys. An engine
		 * facet with items V6 and I4 becomes Engine, V6, I4. A second call finds Engine at index 0
		 * and adds nothing, and a null or empty list gets just the placeholder.
		 */
		public void fixArraysWithDefaultValues ()
		{
			FacetEnum [] facetEnums = FacetEnum.values();
			for (FacetEnum f : facetEnums)
			{
				// This call may append a new empty Facet to mFacets, so the list grows by one for
				// each label it lacked.
				Facet facet = getFacetFromFacetEnum(f);
				if(facet.getFacetItems() == null)
				{
					facet.setFacetItems(new ArrayList<FacetItem>());
				}
				if(facet.getFacetItems().size() > 0) {
					if(! facet.getFacetItems().get(0).getFacetItemName().equals(facet.getFacetName()))
					{
						// Add All as first item
						FacetItem fItem = new FacetItem();
						fItem.setFacetItemName(facet.getFacetName());
						facet.addFacetItem(fItem, 0);
					}
				}
				else// Add All as first item
                {
					FacetItem fItem = new FacetItem();
					fItem.setFacetItemName(facet.getFacetName());
					facet.addFacetItem(fItem, 0);
				}

			}

		}

		/**
		 * Matches the facet name to the label exactly, unlike the substring rule in
		 * FacetEnum.getEnumFromFacetId. With no match, a new Facet named by the label is added to
		 * mFacets and returned, so the caller always gets a facet.
		 */
		public Facet getFacetFromFacetEnum (FacetEnum fe)
		{
			for (Facet f : mFacets)
			{
				if(f.getFacetName().equals(fe.getStringValue()))
				{
					return f;
				}
			}

			// if we get here (i.e. nothing found) then make a new Default Facet
			// and return
			Facet f = new Facet();
			f.setFacetName(fe.getStringValue());
			mFacets.add(f);
			return f;
		}

		public void setSearchClickListener (final PricingCompDataFilterFragment.ActivityCallback callBack)
		{
			 Button searchBtn = (Button)mRootView.findViewById(R.id.id_btn_search);
			 searchBtn.setOnClickListener(new View.OnClickListener()
			 {
				@Override
				public void onClick(View v)
				{
					//logic to save Pricing object in memory
					 PricingDetailsFragment.reloadPricingFromCompDataFilter = true;
					 PricingEditModeObject existingPricingObject = PricingEditModeControler.getCurrentPricingObject(pricingDetailItem);
					 // A saved object gets the live mFacets list unless isPriceItemTrimNew is set.
					 // Otherwise a new object is offered, but addNewPricingObject rejects it when
					 // one for the same vehicle key already exists. So in the trim-new case the
					 // stored object keeps its earlier facets.
					 if(existingPricingObject!=null && !Constants.isPriceItemTrimNew)
					 {
						 existingPricingObject.setFacets(mFacets);
					 }
					 else
					 {
						 PricingEditModeObject editModeObject = new PricingEditModeObject(pricingDetailItem);
						 editModeObject.setFacets(mFacets);
						 PricingEditModeControler.addNewPricingObject(editModeObject);
					 }
					 // The callback receives mFacets whichever branch ran.
					 callBack.onSearchButtonClicked(mFacets);
				}
			 });
		}
}
