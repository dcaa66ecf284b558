/*
 * Holds the filter state saved for one pricing item: its facets, trim settings and selected trim.
 * It also holds the item whose vehicle key PricingEditModeControler matches on.
 */
package com.meldania.pricing.compdata.controls;

import com.meldania.pricing.compdata.models.Facet;
import com.meldania.pricing.models.PricingDetailItem;

import java.util.ArrayList;

public class PricingEditModeObject
{
	private ArrayList<Facet> facets;
	private TrimSettings trimSettings;
	private String selectedTrim;
	private PricingDetailItem pricingDetailItem;
	
	public TrimSettings getTrimSettings() {
		return trimSettings;
	}

	public void setTrimSettings(TrimSettings trimSettings) {
		this.trimSettings = trimSettings;
	}

	public ArrayList<Facet> getFacets() {
		return facets;
	}

	public String getSelectedTrim() {
		return selectedTrim;
	}

	/**
	 * Stores the list reference itself. ViewDataController passes its live mFacets, so later edits
	 * there show up here.
	 */
	public void setFacets(ArrayList<Facet> facets) {
		this.facets = facets;
	}

	public void setSelectedTrim(String selectedTrim) {
		this.selectedTrim = selectedTrim;
	}
	
	public PricingDetailItem getpricingDetailItem()
	{
		return this.pricingDetailItem;
	}
	
	public void setPricing(PricingDetailItem pricingDetailItem)
	{
		this.pricingDetailItem = pricingDetailItem;
	}
	
	public PricingEditModeObject(PricingDetailItem pricingDetailItem)
	{
		this.pricingDetailItem = pricingDetailItem;
	}
	
	public static class TrimSettings
	{
		/**
		 * When non-null, ViewDataController copies this value onto any trim item it adds, as that
		 * item's count.
		 */
		public Integer pricingTrimCount;
	}
}
